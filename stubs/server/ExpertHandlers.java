/*
 * Part of the stand-in for the app's server: the experts (Gdietitian, Gctest, Gtest), the teaching videos
 * and little classes (Video), the venues and coaches (Venues) and their appointments (Appointment).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class ExpertHandlers {

    private ExpertHandlers() {
    }

    static void register(StubServer s) {
        registerVenues(s);
        registerAppointment(s);
        registerVideo(s);
        registerDiet(s);
        registerTests(s);
    }

    // ---------------------------------------------------------------- Venues

    private static void registerVenues(StubServer s) {
        s.on("Venues/index", (srv, req) -> {
            JsonArray all = new JsonArray();
            String vc = req.str("vc_id");
            for (JsonElement e : srv.list("venues")) {
                JsonObject v = e.getAsJsonObject();
                if (vc.isEmpty() || vc.equals("null") || vc.equals(str(v, "vc_id"))) {
                    all.add(pick(v, "id", "name", "img", "address", "lx", "ly"));
                }
            }
            return page(all, req, 15);
        });
        s.on("Venues/veInfo", (srv, req) -> {
            JsonObject v = need(srv.find("venues", "id", req.str("id")), "场馆不存在");
            JsonArray coach = new JsonArray();
            for (JsonObject c : where(srv, "coaches", "vid", str(v, "id"))) {
                coach.add(pick(c, "id", "name", "img", "exp"));
            }
            JsonObject data = new JsonObject();
            data.add("info", v);
            data.add("coach", coach);
            return data;
        });
        s.on("Venues/coachList", (srv, req) -> {
            JsonArray all = new JsonArray();
            for (JsonObject c : where(srv, "coaches", "vid", req.str("id"))) {
                all.add(pick(c, "id", "name", "img", "good"));
            }
            return page(all, req, 15);
        });
        s.on("Venues/coachInfo", (srv, req) -> need(srv.find("coaches", "id", req.str("id")), "教练不存在"));
    }

    // ---------------------------------------------------------------- Appointment

    /** Appointment order states: 0 waiting for the venue's check (editable), 1 unpaid, 2 done, 3 cancelled. */
    private static final String[] APPOINT_STATE = {"待审核", "待付款", "已完成", "已取消"};

    private static void registerAppointment(StubServer s) {
        s.on("Appointment/index", (srv, req) -> today());
        s.on("Appointment/aVClick", (srv, req) -> {
            checkDate(req.str("cdate"));
            return "可以预约";
        });
        s.on("Appointment/bVClick", (srv, req) -> {
            checkDate(req.str("cdate"));
            return "可以预约";
        });
        s.on("Appointment/CClick", (srv, req) -> {
            srv.user(req);
            checkDate(req.str("cdate"));
            coachFree(srv, req.str("id"), req.str("cdate"), req.str("stime"));
            return "可以预约";
        });
        s.on("Appointment/addVOrder", (srv, req) -> {
            JsonObject u = srv.user(req);
            JsonObject v = need(srv.find("venues", "id", req.str("id")), "场馆不存在");
            checkDate(req.str("cdate"));
            boolean allDay = str(v, "type_id").equals("0");
            if (!allDay && req.str("ctime").trim().isEmpty()) {
                throw fail("请填写时间段");
            }
            JsonObject o = appointOrder(srv, u, "0", str(v, "id"), str(v, "name"), req.str("cdate"),
                    allDay ? str(v, "stime") + "-" + str(v, "etime") : req.str("ctime"), str(v, "price"));
            o.addProperty("phone", req.str("phone").isEmpty() ? str(u, "phone") : req.str("phone"));
            o.addProperty("state", allDay ? "1" : "0");
            return str(o, "onumber") + "+" + str(o, "id");
        });
        s.on("Appointment/addCOrder", (srv, req) -> {
            JsonObject u = srv.user(req);
            JsonObject c = need(srv.find("coaches", "id", req.str("id")), "教练不存在");
            checkDate(req.str("cdate"));
            if (req.str("stime").trim().isEmpty()) {
                throw fail("时间不对");
            }
            coachFree(srv, str(c, "id"), req.str("cdate"), req.str("stime"));
            JsonObject o = appointOrder(srv, u, "1", str(c, "id"), str(c, "name"), req.str("cdate"),
                    req.str("stime"), str(c, "price"));
            o.addProperty("vid", req.str("vid"));
            o.addProperty("phone", str(u, "phone"));
            o.addProperty("state", "1");
            return str(o, "onumber") + "+" + str(o, "id");
        });
        s.on("Appointment/yun", (srv, req) -> "发送成功");
        s.on("Appointment/cancel", (srv, req) -> {
            JsonObject o = mine(srv, req, "appointOrders", "订单不存在");
            if (str(o, "state").equals("2")) {
                throw fail("订单已完成，不能取消");
            }
            o.addProperty("state", "3");
            return "取消成功";
        });
        s.on("Appointment/orderList", (srv, req) -> {
            String uid = str(srv.user(req), "uid");
            String type = req.str("type");
            JsonArray all = new JsonArray();
            for (JsonObject o : newest(where(srv, "appointOrders", "uid", uid))) {
                String st = str(o, "state");
                if (type.equals("1") && !(st.equals("0") || st.equals("1"))
                        || type.equals("2") && !st.equals("2")) {
                    continue;
                }
                JsonObject venue = pick(o, "vname", "vdate", "start");
                venue.addProperty("finish", APPOINT_STATE[Integer.parseInt(st)]);
                JsonObject item = pick(o, "id", "onumber", "type_id");
                item.addProperty("finish", APPOINT_STATE[Integer.parseInt(st)]);
                item.add("venue", venue);
                all.add(item);
            }
            return page(all, req, 20);
        });
        s.on("Appointment/orderDetail", (srv, req) -> {
            JsonObject o = mine(srv, req, "appointOrders", "订单不存在");
            JsonObject d = pick(o, "rtime", "vname", "vdate", "start", "onumber", "amount", "phone");
            d.addProperty("type", str(o, "state"));
            d.addProperty("state", srv.find("appointComplaints", "id", str(o, "id")) != null ? "1" : "0");
            return d;
        });
        s.on("Appointment/isapp", (srv, req) -> {
            JsonObject o = mine(srv, req, "appointOrders", "订单不存在");
            if (!str(o, "state").equals("1")) {
                throw fail("订单不是待付款状态");
            }
            return "下单成功";
        });
        s.on("Appointment/editVtime", (srv, req) -> {
            JsonObject o = mine(srv, req, "appointOrders", "订单不存在");
            if (!str(o, "state").equals("0")) {
                throw fail("订单已审核，不能修改");
            }
            checkDate(req.str("cdate"));
            o.addProperty("vdate", req.str("cdate"));
            o.addProperty("start", req.str("ctime"));
            return "编辑成功";
        });
    }

    private static JsonObject appointOrder(StubServer srv, JsonObject u, String typeId, String pid, String name,
                                           String date, String start, String amount) {
        JsonObject o = new JsonObject();
        o.addProperty("id", srv.newId());
        o.addProperty("uid", str(u, "uid"));
        o.addProperty("type_id", typeId);
        o.addProperty("pid", pid);
        o.addProperty("vname", name);
        o.addProperty("vdate", date);
        o.addProperty("start", start);
        o.addProperty("amount", amount);
        o.addProperty("onumber", now("yyyyMMdd") + str(o, "id"));
        o.addProperty("rtime", now("yyyy-MM-dd HH:mm"));
        srv.list("appointOrders").add(o);
        return o;
    }

    private static void coachFree(StubServer srv, String coach, String date, String time) {
        for (JsonObject o : where(srv, "appointOrders", "pid", coach)) {
            if (str(o, "type_id").equals("1") && !str(o, "state").equals("3")
                    && sameDay(str(o, "vdate"), date) && str(o, "start").equals(time)) {
                throw fail("时间冲突，请重新选时间");
            }
        }
    }

    // ---------------------------------------------------------------- Video (teaching videos, little classes)

    private static void registerVideo(StubServer s) {
        s.on("Video/videoClass", (srv, req) -> srv.list("videoTypes"));
        s.on("Video/newVideoList", (srv, req) -> {
            JsonArray all = new JsonArray();
            for (JsonObject v : where(srv, "videos", "vt_id", req.str("vt_id"))) {
                all.add(pick(v, "id", "vt_id", "video_name", "video_img", "video_type"));
            }
            return page(all, req, 20);
        });
        s.on("Video/newVideoDet", (srv, req) -> {
            JsonObject v = need(srv.find("videos", "id", req.str("id")), "视频不存在");
            JsonObject info = pick(v, "id", "vt_id", "video_name", "video_url", "video_info", "video_img",
                    "share_video_pic", "share", "length", "type", "keyWord");
            info.addProperty("comCount", String.valueOf(where(srv, "videoComments", "vid", str(v, "id")).size()));
            boolean coll = false;
            int collCount = 0;
            for (JsonObject c : where(srv, "collects", "did", str(v, "id"))) {
                if (str(c, "num").equals("1")) {
                    collCount++;
                    coll |= str(c, "uid").equals(req.str("uid"));
                }
            }
            info.addProperty("collCount", String.valueOf(collCount));
            info.addProperty("state", coll ? 1 : 0);
            JsonObject data = new JsonObject();
            data.add("list", info);
            return data;
        });
        s.on("Video/newVideoCom", (srv, req) -> {
            JsonObject me = optUser(srv, req);
            JsonArray list = new JsonArray();
            for (JsonObject c : newest(where(srv, "videoComments", "vid", req.str("vid")))) {
                JsonObject r = author(srv, c);
                r.addProperty("row", String.valueOf(c.getAsJsonArray("praisers").size()));
                r.addProperty("state", praised(c, me) ? 1 : 0);
                list.add(r);
            }
            JsonObject data = new JsonObject();
            data.add("comList", list);
            return data;
        });
        s.on("Video/comVideo", (srv, req) -> {
            JsonObject u = srv.user(req);
            need(srv.find("videos", "id", req.str("vid")), "视频不存在");
            return comment(srv, "videoComments", u, req.str("vid"), req.str("content"), null);
        });
        s.on("Video/pra", (srv, req) -> praise(srv.user(req),
                need(srv.find("videoComments", "id", req.str("id")), "评论不存在")));
        s.on("Video/complain", (srv, req) -> {
            JsonObject u = srv.user(req);
            String id = req.str("id");
            if (srv.find("appointOrders", "id", id) == null && srv.find("classOrders", "id", id) == null) {
                throw fail("订单不存在");
            }
            if (req.str("content").trim().isEmpty()) {
                return "请输入您宝贵的意见！";
            }
            JsonObject c = srv.find("appointComplaints", "id", id);
            if (c == null) {
                c = new JsonObject();
                c.addProperty("id", id);
                srv.list("appointComplaints").add(c);
            }
            c.addProperty("uid", str(u, "uid"));
            c.addProperty("content", req.str("content"));
            c.addProperty("rtime", now("yyyy-MM-dd HH:mm"));
            return "成功";
        });
        s.on("Video/content", (srv, req) -> {
            srv.user(req);
            JsonObject c = srv.find("appointComplaints", "id", req.str("id"));
            return c == null ? "请输入您宝贵的意见！" : str(c, "content");
        });
        s.on("Video/groupClass", (srv, req) -> {
            JsonObject g = need(srv.find("littleClasses", "id", req.str("id")), "小班课不存在");
            JsonObject data = pick(g, "name", "pic", "tel", "price", "sale", "stype", "type");
            JsonArray match = new JsonArray();
            if (g.has("match")) {
                for (JsonElement e : g.getAsJsonArray("match")) {
                    JsonObject m = e.getAsJsonObject().deepCopy();
                    int n = 0;
                    for (JsonObject o : where(srv, "classOrders", "gid", str(g, "id"))) {
                        n += str(o, "mid").equals(str(m, "id")) ? 1 : 0;
                    }
                    m.addProperty("gcount", String.valueOf(n));
                    match.add(m);
                }
            }
            data.add("match", match);
            return data;
        });
        s.on("Video/groupHtml", (srv, req) -> {
            JsonObject g = need(srv.find("littleClasses", "id", req.str("id")), "小班课不存在");
            return page(str(g, "name"), str(g, "info"));
        });
        s.on("Video/addOrder", (srv, req) -> {
            JsonObject u = srv.user(req);
            JsonObject g = need(srv.find("littleClasses", "id", req.str("id")), "小班课不存在");
            String type = req.str("type").equals("1") ? "1" : "0";
            for (JsonObject o : where(srv, "classOrders", "gid", str(g, "id"))) {
                if (str(o, "uid").equals(str(u, "uid")) && str(o, "type").equals(type)) {
                    throw fail(type.equals("1") ? "您已预约过该小班课" : "您已报名该小班课");
                }
            }
            return str(classOrder(srv, u, g, type, "", str(g, "name"), type.equals("1") ? "0" : amount(req, g)), "id");
        });
        s.on("Video/addGOrder", (srv, req) -> {
            JsonObject u = srv.user(req);
            JsonObject g = need(srv.find("littleClasses", "id", req.str("id")), "赛事不存在");
            JsonObject m = null;
            if (g.has("match")) {
                for (JsonElement e : g.getAsJsonArray("match")) {
                    m = str(e.getAsJsonObject(), "id").equals(req.str("mid")) ? e.getAsJsonObject() : m;
                }
            }
            need(m, "队伍不存在");
            for (JsonObject o : where(srv, "classOrders", "gid", str(g, "id"))) {
                if (str(o, "uid").equals(str(u, "uid")) && !str(o, "mid").isEmpty()) {
                    throw fail("您已报名该赛事");
                }
            }
            String price = req.str("amount").matches("\\d+(\\.\\d+)?") ? req.str("amount") : str(g, "price");
            JsonObject o = classOrder(srv, u, g, "0", str(m, "id"), str(g, "name") + "(" + str(m, "name") + ")", price);
            return pick(o, "onumber", "amount");
        });
        s.on("Video/orderList", (srv, req) -> {
            String uid = str(srv.user(req), "uid");
            JsonArray all = new JsonArray();
            for (JsonObject o : newest(where(srv, "classOrders", "uid", uid))) {
                if (str(o, "type").equals(req.str("type"))) {
                    all.add(pick(o, "id", "name", "onumber", "rtime", "state"));
                }
            }
            return page(all, req, 20);
        });
        s.on("Video/orderDetail", (srv, req) -> {
            JsonObject u = srv.user(req);
            JsonObject o = mine(srv, req, "classOrders", "订单不存在");
            JsonObject g = srv.find("littleClasses", "id", str(o, "gid"));
            JsonObject data = new JsonObject();
            data.add("group", pick(g, "id", "pic", "state", "name", "address", "num", "sale", "price", "tel",
                    "ctime", "stype"));
            data.add("detail", pick(o, "onumber", "amount", "state", "rtime"));
            JsonObject user = new JsonObject();
            user.addProperty("name", str(u, "name"));
            data.add("user", user);
            data.add("order", pick(o, "type"));
            return data;
        });
    }

    /** The amount of a paid little class: what the app computed, else price x sale / 10. */
    private static String amount(StubServer.Req req, JsonObject g) {
        if (req.str("amount").matches("\\d+(\\.\\d+)?")) {
            return req.str("amount");
        }
        return String.format(Locale.US, "%.2f",
                Double.parseDouble(str(g, "price")) * Double.parseDouble(str(g, "sale")) * 0.1);
    }

    private static JsonObject classOrder(StubServer srv, JsonObject u, JsonObject g, String type, String mid,
                                         String name, String amount) {
        JsonObject o = new JsonObject();
        o.addProperty("id", srv.newId());
        o.addProperty("uid", str(u, "uid"));
        o.addProperty("gid", str(g, "id"));
        o.addProperty("type", type);
        o.addProperty("mid", mid);
        o.addProperty("name", name);
        o.addProperty("onumber", now("yyyyMMdd") + str(o, "id"));
        o.addProperty("amount", amount);
        o.addProperty("state", "0");
        o.addProperty("rtime", now("yyyy-MM-dd HH:mm"));
        srv.list("classOrders").add(o);
        return o;
    }

    // ---------------------------------------------------------------- Gdietitian (diet and mental experts)

    private static void registerDiet(StubServer s) {
        s.on("Gdietitian/nindex", (srv, req) -> expertMain(srv, req, null));
        s.on("Gdietitian/counselor", (srv, req) -> expertMain(srv, req, "1"));
        s.on("Gdietitian/index", (srv, req) -> dietMain(srv, req));
        s.on("Gdietitian/dietitian", (srv, req) -> dietMain(srv, req));
        s.on("Gdietitian/info", (srv, req) -> page("会员特权", "专属营养师一对一指导，每周饮食方案，专家视频免费看。"));
        s.on("Gdietitian/article", (srv, req) -> {
            JsonObject a = need(srv.find("expertArticles", "id", req.str("id")), "文章不存在");
            return page(str(a, "title"), str(a, "ctime") + "</p><p>" + str(a, "body"));
        });
        s.on("Gdietitian/articleList", (srv, req) -> {
            JsonArray all = new JsonArray();
            for (JsonObject a : newest(srv.list("expertArticles"))) {
                if (req.str("type").isEmpty() || req.str("type").equals(str(a, "type"))) {
                    all.add(article(a));
                }
            }
            return page(all, req, 20);
        });
        s.on("Gdietitian/dietList", (srv, req) -> {
            JsonArray all = new JsonArray();
            for (JsonElement e : srv.list("dietitians")) {
                if (!req.str("state").equals("1") || str(e.getAsJsonObject(), "state").equals("1")) {
                    all.add(pick(e.getAsJsonObject(), "id", "name", "pic", "level_name", "counts"));
                }
            }
            return page(all, req, 5);
        });
        s.on("Gdietitian/dietDetail", (srv, req) -> pick(need(srv.find("dietitians", "id", req.str("id")),
                "营养师不存在"), "name", "sex", "age", "level_name", "working", "pic", "content"));
        s.on("Gdietitian/cprice", (srv, req) -> page(srv.list("vipPrices"), req, 20));
        s.on("Gdietitian/plan", (srv, req) -> {
            JsonArray all = new JsonArray();
            for (JsonElement e : srv.list("dietPlans")) {
                JsonObject p = pick(e.getAsJsonObject(), "id", "plan", "week", "price");
                p.addProperty("name", str(srv.find("dietitians", "id", str(e.getAsJsonObject(), "did")), "name"));
                all.add(p);
            }
            return page(all, req, 20);
        });
        s.on("Gdietitian/addOrder", (srv, req) -> {
            JsonObject p = need(srv.find("dietPlans", "id", req.str("id")), "方案不存在");
            return expertOrder(srv, srv.user(req), "diet", p, str(p, "plan"));
        });
        s.on("Gdietitian/addCOrder", (srv, req) -> {
            JsonObject p = need(srv.find("vipPrices", "id", req.str("id")), "会员类型不存在");
            return expertOrder(srv, srv.user(req), "mental", p, "心理专家" + str(p, "name"));
        });
        s.on("Gdietitian/videoList", (srv, req) -> {
            JsonObject me = optUser(srv, req);
            JsonArray all = new JsonArray();
            for (JsonObject v : newest(srv.list("expertVideos"))) {
                all.add(expertVideo(srv, v, me));
            }
            return page(all, req, 20);
        });
        s.on("Gdietitian/video", (srv, req) -> {
            JsonObject v = need(srv.find("expertVideos", "id", req.str("id")), "视频不存在");
            JsonObject me = optUser(srv, req);
            JsonArray last = new JsonArray();
            for (JsonObject o : newest(srv.list("expertVideos"))) {
                if (!str(o, "id").equals(str(v, "id")) && last.size() < 3) {
                    last.add(expertVideo(srv, o, me));
                }
            }
            JsonObject data = new JsonObject();
            data.add("video", expertVideo(srv, v, me));
            data.add("last", last);
            return data;
        });
        s.on("Gdietitian/vLook", (srv, req) -> {
            JsonObject u = srv.user(req);
            JsonObject v = need(srv.find("expertVideos", "id", req.str("id")), "视频不存在");
            if (str(v, "type").equals("1") && !vip(srv, str(u, "uid"), "mental")) {
                throw fail(srv.find("expertVips", "uid", str(u, "uid")) == null ? "不是会员" : "会员已过期");
            }
            return "是会员";
        });
        s.on("Gdietitian/pra", (srv, req) -> praise(srv.user(req),
                need(srv.find("expertVideos", "id", req.str("id")), "视频不存在")));
        s.on("Gdietitian/comVideo", (srv, req) -> {
            JsonObject u = srv.user(req);
            need(srv.find("expertVideos", "id", req.str("id")), "视频不存在");
            JsonObject parent = req.str("fid").isEmpty() ? null : srv.find("expertComments", "id", req.str("fid"));
            return comment(srv, "expertComments", u, req.str("id"), req.str("content"), parent);
        });
        s.on("Gdietitian/comList", (srv, req) -> {
            JsonObject me = optUser(srv, req);
            JsonArray all = new JsonArray();
            for (JsonObject c : newest(where(srv, "expertComments", "vid", req.str("id")))) {
                JsonObject r = author(srv, c);
                r.addProperty("uid", str(c, "uid"));
                r.addProperty("click", praised(c, me) ? 1 : 0);
                r.addProperty("state", 0);
                JsonObject parent = srv.find("expertComments", "id", str(c, "fid"));
                if (parent != null) {
                    JsonObject recover = new JsonObject();
                    recover.addProperty("name", str(author(srv, parent), "name"));
                    recover.addProperty("content", str(parent, "content"));
                    r.add("recover", recover);
                }
                all.add(r);
            }
            return page(all, req, 15);
        });
    }

    /** ExpertMain: the user's membership (old), the newest article (of that type) and the newest video. */
    private static JsonObject expertMain(StubServer srv, StubServer.Req req, String articleType) {
        JsonObject data = new JsonObject();
        JsonObject me = optUser(srv, req);
        data.add("old", mineInfo(srv, me, "mental"));
        for (JsonObject a : newest(srv.list("expertArticles"))) {
            if (articleType == null || articleType.equals(str(a, "type"))) {
                data.add("article", article(a));
                break;
            }
        }
        for (JsonObject v : newest(srv.list("expertVideos"))) {
            data.add("video", expertVideo(srv, v, me));
            break;
        }
        return data;
    }

    private static JsonObject dietMain(StubServer srv, StubServer.Req req) {
        JsonObject data = new JsonObject();
        JsonArray diet = new JsonArray();
        for (JsonElement e : srv.list("dietitians")) {
            if (diet.size() < 3) {
                diet.add(pick(e.getAsJsonObject(), "id", "name", "pic", "level_name", "counts"));
            }
        }
        data.add("diet_user", diet);
        data.add("old", mineInfo(srv, optUser(srv, req), "diet"));
        for (JsonObject a : newest(where(srv, "expertArticles", "type", "0"))) {
            data.add("article", article(a));
            break;
        }
        return data;
    }

    /** MineInfo: state "1" while the membership of that kind lasts; a diet member also has a dietician. */
    private static JsonObject mineInfo(StubServer srv, JsonObject me, String kind) {
        JsonObject info = new JsonObject();
        info.addProperty("state", "0");
        for (JsonObject v : where(srv, "expertVips", "uid", me == null ? "" : str(me, "uid"))) {
            if (str(v, "kind").equals(kind)) {
                JsonObject d = srv.find("dietitians", "id", str(v, "did"));
                if (d != null) {
                    info = pick(d, "id", "pic", "name");
                }
                info.addProperty("state", str(v, "lastTime").compareTo(today()) >= 0 ? "1" : "0");
                info.addProperty("lastTime", str(v, "lastTime"));
            }
        }
        return info;
    }

    private static boolean vip(StubServer srv, String uid, String kind) {
        for (JsonObject v : where(srv, "expertVips", "uid", uid)) {
            if (str(v, "kind").equals(kind) && str(v, "lastTime").compareTo(today()) >= 0) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject article(JsonObject a) {
        return pick(a, "id", "title", "describe", "ctime", "pic", "share", "type", "types", "url");
    }

    private static JsonObject expertVideo(StubServer srv, JsonObject v, JsonObject me) {
        JsonObject o = pick(v, "id", "title", "pic", "people", "type", "ctime", "content", "url");
        o.addProperty("com_pra", String.valueOf(v.getAsJsonArray("praisers").size()));
        o.addProperty("com_count", String.valueOf(where(srv, "expertComments", "vid", str(v, "id")).size()));
        o.addProperty("click", praised(v, me) ? 1 : 0);
        return o;
    }

    /** A diet plan or mental VIP order; it stays unpaid ("state" 0), so no membership starts. */
    private static JsonObject expertOrder(StubServer srv, JsonObject u, String kind, JsonObject p, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("id", srv.newId());
        o.addProperty("uid", str(u, "uid"));
        o.addProperty("kind", kind);
        o.addProperty("pid", str(p, "id"));
        o.addProperty("name", name);
        o.addProperty("amount", str(p, "price"));
        o.addProperty("onumber", now("yyyyMMdd") + str(o, "id"));
        o.addProperty("state", "0");
        o.addProperty("rtime", now("yyyy-MM-dd HH:mm"));
        srv.list("expertOrders").add(o);
        return pick(o, "name", "amount", "onumber");
    }

    // ---------------------------------------------------------------- Gctest (mental tests), Gtest (body tests)

    private static void registerTests(StubServer s) {
        s.on("Gctest/index", (srv, req) -> {
            JsonObject me = optUser(srv, req);
            String vip = me != null && vip(srv, str(me, "uid"), "mental") ? "1" : "0";
            JsonArray all = new JsonArray();
            for (JsonElement e : srv.list("mentalTests")) {
                JsonObject t = pick(e.getAsJsonObject(), "id", "name", "pic", "type");
                t.addProperty("vip", vip);
                all.add(t);
            }
            return page(all, req, 20);
        });
        s.on("Gctest/ctest", (srv, req) -> {
            JsonObject t = need(srv.find("mentalTests", "id", req.str("id")), "测试不存在");
            JsonObject me = optUser(srv, req);
            JsonObject data = pick(t, "child", "module");
            data.addProperty("state", me != null && lastResult(srv, str(me, "uid"), str(t, "id")) != null ? "1" : "0");
            JsonObject ctest = pick(t, "id", "content", "cpic");
            ctest.addProperty("num", String.valueOf(t.getAsJsonArray("questions").size()));
            data.add("ctest", ctest);
            return data;
        });
        s.on("Gctest/title", (srv, req) -> {
            JsonArray q = need(srv.find("mentalTests", "id", req.str("id")), "测试不存在").getAsJsonArray("questions");
            int page = req.num("page", 0);
            if (page < 0 || page >= q.size()) {
                throw fail("没有这道题");
            }
            return q.get(page);
        });
        s.on("Gctest/Cresult", (srv, req) -> {
            JsonObject u = srv.user(req);
            JsonObject t = need(srv.find("mentalTests", "id", req.str("id")), "测试不存在");
            String[] all = req.str("all").split(",");
            if (all.length != t.getAsJsonArray("questions").size()) {
                throw fail("请答完全部题目");
            }
            int score = 0;
            for (String a : all) {
                score += a.equals("a") ? 1 : 0;
            }
            JsonObject r = new JsonObject();
            r.addProperty("id", srv.newId());
            r.addProperty("uid", str(u, "uid"));
            r.addProperty("tid", str(t, "id"));
            r.addProperty("all", req.str("all"));
            r.addProperty("score", score);
            r.addProperty("rtime", now("yyyy-MM-dd HH:mm"));
            srv.list("mentalResults").add(r);
            return "提交成功";
        });
        s.on("Gctest/detail", (srv, req) -> {
            JsonObject u = srv.user(req);
            JsonObject t = need(srv.find("mentalTests", "id", req.str("id")), "测试不存在");
            JsonObject r = need(lastResult(srv, str(u, "uid"), str(t, "id")), "还没有测试结果");
            int score = r.get("score").getAsInt();
            int n = t.getAsJsonArray("questions").size();
            String text = "";
            for (JsonElement e : t.getAsJsonArray("results")) {
                text = score >= e.getAsJsonObject().get("min").getAsInt() ? str(e.getAsJsonObject(), "text") : text;
            }
            boolean vip = vip(srv, str(u, "uid"), "mental");
            JsonObject data = new JsonObject();
            JsonArray content = new JsonArray();
            content.add(str(t, "name") + "（" + str(r, "rtime") + "）");
            content.add("共" + n + "题，选A的有" + score + "题，选B的有" + (n - score) + "题。");
            content.add(text);
            data.add("content", content);
            data.addProperty("vip", vip ? "1" : "0");
            data.addProperty("result", "");
            data.addProperty("notice", vip ? str(t, "notice") : "");
            data.addProperty("ma", vip ? str(t, "ma") : "");
            return data;
        });
        s.on("Gctest/addWord", (srv, req) -> {
            JsonObject u = srv.user(req);
            if (req.str("content").trim().isEmpty()) {
                throw fail("请添加留言");
            }
            JsonObject w = new JsonObject();
            w.addProperty("id", srv.newId());
            w.addProperty("uid", str(u, "uid"));
            w.addProperty("contact", req.str("contact").isEmpty() ? str(u, "phone") : req.str("contact"));
            w.addProperty("content", req.str("content"));
            w.addProperty("rtime", now("yyyy-MM-dd HH:mm"));
            srv.list("mentalWords").add(w);
            return "留言成功";
        });
        s.on("Gtest/index", (srv, req) -> {
            JsonObject u = srv.user(req);
            double h = number(req.str("height"));
            double w = number(req.str("weight"));
            double a = number(req.str("age"));
            if (h <= 0 || w <= 0 || a <= 0) {
                throw fail("内容不全");
            }
            JsonObject t = new JsonObject();
            t.addProperty("id", srv.newId());
            t.addProperty("uid", str(u, "uid"));
            t.addProperty("sex", req.str("sex").equals("0") ? "0" : "1");
            t.addProperty("age", req.str("age"));
            t.addProperty("height", req.str("height"));
            t.addProperty("weight", req.str("weight"));
            t.addProperty("rtime", now("yyyy-MM-dd HH:mm"));
            srv.list("bodyTests").add(t);
            return str(t, "id");
        });
        s.on("Gtest/testDetail", (srv, req) -> report(mine(srv, req, "bodyTests", "报告不存在")));
        s.on("Gtest/testList", (srv, req) -> {
            JsonArray all = new JsonArray();
            for (JsonObject t : newest(where(srv, "bodyTests", "uid", str(srv.user(req), "uid")))) {
                JsonObject item = pick(t, "id", "rtime");
                item.addProperty("content", str(report(t), "content"));
                all.add(item);
            }
            return page(all, req, 15);
        });
    }

    private static JsonObject lastResult(StubServer srv, String uid, String test) {
        JsonObject last = null;
        for (JsonObject r : where(srv, "mentalResults", "uid", uid)) {
            last = str(r, "tid").equals(test) ? r : last;
        }
        return last;
    }

    /**
     * The body test report (old.bean.TestDetail): BMI, body fat (Deurenberg's formulas) and weight against the
     * standard weight, each with its normal range, its state and where it sits on a 0-100% bar (the normal
     * range spans the middle third).
     */
    private static JsonObject report(JsonObject t) {
        double h = number(str(t, "height")) / 100;
        double w = number(str(t, "weight"));
        double age = number(str(t, "age"));
        int male = str(t, "sex").equals("1") ? 1 : 0;
        double bmi = w / (h * h);
        double bf = Math.max(1, age < 16 ? 1.51 * bmi - 0.70 * age - 3.6 * male + 1.4
                : 1.20 * bmi + 0.23 * age - 10.8 * male - 5.4);
        double std = age < 13 ? age * 2 + 8 : (h * 100 - 100) * (male == 1 ? 0.9 : 0.85);
        JsonObject d = new JsonObject();
        String s1 = measure(d, "BMI", bmi, age < 18 ? 14.0 : 18.5, age < 18 ? 21.0 : 24.0);
        String s2 = measure(d, "BF", bf, male == 1 ? 10 : 15, male == 1 ? 20 : 25);
        String s3 = measure(d, "BSW", w, std * 0.9, std * 1.1);
        d.addProperty("content", "BMI指数" + s1 + "，体脂率" + s2 + "，体重" + s3
                + (s1.equals("正常") && s3.equals("正常") ? "。请继续保持均衡饮食和适量运动。" : "。建议咨询营养师，调整饮食和运动。"));
        return d;
    }

    private static String measure(JsonObject d, String key, double value, double min, double max) {
        String state = value < min ? "偏低" : value > max ? "偏高" : "正常";
        double ratio = Math.max(0, Math.min(100, (value - min + (max - min)) / (3 * (max - min)) * 100));
        d.addProperty(key, String.format(Locale.US, "%.1f", value));
        d.addProperty(key + "min", String.format(Locale.US, "%.1f", min));
        d.addProperty(key + "max", String.format(Locale.US, "%.1f", max));
        d.addProperty(key + "state", state);
        d.addProperty(key + "ratio", String.format(Locale.US, "%.0f%%", ratio));
        return state;
    }

    // ---------------------------------------------------------------- comments and praise

    /** Adds a comment (content, author, time, praisers) and answers its id. */
    private static String comment(StubServer srv, String list, JsonObject u, String vid, String content,
                                  JsonObject parent) {
        if (content.trim().isEmpty()) {
            throw fail("评论内容不能为空");
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", srv.newId());
        c.addProperty("vid", vid);
        c.addProperty("uid", str(u, "uid"));
        c.addProperty("fid", parent == null ? "" : str(parent, "id"));
        c.addProperty("content", content);
        c.addProperty("ctime", now("yyyy-MM-dd HH:mm"));
        c.add("praisers", new JsonArray());
        srv.list(list).add(c);
        return str(c, "id");
    }

    private static JsonObject author(StubServer srv, JsonObject c) {
        JsonObject r = pick(c, "id", "content", "ctime");
        JsonObject u = srv.find("users", "uid", str(c, "uid"));
        r.addProperty("name", u == null ? "用户" + str(c, "uid") : str(u, "name"));
        r.addProperty("img", u == null ? "" : str(u, "img"));
        return r;
    }

    private static String praise(JsonObject u, JsonObject target) {
        if (praised(target, u)) {
            throw fail("已经赞过了");
        }
        target.getAsJsonArray("praisers").add(str(u, "uid"));
        return "点赞成功";
    }

    private static boolean praised(JsonObject target, JsonObject u) {
        return u != null && target.getAsJsonArray("praisers").contains(new JsonPrimitive(str(u, "uid")));
    }

    // ---------------------------------------------------------------- small helpers

    /** A small web page (for the screens that open a path in a WebView). */
    private static StubServer.Page page(String title, String body) {
        return new StubServer.Page("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + body + "</p></body></html>");
    }

    private static StubServer.Fail fail(String message) {
        return new StubServer.Fail("0", message);
    }

    private static <T> T need(T o, String message) {
        if (o == null) {
            throw fail(message);
        }
        return o;
    }

    /** The logged-in user, or null for a guest (for flags such as praised or VIP on public pages). */
    static JsonObject optUser(StubServer srv, StubServer.Req req) {
        try {
            return srv.user(req);
        } catch (StubServer.Fail f) {
            return null;
        }
    }

    /** The logged-in user's record of that collection named by the request's "id". */
    private static JsonObject mine(StubServer srv, StubServer.Req req, String list, String message) {
        String uid = str(srv.user(req), "uid");
        JsonObject o = srv.find(list, "id", req.str("id"));
        if (o == null || !str(o, "uid").equals(uid)) {
            throw fail(message);
        }
        return o;
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** A new object with those of the keys the object has (values copied). */
    private static JsonObject pick(JsonObject o, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) {
            if (o != null && o.has(k)) {
                r.add(k, o.get(k).deepCopy());
            }
        }
        return r;
    }

    /** The objects of the collection whose field has that value. */
    private static List<JsonObject> where(StubServer srv, String list, String field, String value) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement e : srv.list(list)) {
            if (str(e.getAsJsonObject(), field).equals(value)) {
                r.add(e.getAsJsonObject());
            }
        }
        return r;
    }

    /** The objects, last added first. */
    private static List<JsonObject> newest(Iterable<? extends JsonElement> a) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement e : a) {
            r.add(0, e.getAsJsonObject());
        }
        return r;
    }

    /** Page "page" (from 0) of the list, size items a page. */
    private static JsonArray page(JsonArray all, StubServer.Req req, int size) {
        JsonArray r = new JsonArray();
        int from = Math.max(0, req.num("page", 0)) * size;
        for (int i = from; i < all.size() && i < from + size; i++) {
            r.add(all.get(i));
        }
        return r;
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private static String today() {
        return now("yyyy-MM-dd");
    }

    /** A date the app sends (yyyy-M-d): it must be given and not be in the past. */
    private static void checkDate(String date) {
        Calendar c = day(date);
        Calendar t = day(today());
        if (c == null || c.before(t)) {
            throw fail("日期不对");
        }
    }

    private static boolean sameDay(String a, String b) {
        Calendar x = day(a);
        return x != null && x.equals(day(b));
    }

    private static Calendar day(String date) {
        String[] p = date.trim().split("-");
        if (p.length != 3) {
            return null;
        }
        try {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(Integer.parseInt(p[0]), Integer.parseInt(p[1]) - 1, Integer.parseInt(p[2]));
            return c;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
