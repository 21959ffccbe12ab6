/*
 * Part of the stand-in for the app's server: the community. Posts of the circle (Global), topics and their
 * posts (Gtheme), groups and their posts (Gteam), mutual-help questions and their answers (Hhelp), who follows
 * whom (Follow), with comments, praise and publishing.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CommunityHandlers {

    /** The collection of posts of each controller; a post: id, uid, rtime, content, praisers, coms, ... */
    private static final Map<String, String> POSTS = new LinkedHashMap<>();

    static {
        POSTS.put("Global", "circle_posts");
        POSTS.put("Gtheme", "topic_posts");
        POSTS.put("Gteam", "team_posts");
        POSTS.put("Hhelp", "help_posts");
    }

    private CommunityHandlers() {
    }

    static void register(StubServer s) {
        for (final String c : POSTS.keySet()) {
            s.on(c + "/pra", (srv, req) -> praise(srv, req, c));
            s.on(c + "/addCom", (srv, req) -> comment(srv, req, c));
            s.on(c + "/publish", (srv, req) -> publish(srv, req, c));
        }
        registerCircle(s);
        registerTopics(s);
        registerHelp(s);
    }

    private static void registerCircle(StubServer s) {
        // data.banner.data: the topics; data.hot.data: people who post; data.comm.data: the posts set on top
        // (first page only); data.new.data: the other posts, newest first, five a page.
        s.on("Global/index", (srv, req) -> {
            String me = viewer(srv, req);
            int page = req.num("page", 0);
            JsonArray banner = new JsonArray();
            for (JsonElement e : srv.list("topic_themes")) {
                JsonObject t = e.getAsJsonObject();
                JsonObject b = pick(t, "id", "name", "pic");
                b.addProperty("url", "");
                b.addProperty("is_return", "0");
                b.addProperty("goods_id", "");
                banner.add(b);
            }
            JsonArray hot = new JsonArray();
            for (String uid : authors(srv)) {
                JsonObject h = new JsonObject();
                h.addProperty("id", uid);
                h.addProperty("name", name(srv, uid));
                h.addProperty("img", img(srv, uid));
                hot.add(h);
            }
            List<JsonObject> top = new ArrayList<>();
            List<JsonObject> rest = new ArrayList<>();
            for (JsonElement e : srv.list("circle_posts")) {
                (str(e.getAsJsonObject(), "top").equals("1") ? top : rest).add(e.getAsJsonObject());
            }
            JsonArray comm = new JsonArray();
            if (page == 0) {
                for (JsonObject p : top) {
                    comm.add(circleItem(srv, p, me));
                }
            }
            JsonArray fresh = new JsonArray();
            for (JsonObject p : page(rest, page, 5)) {
                fresh.add(circleItem(srv, p, me));
            }
            JsonObject d = new JsonObject();
            d.add("banner", wrap(banner));
            d.add("hot", wrap(hot));
            d.add("comm", wrap(comm));
            d.add("new", wrap(fresh));
            return d;
        });
        s.on("Global/detail", (srv, req) -> {
            String me = viewer(srv, req);
            JsonObject p = post(srv, "Global", req.str("id"));
            JsonObject show = circleItem(srv, p, me);
            show.addProperty("click", has(p, "praisers", me) ? 1 : 0);
            JsonObject d = new JsonObject();
            d.add("show", show);
            d.add("people", people(srv, p));
            d.add("com", comments(srv, p, me, false));
            return d;
        });
        s.on("Global/addFollow", (srv, req) -> {
            String me = me(srv, req);
            String fid = req.str("fid");
            if (fid.isEmpty() || fid.equals(me)) {
                throw fail("不能关注自己");
            }
            if (follows(srv, me, fid)) {
                throw fail("已经关注过了");
            }
            JsonObject f = new JsonObject();
            f.addProperty("uid", me);
            f.addProperty("fid", fid);
            srv.list("circle_follows").add(f);
            return "关注成功";
        });
        s.on("Global/delFollow", (srv, req) -> {
            String me = me(srv, req);
            for (JsonElement e : srv.list("circle_follows")) {
                JsonObject f = e.getAsJsonObject();
                if (str(f, "uid").equals(me) && str(f, "fid").equals(req.str("fid"))) {
                    srv.list("circle_follows").remove(e);
                    return "取消成功";
                }
            }
            throw fail("还没有关注");
        });
        s.on("Global/comp", (srv, req) -> {
            JsonObject c = new JsonObject();
            c.addProperty("id", srv.newId());
            c.addProperty("uid", me(srv, req));
            c.addProperty("tid", req.str("id"));
            c.addProperty("state", req.str("state"));
            c.addProperty("ctime", now());
            srv.list("circle_complaints").add(c);
            return "举报成功，我们会尽快处理";
        });
        // The circle posts of the people the user follows, five a page; "没有数据" when there are none.
        s.on("Follow/index", (srv, req) -> {
            String me = me(srv, req);
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : srv.list("circle_posts")) {
                if (follows(srv, me, str(e.getAsJsonObject(), "uid"))) {
                    list.add(e.getAsJsonObject());
                }
            }
            JsonArray r = new JsonArray();
            for (JsonObject p : page(list, req.num("page", 0), 5)) {
                r.add(circleItem(srv, p, me));
            }
            return r.size() == 0 ? "没有数据" : r;
        });
        // state 0: people who post; 1/4/5/6: who praised that circle/topic/group/help post; 3: whom id follows.
        s.on("Follow/more", (srv, req) -> {
            String state = req.str("state");
            List<String> uids = new ArrayList<>();
            if (state.equals("0")) {
                uids = authors(srv);
            } else if (state.equals("3")) {
                for (JsonElement e : srv.list("circle_follows")) {
                    if (str(e.getAsJsonObject(), "uid").equals(req.str("id"))) {
                        uids.add(str(e.getAsJsonObject(), "fid"));
                    }
                }
            } else {
                String c = state.equals("1") ? "Global" : state.equals("4") ? "Gtheme" : state.equals("5") ? "Gteam" : "Hhelp";
                for (JsonElement e : arr(post(srv, c, req.str("id")), "praisers")) {
                    uids.add(e.getAsString());
                }
            }
            JsonArray r = new JsonArray();
            for (String uid : uids) {
                r.add(person(srv, uid));
            }
            return r;
        });
        // What user id has posted in the circle (type 1), topics (2) and groups (3), newest first, ten a page.
        s.on("Follow/userDetail", (srv, req) -> {
            String me = viewer(srv, req);
            String id = req.str("id");
            List<JsonObject> list = new ArrayList<>();
            String[] kinds = {"Global", "Gtheme", "Gteam"};
            for (int k = 0; k < kinds.length; k++) {
                for (JsonElement e : srv.list(POSTS.get(kinds[k]))) {
                    JsonObject p = e.getAsJsonObject();
                    if (str(p, "uid").equals(id)) {
                        JsonObject i = pick(p, "id", "rtime", "content");
                        i.addProperty("type", String.valueOf(k + 1));
                        i.addProperty("bid", str(p, "bid"));
                        i.addProperty("url", str(p, "url"));
                        i.add("pics", k == 0 ? arr(p, "pics").deepCopy() : pics(str(p, "title_img")));
                        i.addProperty("state", has(p, "praisers", me) ? 1 : 0);
                        i.addProperty("pra", String.valueOf(arr(p, "praisers").size()));
                        i.addProperty("num", String.valueOf(arr(p, "coms").size()));
                        list.add(i);
                    }
                }
            }
            list.sort((a, b) -> str(b, "rtime").compareTo(str(a, "rtime")));
            int page = req.num("page", 0);
            JsonArray items = new JsonArray();
            for (JsonObject i : page(list, page, 10)) {
                items.add(i);
            }
            if (items.size() == 0 && page > 0) {
                return "没有数据";
            }
            JsonObject d = new JsonObject();
            d.add("show_list", items);
            d.add("user", person(srv, id));
            d.addProperty("follow_state", id.equals(me) ? "2" : follows(srv, me, id) ? "1" : "0");
            return d;
        });
        // Deletes one of the user's own posts: type 1 circle, 2 topic, 3 group.
        s.on("Follow/delGlobal", (srv, req) -> {
            String me = me(srv, req);
            String type = req.str("type");
            String c = type.equals("2") ? "Gtheme" : type.equals("3") ? "Gteam" : "Global";
            JsonObject p = post(srv, c, req.str("id"));
            if (!str(p, "uid").equals(me)) {
                throw fail("只能删除自己的动态");
            }
            srv.list(POSTS.get(c)).remove(p);
            return "删除成功";
        });
    }

    private static void registerTopics(StubServer s) {
        s.on("Gtheme/bannerList", (srv, req) -> {
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement e : srv.list("topic_themes")) {
                all.add(e.getAsJsonObject());
            }
            JsonArray r = new JsonArray();
            for (JsonObject t : page(all, req.num("page", 0), 10)) {
                r.add(pick(t, "id", "name", "pic", "rtime", "content"));
            }
            return r;
        });
        s.on("Gtheme/banner", (srv, req) -> {
            JsonObject t = theme(srv, "topic_themes", req.str("id"));
            List<String> joined = new ArrayList<>();
            for (JsonObject p : postsOf(srv, "Gtheme", str(t, "id"))) {
                if (!joined.contains(str(p, "uid"))) {
                    joined.add(str(p, "uid"));
                }
            }
            JsonObject b = pick(t, "name", "pic", "content");
            b.addProperty("state", "1");
            JsonObject d = new JsonObject();
            d.add("banner", b);
            d.addProperty("num", String.valueOf(joined.size()));
            return d;
        });
        // The posts of topic id, five a page: all of them with state=1, else the selected ("good") ones.
        s.on("Gtheme/index", (srv, req) -> {
            String me = viewer(srv, req);
            boolean all = req.str("state").equals("1");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : postsOf(srv, "Gtheme", req.str("id"))) {
                if (all || str(p, "good").equals("1")) {
                    list.add(p);
                }
            }
            JsonArray r = new JsonArray();
            for (JsonObject p : page(list, req.num("page", 0), 5)) {
                r.add(topicItem(srv, p, me));
            }
            JsonObject d = new JsonObject();
            d.add("topic", r);
            return d;
        });
        s.on("Gtheme/detail", (srv, req) -> topicDetail(srv, req, "Gtheme"));
        s.on("Gteam/detail", (srv, req) -> topicDetail(srv, req, "Gteam"));
        // All groups, or with state=1 the user's; state "1" when the user is a member.
        s.on("Gteam/index", (srv, req) -> {
            boolean mine = req.str("state").equals("1");
            String me = mine && !req.str("uid").isEmpty() && !req.str("uid").equals("0") ? me(srv, req) : viewer(srv, req);
            JsonArray r = new JsonArray();
            for (JsonElement e : srv.list("teams")) {
                JsonObject t = e.getAsJsonObject();
                boolean member = has(t, "members", me);
                if (!mine || member) {
                    JsonObject g = pick(t, "id", "name", "pic");
                    g.addProperty("num", String.valueOf(arr(t, "members").size()));
                    g.addProperty("state", member ? "1" : "0");
                    r.add(g);
                }
            }
            return r;
        });
        s.on("Gteam/addTeam", (srv, req) -> {
            String me = me(srv, req);
            JsonObject t = theme(srv, "teams", req.str("id"));
            if (has(t, "members", me)) {
                throw fail("已经加入该小组");
            }
            arr(t, "members").add(me);
            return "加入成功";
        });
        s.on("Gteam/delTeam", (srv, req) -> {
            String me = me(srv, req);
            JsonObject t = theme(srv, "teams", req.str("id"));
            if (!arr(t, "members").remove(new JsonPrimitive(me))) {
                throw fail("还没有加入该小组");
            }
            return "退出成功";
        });
        s.on("Gteam/teamCon", (srv, req) -> {
            String me = viewer(srv, req);
            JsonObject t = theme(srv, "teams", req.str("id"));
            List<JsonObject> list = postsOf(srv, "Gteam", str(t, "id"));
            JsonArray r = new JsonArray();
            for (JsonObject p : page(list, req.num("page", 0), 5)) {
                r.add(topicItem(srv, p, me));
            }
            JsonObject b = pick(t, "name", "pic", "content");
            b.addProperty("state", has(t, "members", me) ? "1" : "0");
            JsonObject d = new JsonObject();
            d.add("banner", b);
            d.add("topic", r);
            d.addProperty("num", String.valueOf(arr(t, "members").size()));
            d.addProperty("com_num", String.valueOf(list.size()));
            return d;
        });
    }

    private static void registerHelp(StubServer s) {
        // Like Global/index: comm the questions set on top (first page), new the others, five a page.
        s.on("Hhelp/index", (srv, req) -> {
            String me = viewer(srv, req);
            int page = req.num("page", 0);
            JsonArray comm = new JsonArray();
            List<JsonObject> rest = new ArrayList<>();
            for (JsonElement e : srv.list("help_posts")) {
                JsonObject p = e.getAsJsonObject();
                if (!str(p, "top").equals("1")) {
                    rest.add(p);
                } else if (page == 0) {
                    comm.add(helpItem(srv, p, me));
                }
            }
            JsonArray fresh = new JsonArray();
            for (JsonObject p : page(rest, page, 5)) {
                fresh.add(helpItem(srv, p, me));
            }
            JsonObject d = new JsonObject();
            d.add("comm", comm);
            d.add("new", fresh);
            return d;
        });
        s.on("Hhelp/detail", (srv, req) -> {
            String me = viewer(srv, req);
            JsonObject p = post(srv, "Hhelp", req.str("id"));
            JsonObject d = new JsonObject();
            d.add("topic", helpItem(srv, p, me));
            d.add("people", people(srv, p));
            d.add("com", comments(srv, p, me, true));
            return d;
        });
        // The asker takes answer fid as the solution of question id.
        s.on("Hhelp/solve", (srv, req) -> {
            String me = me(srv, req);
            JsonObject p = post(srv, "Hhelp", req.str("id"));
            if (!str(p, "uid").equals(me)) {
                throw fail("只有提问人可以采纳答复");
            }
            if (str(p, "state").equals("1")) {
                throw fail("该问题已经解决了");
            }
            JsonObject answer = byId(arr(p, "coms"), req.str("fid"));
            if (answer == null) {
                throw fail("没有这条答复");
            }
            answer.addProperty("solved", "1");
            p.addProperty("state", "1");
            return "解决成功";
        });
        s.on("Hhelp/toHelp", (srv, req) -> myHelp(srv, req, false));
        s.on("Hhelp/toReply", (srv, req) -> myHelp(srv, req, true));
    }

    // ---- the four kinds of post alike ----------------------------------------------------------------

    /** Praises post id, or its comment fid when given; once per user. */
    private static Object praise(StubServer srv, StubServer.Req req, String c) {
        String me = me(srv, req);
        JsonObject target = post(srv, c, req.str("id"));
        if (!req.str("fid").isEmpty()) {
            target = byId(arr(target, "coms"), req.str("fid"));
            if (target == null) {
                throw fail("没有这条评论");
            }
        }
        if (has(target, "praisers", me)) {
            throw fail("已经赞过了");
        }
        arr(target, "praisers").add(me);
        return "点赞成功";
    }

    /** Adds a comment (a reply to comment fid when given) under post id; answers the comment's id. */
    private static Object comment(StubServer srv, StubServer.Req req, String c) {
        String me = me(srv, req);
        JsonObject p = post(srv, c, req.str("id"));
        if (req.str("content").trim().isEmpty()) {
            throw fail("评论内容不能为空");
        }
        JsonObject m = new JsonObject();
        m.addProperty("id", srv.newId());
        m.addProperty("uid", me);
        m.addProperty("content", req.str("content"));
        m.addProperty("ctime", now());
        m.addProperty("fid", req.str("fid"));
        m.add("praisers", new JsonArray());
        JsonArray coms = arr(p, "coms");
        JsonArray list = new JsonArray();
        list.add(m);
        list.addAll(coms);
        p.add("coms", list);
        return str(m, "id");
    }

    /**
     * A new post of the user: content, img (comma-joined picture urls), bid (the topic or group) and, for a
     * circle video, type 1 with url. Answers the new post's id.
     */
    private static Object publish(StubServer srv, StubServer.Req req, String c) {
        String me = me(srv, req);
        JsonArray imgs = new JsonArray();
        for (String u : req.str("img").split(",")) {
            if (!u.trim().isEmpty()) {
                imgs.add(u.trim());
            }
        }
        if (req.str("content").trim().isEmpty() && imgs.size() == 0 && req.str("url").isEmpty()) {
            throw fail("发布内容不能为空");
        }
        JsonObject p = new JsonObject();
        p.addProperty("id", srv.newId());
        p.addProperty("uid", me);
        p.addProperty("rtime", now());
        p.addProperty("content", req.str("content"));
        if (c.equals("Global")) {
            boolean video = req.str("type").equals("1");
            if (video && imgs.size() == 0) {
                // A video post shows its cover picture under a play button: the server's frame of it.
                imgs.add(srv.base() + "/img/cover" + str(p, "id") + ".png");
            }
            p.add("pics", imgs);
            p.addProperty("type", video ? "1" : "0");
            p.addProperty("url", req.str("url"));
        } else {
            p.addProperty("title_img", imgs.size() > 0 ? imgs.get(0).getAsString() : "");
        }
        if (c.equals("Gtheme") || c.equals("Gteam")) {
            p.addProperty("bid", str(theme(srv, c.equals("Gtheme") ? "topic_themes" : "teams", req.str("bid")), "id"));
        }
        if (c.equals("Hhelp")) {
            p.addProperty("state", "0");
        }
        p.add("praisers", new JsonArray());
        p.add("coms", new JsonArray());
        JsonArray all = srv.list(POSTS.get(c));
        JsonArray list = new JsonArray();
        list.add(p);
        list.addAll(all);
        srv.db.add(POSTS.get(c), list);
        return str(p, "id");
    }

    /** Gtheme/detail and Gteam/detail: the post, who praised it, its comments and the praise count. */
    private static Object topicDetail(StubServer srv, StubServer.Req req, String c) {
        String me = viewer(srv, req);
        JsonObject p = post(srv, c, req.str("id"));
        JsonObject d = new JsonObject();
        d.add("topic", topicItem(srv, p, me));
        d.add("people", people(srv, p));
        d.add("com", comments(srv, p, me, false));
        d.addProperty("num", arr(p, "praisers").size());
        return d;
    }

    /** The user's questions, or the questions the user has answered; ten a page. */
    private static Object myHelp(StubServer srv, StubServer.Req req, boolean replied) {
        String me = me(srv, req);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : srv.list("help_posts")) {
            JsonObject p = e.getAsJsonObject();
            boolean answered = false;
            for (JsonElement m : arr(p, "coms")) {
                answered |= str(m.getAsJsonObject(), "uid").equals(me);
            }
            if (replied ? answered : str(p, "uid").equals(me)) {
                list.add(p);
            }
        }
        JsonArray r = new JsonArray();
        for (JsonObject p : page(list, req.num("page", 0), 10)) {
            r.add(helpItem(srv, p, me));
        }
        return r;
    }

    // ---- what the screens read ---------------------------------------------------------------------

    /** old.bean.CircleItem / mDynamic.bean.CircleItem2 / CircleDetailShow; follow 2 is the viewer's own post. */
    private static JsonObject circleItem(StubServer srv, JsonObject p, String me) {
        String uid = str(p, "uid");
        JsonObject i = pick(p, "id", "uid", "rtime", "content");
        i.addProperty("name", name(srv, uid));
        i.addProperty("img", img(srv, uid));
        i.add("pics", arr(p, "pics").deepCopy());
        i.addProperty("type", str(p, "type").isEmpty() ? "0" : str(p, "type"));
        i.addProperty("url", str(p, "url"));
        i.addProperty("pra", String.valueOf(arr(p, "praisers").size()));
        i.addProperty("num", String.valueOf(arr(p, "coms").size()));
        i.addProperty("state", has(p, "praisers", me) ? 1 : 0);
        i.addProperty("follow", uid.equals(me) ? 2 : follows(srv, me, uid) ? 1 : 0);
        return i;
    }

    /** mTopic.bean.Topic: a topic's or group's post; state "0" on the viewer's own post. */
    private static JsonObject topicItem(StubServer srv, JsonObject p, String me) {
        String uid = str(p, "uid");
        JsonObject i = pick(p, "id", "uid", "rtime", "content");
        i.addProperty("name", name(srv, uid));
        i.addProperty("img", img(srv, uid));
        i.addProperty("title_img", str(p, "title_img"));
        i.addProperty("pra", String.valueOf(arr(p, "praisers").size()));
        i.addProperty("num", String.valueOf(arr(p, "coms").size()));
        i.addProperty("click", has(p, "praisers", me) ? 1 : 0);
        i.addProperty("state", uid.equals(me) ? "0" : "1");
        return i;
    }

    /** mMutualHelp.bean.MutualHelp: state "1" solved; is_my "1" for the asker. */
    private static JsonObject helpItem(StubServer srv, JsonObject p, String me) {
        JsonObject i = topicItem(srv, p, me);
        i.addProperty("state", str(p, "state").equals("1") ? "1" : "0");
        i.addProperty("is_my", str(p, "uid").equals(me) ? "1" : "0");
        return i;
    }

    /**
     * mDynamic.bean.RemarkDetail, newest first: a reply has state 1 and recover (whom it answers); click is the
     * viewer's praise, or for help answers whether it is the solution.
     */
    private static JsonArray comments(StubServer srv, JsonObject p, String me, boolean help) {
        JsonArray r = new JsonArray();
        for (JsonElement e : arr(p, "coms")) {
            JsonObject m = e.getAsJsonObject();
            JsonObject i = pick(m, "id", "uid", "content", "ctime");
            i.addProperty("name", name(srv, str(m, "uid")));
            i.addProperty("img", img(srv, str(m, "uid")));
            i.addProperty("click", (help ? str(m, "solved").equals("1") : has(m, "praisers", me)) ? 1 : 0);
            JsonObject to = byId(arr(p, "coms"), str(m, "fid"));
            i.addProperty("state", to == null ? 0 : 1);
            if (to != null) {
                JsonObject recover = new JsonObject();
                recover.addProperty("name", name(srv, str(to, "uid")));
                recover.addProperty("content", str(to, "content"));
                i.add("recover", recover);
            }
            r.add(i);
        }
        return r;
    }

    /** mDynamic.bean.CircleDetailPeople of those who praised the post. */
    private static JsonArray people(StubServer srv, JsonObject p) {
        JsonArray r = new JsonArray();
        for (JsonElement e : arr(p, "praisers")) {
            JsonObject o = new JsonObject();
            o.addProperty("uid", e.getAsString());
            o.addProperty("img", img(srv, e.getAsString()));
            r.add(o);
        }
        return r;
    }

    /** mVenueCoach.bean.Person of a user. */
    private static JsonObject person(StubServer srv, String uid) {
        JsonObject u = srv.find("users", "uid", uid);
        JsonObject o = new JsonObject();
        o.addProperty("id", uid);
        o.addProperty("uid", uid);
        o.addProperty("name", name(srv, uid));
        o.addProperty("img", img(srv, uid));
        o.addProperty("exp", u == null ? "" : str(u, "signature"));
        return o;
    }

    // ---- small helpers -------------------------------------------------------------------------------

    /** The logged-in uid of the request, or "0": lists show to everyone, the praised/followed marks to a user. */
    private static String viewer(StubServer srv, StubServer.Req req) {
        String device = srv.sessions.get(req.str("uid"));
        return device != null && (!req.params.containsKey("device") || device.equals(req.str("device")))
                ? req.str("uid") : "0";
    }

    /** The uid of the logged-in user; code 101010 otherwise. */
    private static String me(StubServer srv, StubServer.Req req) {
        srv.user(req);
        return req.str("uid");
    }

    private static JsonObject post(StubServer srv, String c, String id) {
        JsonObject p = srv.find(POSTS.get(c), "id", id);
        if (p == null) {
            throw fail("该内容不存在或已删除");
        }
        return p;
    }

    /** A topic (topic_themes) or a group (teams). */
    private static JsonObject theme(StubServer srv, String name, String id) {
        JsonObject t = srv.find(name, "id", id);
        if (t == null) {
            throw fail(name.equals("teams") ? "没有这个小组" : "没有这个话题");
        }
        return t;
    }

    private static List<JsonObject> postsOf(StubServer srv, String c, String bid) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement e : srv.list(POSTS.get(c))) {
            if (str(e.getAsJsonObject(), "bid").equals(bid)) {
                r.add(e.getAsJsonObject());
            }
        }
        return r;
    }

    /** Who has posted in the circle, in the order of their newest post. */
    private static List<String> authors(StubServer srv) {
        List<String> r = new ArrayList<>();
        for (JsonElement e : srv.list("circle_posts")) {
            String uid = str(e.getAsJsonObject(), "uid");
            if (!r.contains(uid)) {
                r.add(uid);
            }
        }
        return r;
    }

    private static boolean follows(StubServer srv, String uid, String fid) {
        for (JsonElement e : srv.list("circle_follows")) {
            if (str(e.getAsJsonObject(), "uid").equals(uid) && str(e.getAsJsonObject(), "fid").equals(fid)) {
                return true;
            }
        }
        return false;
    }

    private static String name(StubServer srv, String uid) {
        JsonObject u = srv.find("users", "uid", uid);
        return u == null ? "用户" + uid : str(u, "name");
    }

    private static String img(StubServer srv, String uid) {
        JsonObject u = srv.find("users", "uid", uid);
        return u == null ? srv.base() + "/img/avatar.png" : str(u, "img");
    }

    private static <T> List<T> page(List<T> items, int page, int size) {
        return items.subList(Math.min(items.size(), Math.max(page, 0) * size), Math.min(items.size(), Math.max(page, 0) * size + size));
    }

    private static JsonObject wrap(JsonArray list) {
        JsonObject o = new JsonObject();
        o.add("data", list);
        return o;
    }

    private static JsonArray pics(String url) {
        JsonArray r = new JsonArray();
        if (!url.isEmpty()) {
            r.add(url);
        }
        return r;
    }

    private static JsonObject byId(JsonArray list, String id) {
        for (JsonElement e : list) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The array field of the object, made empty when missing. */
    private static JsonArray arr(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    private static boolean has(JsonObject o, String key, String uid) {
        return arr(o, key).contains(new JsonPrimitive(uid));
    }

    private static JsonObject pick(JsonObject o, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) {
            r.addProperty(k, str(o, k));
        }
        return r;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static StubServer.Fail fail(String message) {
        return new StubServer.Fail("0", message);
    }
}
