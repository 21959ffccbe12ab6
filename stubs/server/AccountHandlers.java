/*
 * Part of the stand-in for the app's server: accounts (register, log in, passwords, profile), the home page,
 * the mall and its orders, WeChat prepay answers (nothing is ever paid), points goods and sign-in, notices,
 * venue orders, collections, growth records and the VIP count.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;

final class AccountHandlers {

    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private AccountHandlers() {
    }

    static void register(StubServer s) {
        registerAccount(s);
        registerMall(s);
        registerPoints(s);
        registerMine(s);
    }

    private static void registerAccount(StubServer s) {
        s.on("Reg/code", (srv, req) -> {
            String phone = phone(req);
            if (srv.find("users", "phone", phone) != null) {
                throw fail("该手机号已注册");
            }
            sendCode(srv, phone);
            JsonObject o = new JsonObject();
            o.addProperty("phone", phone);
            return o;
        });
        s.on("Reg/varCode", (srv, req) -> checkCode(srv, req));
        s.on("Reg/reg", (srv, req) -> {
            String phone = req.str("phone");
            String name = need(req, "name", "昵称不能为空");
            newPass(req);
            if (srv.find("users", "phone", phone) != null) {
                throw fail("该手机号已注册");
            }
            if (!srv.list("verified").remove(new JsonPrimitive(phone))) {
                throw fail("请先验证手机号");
            }
            JsonObject u = new JsonObject();
            u.addProperty("uid", srv.newId());
            u.addProperty("phone", phone);
            u.addProperty("password", req.str("pass"));
            u.addProperty("name", name);
            u.addProperty("img", srv.base() + "/img/avatar.png");
            for (String k : new String[]{"signature", "prov", "city", "area"}) {
                u.addProperty(k, "");
            }
            u.addProperty("integral", 0);
            srv.list("users").add(u);
            return "注册成功";
        });
        s.on("BackPass/code", (srv, req) -> {
            String phone = phone(req);
            if (srv.find("users", "phone", phone) == null) {
                throw fail("该手机号未注册");
            }
            sendCode(srv, phone);
            return "验证码已发送";
        });
        s.on("BackPass/varCode", (srv, req) -> checkCode(srv, req));
        s.on("BackPass/BackPass", (srv, req) -> {
            JsonObject u = srv.find("users", "phone", req.str("phone"));
            newPass(req);
            if (u == null || !srv.list("verified").remove(new JsonPrimitive(req.str("phone")))) {
                throw fail("请先验证手机号");
            }
            u.addProperty("password", req.str("pass"));
            return "修改成功";
        });
        s.on("Login/login", (srv, req) -> {
            JsonObject u = srv.find("users", "phone", req.str("phone"));
            if (u == null) {
                throw fail("该手机号未注册");
            }
            if (!str(u, "password").equals(req.str("pass"))) {
                throw fail("密码错误");
            }
            srv.sessions.put(str(u, "uid"), req.str("device"));
            JsonObject vo = pick(u, "name", "img", "phone");
            vo.addProperty("id", str(u, "uid"));
            return vo;
        });
        s.on("Login/logout", (srv, req) -> {
            if (req.str("device").equals(srv.sessions.get(req.str("uid")))) {
                srv.sessions.remove(req.str("uid"));
            }
            return "退出成功";
        });
        // The screen reads these two answers as data of code "1" and clears its fields itself.
        s.on("EditPass/passEdit", (srv, req) -> {
            JsonObject u = srv.user(req);
            if (!str(u, "password").equals(req.str("pass"))) {
                return "原密码错误";
            }
            if (!req.str("newPass").equals(req.str("conPass"))) {
                return "两次密码不同";
            }
            u.addProperty("password", req.str("newPass"));
            return "修改成功";
        });
        s.on("Index/userInfo", (srv, req) -> {
            JsonObject u = srv.user(req);
            JsonObject o = pick(u, "img", "name", "phone", "signature", "prov", "city", "area");
            o.addProperty("addr", (str(u, "prov") + " " + str(u, "city") + " " + str(u, "area")).trim());
            return o;
        });
        s.on("Index/editUser", (srv, req) -> {
            JsonObject u = srv.user(req);
            u.addProperty("name", need(req, "name", "昵称不能为空"));
            for (String k : new String[]{"prov", "city", "area", "img"}) {
                if (req.params.containsKey(k)) {
                    u.addProperty(k, req.str(k));
                }
            }
            u.addProperty("signature", req.str("con"));
            return "修改成功";
        });
        // An upload token as Qiniu makes it (access key : signature : url-safe Base64 of the policy); the SDK
        // reads the policy's scope and deadline before it uploads, to this server when the app is pointed here.
        s.on("BabyShow/upToken", (srv, req) -> new StubServer.Whole().put("data", "ok").put("uptoken", "stub:stub:"
                + java.util.Base64.getUrlEncoder().encodeToString(("{\"scope\":\"aishang\",\"deadline\":"
                + (System.currentTimeMillis() / 1000 + 3600) + "}").getBytes(java.nio.charset.StandardCharsets.UTF_8))));
        StubServer.Handler home = (srv, req) -> {
            JsonObject o = srv.db.getAsJsonObject("homepage").deepCopy();
            JsonArray goods = srv.list("mall_goods");
            for (int i = 0; i < 2 && i < goods.size(); i++) {
                o.add("good" + (i + 1), pick(goods.get(i).getAsJsonObject(), "id", "name", "pic", "z_price"));
            }
            return o;
        };
        s.on("Homepage/newIndex", home);
        s.on("Homepage/Rindex", home);
        // Both are opened in a WebView: web pages.
        s.on("Game/index", (srv, req) -> {
            JsonObject u = ExpertHandlers.optUser(srv, req);
            return new StubServer.Page("<html><head><meta charset=\"utf-8\"><title>游戏</title></head><body><p>"
                    + (u == null ? "登录后即可游戏" : str(u, "name") + "，欢迎你") + "</p><p>爱尚小游戏即将上线</p></body></html>");
        });
        s.on("Updown", (srv, req) -> new StubServer.Page("<html><head><meta charset=\"utf-8\"><title>下载</title></head>"
                + "<body><p>请下载最新版爱尚客户端</p></body></html>"));
    }

    private static void registerMall(StubServer s) {
        s.on("Gmall/index", (srv, req) -> {
            JsonArray goods = new JsonArray();
            for (JsonElement e : srv.list("mall_goods")) {
                if (req.str("id").isEmpty() || req.str("id").equals(str(e.getAsJsonObject(), "cate"))) {
                    goods.add(goodsVo(e.getAsJsonObject()));
                }
            }
            JsonObject o = new JsonObject();
            o.add("banner", srv.list("mall_banners"));
            o.add("cate", srv.list("mall_cates"));
            o.add("goods_list", page(goods, req.num("page", 0)));
            return o;
        });
        s.on("Gmall/detail", (srv, req) -> goodsVo(goods(srv, req.str("id"))));
        s.on("Gmall/choice", (srv, req) -> goods(srv, req.str("id")).get("specs"));
        s.on("Gmall/buyer", (srv, req) -> {
            JsonObject u = srv.user(req);
            JsonArray mine = mine(srv, "mall_buyers", str(u, "uid"));
            if (mine.size() > 0) {
                return pick(mine.get(mine.size() - 1).getAsJsonObject(), "id", "name", "tel", "address");
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", "0");
            o.addProperty("name", str(u, "name"));
            o.addProperty("tel", str(u, "phone"));
            o.addProperty("address", "");
            return o;
        });
        s.on("Gmall/addBuyer", (srv, req) -> {
            String uid = str(srv.user(req), "uid");
            String name = need(req, "name", "收货人不能为空");
            String tel = need(req, "tel", "收货电话不能为空");
            String address = need(req, "address", "收货地址不能为空");
            JsonObject b = findMine(srv, "mall_buyers", "id", req.str("id"), uid);
            if (b == null) {
                b = new JsonObject();
                b.addProperty("id", srv.newId());
                b.addProperty("uid", uid);
                srv.list("mall_buyers").add(b);
            }
            b.addProperty("name", name);
            b.addProperty("tel", tel);
            b.addProperty("address", address);
            return str(b, "id");
        });
        s.on("Gmall/addOrder", (srv, req) -> {
            JsonObject u = srv.user(req);
            JsonObject g = goods(srv, req.str("goods_id"));
            JsonObject b = findMine(srv, "mall_buyers", "id", req.str("address_id"), str(u, "uid"));
            if (b == null) {
                throw fail("请填写收货信息");
            }
            JsonObject spec = null;
            String color = "";
            for (JsonElement c : g.getAsJsonArray("specs")) {
                for (JsonElement z : c.getAsJsonObject().getAsJsonArray("name")) {
                    if (str(z.getAsJsonObject(), "id").equals(req.str("spec_id"))) {
                        spec = z.getAsJsonObject();
                        color = str(c.getAsJsonObject(), "spec");
                    }
                }
            }
            if (spec == null) {
                throw fail("请选择颜色和尺码");
            }
            int quantity = req.num("quantity", 0);
            if (quantity < 1 || quantity > Integer.parseInt(str(spec, "quantity"))) {
                throw fail("商品数量不足");
            }
            JsonObject o = pick(g, "name", "pic", "z_price");
            String id = srv.newId();
            o.addProperty("id", id);
            o.addProperty("uid", str(u, "uid"));
            o.addProperty("goods_id", str(g, "id"));
            o.addProperty("quantity", String.valueOf(quantity));
            o.addProperty("spec", color);
            o.addProperty("spec_name", str(spec, "spec_name"));
            o.addProperty("onumber", "M" + now("yyyyMMddHHmmss") + id);
            o.addProperty("amount", new BigDecimal(str(g, "z_price")).multiply(BigDecimal.valueOf(quantity)).toPlainString());
            o.addProperty("rtime", now("yyyy-MM-dd HH:mm"));
            o.addProperty("state", "0");
            o.addProperty("uname", str(b, "name"));
            o.addProperty("tel", str(b, "tel"));
            o.addProperty("address", str(b, "address"));
            srv.list("mall_orders").add(o);
            return id;
        });
        s.on("Gmall/orderList", (srv, req) ->
                page(newest(mine(srv, "mall_orders", str(srv.user(req), "uid")), "rtime"), req.num("page", 0)));
        s.on("Gmall/orderDetail", (srv, req) -> mallOrder(srv, req));
        s.on("Gmall/orderCancel", (srv, req) -> {
            JsonObject o = mallOrder(srv, req);
            if (!str(o, "state").equals("0")) {
                throw fail("该订单不能取消");
            }
            o.addProperty("state", "3");
            return "订单已取消";
        });
        s.on("Gmall/orderDel", (srv, req) -> {
            JsonObject o = mallOrder(srv, req);
            if ("012".contains(str(o, "state"))) {
                throw fail("该订单不能删除");
            }
            srv.list("mall_orders").remove(o);
            return "订单已删除";
        });
        StubServer.Handler pay = (srv, req) -> {
            String onumber = need(req, "onumber", "缺少订单号");
            String stamp = String.valueOf(System.currentTimeMillis() / 1000);
            JsonObject o = new JsonObject();
            o.addProperty("appid", "YOUR_WX_APP_ID");
            o.addProperty("partnerid", "1900000000");
            // WeChat Pay issues the prepay id from its unified-order call; this stub builds it
            // locally from the time and the order number, so no WeChat order stands behind it.
            o.addProperty("prepayid", "wx" + stamp + onumber);
            o.addProperty("package", "Sign=WXPay");
            o.addProperty("noncestr", Long.toHexString(new Random().nextLong()));
            o.addProperty("timestamp", stamp);
            // WeChat Pay's sign is a digest of the sorted parameters and the merchant key, in
            // upper-case hex; this stub gives the upper-case hex of Java's hashCode of the order
            // number and the time, which WeChat Pay will not accept.
            o.addProperty("sign", Integer.toHexString((onumber + stamp).hashCode()).toUpperCase());
            return o;
        };
        for (String c : new String[]{"Wechart", "Wechartgroup", "Wechartmall", "Wechartorder"}) {
            s.on(c + "/appPay", pay);
        }
    }

    private static void registerPoints(StubServer s) {
        s.on("InteGoods/index", (srv, req) -> {
            String uid = req.str("uid");
            JsonObject u = uid.isEmpty() || uid.equals("0") ? null : srv.user(req);
            JsonArray all = inteGoods(srv, null);
            JsonArray jing = new JsonArray();
            for (int i = 0; i < 3 && i < all.size(); i++) {
                jing.add(all.get(i));
            }
            JsonObject o = new JsonObject();
            o.addProperty("integral", u == null ? "0" : str(u, "integral"));
            o.add("goods", all);
            o.add("inte_goods", jing);
            return o;
        });
        s.on("InteGoods/goods", (srv, req) -> listOf(inteGoods(srv, null)));
        s.on("InteGoods/gcontGoods", (srv, req) -> listOf(inteGoods(srv, "0")));
        s.on("InteGoods/objectsGoods", (srv, req) -> listOf(inteGoods(srv, "1")));
        s.on("InteGoods/goodsDet", (srv, req) -> {
            JsonObject g = inteGood(srv, req.str("id"));
            JsonObject o = pick(g, "name", "pic", "state", "content", "gze", "inte", "cmoney", "money", "betime", "entime",
                    "list_time");
            if (g.has("venues")) {
                o.add("vname", g.get("venues"));
            }
            return listOf(o);
        });
        s.on("InteGoods/exchangeGoods", (srv, req) -> {
            JsonObject u = srv.user(req);
            JsonObject g = inteGood(srv, req.str("id"));
            int inte = Integer.parseInt(str(g, "inte"));
            if (g.get("state").getAsInt() != 0) {
                throw fail("兑换已结束");
            }
            if (u.get("integral").getAsInt() < inte) {
                throw fail("积分不足");
            }
            JsonObject x = pick(g, "id", "style", "name", "pic", "inte", "cmoney", "gze", "betime", "entime", "vname", "venues");
            if (str(g, "style").equals("0")) {
                String day = null;
                for (JsonElement t : g.getAsJsonArray("list_time")) {
                    if (str(t.getAsJsonObject(), "gcont_id").equals(req.str("gcont_id"))) {
                        day = str(t.getAsJsonObject(), "ctime");
                    }
                }
                if (day == null || req.str("stime").isEmpty()) {
                    throw fail("请选择使用时间");
                }
                x.addProperty("gcont_id", req.str("gcont_id"));
                x.addProperty("stime", req.str("stime"));
                x.addProperty("entime", day + " " + req.str("stime"));
            } else {
                x.addProperty("stime", "");
            }
            String iid = srv.newId();
            x.addProperty("iid", iid);
            x.addProperty("uid", str(u, "uid"));
            x.addProperty("is_used", "0");
            x.addProperty("used", "未使用");
            x.addProperty("number", "EX" + now("yyyyMMdd") + iid);
            x.addProperty("hotline", "400-000-0000");
            x.addProperty("ctime", now("yyyy-MM-dd HH:mm"));
            srv.list("inte_exchanges").add(x);
            addPoints(srv, u, -inte, "兑换" + str(g, "name"));
            return "兑换成功";
        });
        s.on("InteGoods/record", (srv, req) -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : newest(mine(srv, "inte_exchanges", str(srv.user(req), "uid")), "ctime")) {
                list.add(pick(e.getAsJsonObject(), "id", "name", "pic", "inte", "cmoney", "style", "betime", "entime",
                        "is_used", "stime", "used", "iid"));
            }
            return listOf(list);
        });
        s.on("InteGoods/recordDet", (srv, req) -> {
            JsonObject x = srv.find("inte_exchanges", "iid", req.str("iid"));
            if (x == null) {
                throw fail("兑换记录不存在");
            }
            JsonObject o = pick(x, "name", "pic", "inte", "cmoney", "entime", "used", "gze", "number", "hotline", "is_used",
                    "gcont_id", "stime", "vname");
            if (x.has("venues")) {
                o.add("vname", x.get("venues"));
            } else {
                o.addProperty("ctime", str(x, "entime").split(" ")[0]);
                o.addProperty("week", week(str(x, "entime")));
            }
            return listOf(o);
        });
        s.on("InteGoods/inteRecord", (srv, req) -> {
            Calendar c = Calendar.getInstance();
            String thisMonth = new SimpleDateFormat("yyyy-MM").format(c.getTime());
            c.add(Calendar.MONTH, -1);
            String lastMonth = new SimpleDateFormat("yyyy-MM").format(c.getTime());
            JsonArray one = new JsonArray();
            JsonArray two = new JsonArray();
            for (JsonElement e : newest(mine(srv, "inte_logs", str(srv.user(req), "uid")), "ctime")) {
                String t = str(e.getAsJsonObject(), "ctime");
                JsonObject r = pick(e.getAsJsonObject(), "week", "ctime", "content", "num");
                if (t.startsWith(thisMonth)) {
                    one.add(r);
                } else if (t.startsWith(lastMonth)) {
                    two.add(r);
                }
            }
            JsonArray lists = new JsonArray();
            lists.add(one);
            lists.add(two);
            return listOf(lists);
        });
        s.on("Numerical/numerical", (srv, req) -> srv.list("inte_rules"));
        s.on("Sign/signList", (srv, req) -> {
            String uid = str(srv.user(req), "uid");
            String today = now("yyyy-MM-dd");
            int state = 0;
            JsonArray days = new JsonArray();
            for (JsonElement e : mine(srv, "signs", uid)) {
                String d = str(e.getAsJsonObject(), "date");
                state = d.equals(today) ? 1 : state;
                if (d.startsWith(today.substring(0, 8))) {
                    days.add(String.valueOf(Integer.parseInt(d.substring(8))));
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("state", state);
            o.add("stime", days);
            return o;
        });
        s.on("Sign/sign", (srv, req) -> {
            JsonObject u = srv.user(req);
            String today = now("yyyy-MM-dd");
            if (findMine(srv, "signs", "date", today, str(u, "uid")) != null) {
                throw fail("今天已经签到过了");
            }
            JsonObject o = new JsonObject();
            o.addProperty("uid", str(u, "uid"));
            o.addProperty("date", today);
            srv.list("signs").add(o);
            addPoints(srv, u, 5, "每日签到");
            return "签到成功";
        });
    }

    private static void registerMine(StubServer s) {
        s.on("Infor/infor", (srv, req) -> {
            JsonPrimitive uid = new JsonPrimitive(str(srv.user(req), "uid"));
            JsonArray list = new JsonArray();
            for (JsonElement e : newest(srv.list("notices"), "ctime")) {
                JsonObject o = pick(e.getAsJsonObject(), "id", "title", "content");
                o.addProperty("state", e.getAsJsonObject().getAsJsonArray("readers").contains(uid) ? "1" : "0");
                list.add(o);
            }
            return list;
        });
        s.on("Infor/inforDet", (srv, req) -> {
            JsonPrimitive uid = new JsonPrimitive(str(srv.user(req), "uid"));
            JsonObject n = srv.find("notices", "id", req.str("inid"));
            if (n == null) {
                throw fail("消息不存在");
            }
            if (!n.getAsJsonArray("readers").contains(uid)) {
                n.getAsJsonArray("readers").add(uid);
            }
            return pick(n, "title", "content", "ctime");
        });
        s.on("Order/orderList", (srv, req) -> {
            String type = req.str("type");
            JsonArray list = new JsonArray();
            for (JsonElement e : newest(mine(srv, "venue_orders", str(srv.user(req), "uid")), "rtime")) {
                JsonObject o = e.getAsJsonObject();
                String state = str(o, "state");
                boolean used = !state.equals("0") && !state.equals("1");
                if (type.equals("1") && !state.equals("0") || type.equals("2") && !state.equals("1")
                        || type.equals("3") && !(used && !str(o, "is_eva").equals("1"))) {
                    continue;
                }
                list.add(pick(o, "id", "vname", "cname", "make_cost", "img", "state", "rtime", "is_com", "is_eva", "onumber",
                        "amount"));
            }
            return list;
        });
        s.on("Order/orderDet", (srv, req) -> {
            JsonObject o = findMine(srv, "venue_orders", "id", req.str("oid"), str(srv.user(req), "uid"));
            if (o == null) {
                throw fail("订单不存在");
            }
            JsonObject venue = new JsonObject();
            venue.addProperty("name", str(o, "vname"));
            venue.addProperty("addr", str(o, "vaddr"));
            venue.addProperty("vphone", str(o, "vphone"));
            JsonObject d = new JsonObject();
            d.add("list", pick(o, "id", "vname", "cname", "img", "rtime", "onumber", "phone", "use_code", "amount", "state",
                    "make_cost", "cid"));
            d.add("venue", venue);
            d.addProperty("counts", str(o, "counts"));
            d.addProperty("used_time", str(o, "used_time"));
            return d;
        });
        s.on("Collection/addColl", (srv, req) -> {
            String uid = str(srv.user(req), "uid");
            if (collect(srv, uid, req.str("num"), req.str("did")) != null) {
                throw fail("已经收藏过了");
            }
            JsonObject c = new JsonObject();
            c.addProperty("uid", uid);
            c.addProperty("num", need(req, "num", "收藏类型不能为空"));
            c.addProperty("did", need(req, "did", "收藏内容不能为空"));
            c.addProperty("ctime", now("yyyy-MM-dd"));
            srv.list("collects").add(c);
            return "收藏成功";
        });
        s.on("Collection/delColl", (srv, req) -> {
            JsonObject c = collect(srv, str(srv.user(req), "uid"), req.str("num"), req.str("did"));
            if (c == null) {
                throw fail("没有收藏");
            }
            srv.list("collects").remove(c);
            return "取消收藏成功";
        });
        s.on("Collection/collViode", (srv, req) -> collected(srv, req, "1"));
        s.on("Collection/collDiet", (srv, req) -> {
            JsonArray list = collected(srv, req, "2");
            for (JsonElement e : list) {
                e.getAsJsonObject().addProperty("num", 2);
            }
            return new StubServer.Whole().put("data", list).put("list", list);
        });
        s.on("Collection/collVenue", (srv, req) -> collected(srv, req, "3"));
        s.on("Collection/collCoach", (srv, req) -> collected(srv, req, "4"));
        s.on("Grow/growLeft", (srv, req) -> {
            JsonArray years = new JsonArray();
            JsonObject year = null;
            for (JsonElement e : newest(mine(srv, "grows", str(srv.user(req), "uid")), "ctime")) {
                String t = str(e.getAsJsonObject(), "ctime");
                JsonPrimitive m = new JsonPrimitive(String.valueOf(Integer.parseInt(t.substring(5, 7))));
                if (year == null || !str(year, "nian").equals(t.substring(0, 4))) {
                    year = new JsonObject();
                    year.addProperty("nian", t.substring(0, 4));
                    year.add("yue", new JsonArray());
                    years.add(year);
                }
                if (!year.getAsJsonArray("yue").contains(m)) {
                    year.getAsJsonArray("yue").add(m);
                }
            }
            return years;
        });
        s.on("Grow/latBabyGrow", (srv, req) -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : newest(mine(srv, "grows", str(srv.user(req), "uid")), "ctime")) {
                String t = str(e.getAsJsonObject(), "ctime");
                if ((req.str("y").isEmpty() || t.startsWith(req.str("y")))
                        && (req.str("m").isEmpty() || Integer.parseInt(t.substring(5, 7)) == req.num("m", 0))) {
                    list.add(pick(e.getAsJsonObject(), "id", "test", "ctime", "addr", "pics"));
                }
            }
            return list;
        });
        s.on("Grow/babyDepth", (srv, req) -> {
            JsonObject g = srv.find("grows", "id", req.str("id"));
            if (g == null) {
                throw fail("记录不存在");
            }
            JsonObject o = pick(g, "test", "addr", "ctime", "pics");
            JsonObject u = srv.find("users", "uid", str(g, "uid"));
            o.addProperty("img", u == null ? "" : str(u, "img"));
            o.addProperty("name", u == null ? "" : str(u, "name"));
            return o;
        });
        s.on("Grow/delBabyGrow", (srv, req) -> {
            JsonObject g = findMine(srv, "grows", "id", req.str("id"), str(srv.user(req), "uid"));
            if (g == null) {
                throw fail("记录不存在");
            }
            srv.list("grows").remove(g);
            return "删除成功";
        });
        s.on("Evip/showList", (srv, req) -> {
            JsonObject u = srv.user(req);
            if (u.has("evip")) {
                return u.get("evip");
            }
            JsonObject o = new JsonObject();
            o.addProperty("name", "会员服务");
            o.addProperty("num", 0);
            return o;
        });
    }

    private static StubServer.Fail fail(String message) {
        return new StubServer.Fail("0", message);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String need(StubServer.Req req, String name, String message) {
        if (req.str(name).trim().isEmpty()) {
            throw fail(message);
        }
        return req.str(name);
    }

    /** A new object with those of the keys the object has. */
    private static JsonObject pick(JsonObject o, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) {
            if (o.has(k)) {
                r.add(k, o.get(k).deepCopy());
            }
        }
        return r;
    }

    private static JsonObject listOf(JsonElement list) {
        JsonObject o = new JsonObject();
        o.add("list", list);
        return o;
    }

    /** The items of the collection that belong to that user (the same objects). */
    private static JsonArray mine(StubServer srv, String name, String uid) {
        JsonArray r = new JsonArray();
        for (JsonElement e : srv.list(name)) {
            if (str(e.getAsJsonObject(), "uid").equals(uid)) {
                r.add(e);
            }
        }
        return r;
    }

    private static JsonObject findMine(StubServer srv, String name, String field, String value, String uid) {
        for (JsonElement e : mine(srv, name, uid)) {
            if (str(e.getAsJsonObject(), field).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Newest first by the time field; of equal times the one added last comes first. */
    private static JsonArray newest(JsonArray items, final String timeField) {
        List<JsonObject> l = new ArrayList<>();
        for (int i = items.size() - 1; i >= 0; i--) {
            l.add(items.get(i).getAsJsonObject());
        }
        Collections.sort(l, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return str(b, timeField).compareTo(str(a, timeField));
            }
        });
        JsonArray r = new JsonArray();
        for (JsonObject o : l) {
            r.add(o);
        }
        return r;
    }

    /** Page (from 0) of five, the size the list screens take for a full page. */
    private static JsonArray page(JsonArray items, int page) {
        JsonArray r = new JsonArray();
        for (int i = page * 5; i >= 0 && i < items.size() && i < page * 5 + 5; i++) {
            r.add(items.get(i));
        }
        return r;
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private static String week(String date) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
            return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (java.text.ParseException e) {
            return "";
        }
    }

    private static String phone(StubServer.Req req) {
        if (!req.str("phone").matches("1\\d{10}")) {
            throw fail("请输入正确的手机号");
        }
        return req.str("phone");
    }

    private static void sendCode(StubServer srv, String phone) {
        String code = String.format("%06d", new Random().nextInt(1000000));
        srv.smsCodes.put(phone, code);
        System.out.println("SMS " + phone + " " + code);
    }

    /** Reg/varCode and BackPass/varCode: a right code marks the phone verified for Reg/reg or BackPass/BackPass. */
    private static Object checkCode(StubServer srv, StubServer.Req req) {
        String phone = req.str("phone");
        if (req.str("code").isEmpty() || !req.str("code").equals(srv.smsCodes.get(phone))) {
            throw fail("验证码错误");
        }
        srv.smsCodes.remove(phone);
        if (!srv.list("verified").contains(new JsonPrimitive(phone))) {
            srv.list("verified").add(phone);
        }
        return "验证成功";
    }

    private static void newPass(StubServer.Req req) {
        if (need(req, "pass", "密码不能为空").equals(req.str("newpass"))) {
            return;
        }
        throw fail("两次输入密码不一致");
    }

    private static JsonObject goods(StubServer srv, String id) {
        JsonObject g = srv.find("mall_goods", "id", id);
        if (g == null) {
            throw fail("商品不存在");
        }
        return g;
    }

    private static JsonObject goodsVo(JsonObject g) {
        return pick(g, "id", "name", "z_price", "price", "pic", "is_new", "is_comm", "explain", "url");
    }

    private static JsonObject mallOrder(StubServer srv, StubServer.Req req) {
        JsonObject o = findMine(srv, "mall_orders", "id", req.str("id"), str(srv.user(req), "uid"));
        if (o == null) {
            throw fail("订单不存在");
        }
        return o;
    }

    /** Points goods as the lists show them, all or of one style ("0" with times, "1" vouchers). */
    private static JsonArray inteGoods(StubServer srv, String style) {
        JsonArray r = new JsonArray();
        for (JsonElement e : srv.list("inte_goods")) {
            JsonObject g = e.getAsJsonObject();
            if (style == null || style.equals(str(g, "style"))) {
                r.add(pick(g, "id", "name", "pic", "inte", "cmoney", "style", "new", "recommend", "vname"));
            }
        }
        return r;
    }

    private static JsonObject inteGood(StubServer srv, String id) {
        JsonObject g = srv.find("inte_goods", "id", id);
        if (g == null) {
            throw fail("商品不存在");
        }
        return g;
    }

    /** Changes the user's points and writes the line the points record shows. */
    private static void addPoints(StubServer srv, JsonObject u, int num, String content) {
        u.addProperty("integral", u.get("integral").getAsInt() + num);
        String t = now("yyyy-MM-dd HH:mm");
        JsonObject log = new JsonObject();
        log.addProperty("uid", str(u, "uid"));
        log.addProperty("ctime", t);
        log.addProperty("week", week(t));
        log.addProperty("content", content);
        log.addProperty("num", (num > 0 ? "+" : "") + num);
        srv.list("inte_logs").add(log);
    }

    private static JsonObject collect(StubServer srv, String uid, String num, String did) {
        for (JsonElement e : mine(srv, "collects", uid)) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "num").equals(num) && str(c, "did").equals(did)) {
                return c;
            }
        }
        return null;
    }

    /** The user's collections of one kind (1 video, 2 diet article, 3 venue, 4 coach), with the item's details
     * (a video's from the teaching videos, the others' from coll_items). */
    private static JsonArray collected(StubServer srv, StubServer.Req req, String num) {
        JsonArray r = new JsonArray();
        for (JsonElement e : newest(mine(srv, "collects", str(srv.user(req), "uid")), "ctime")) {
            JsonObject c = e.getAsJsonObject();
            if (!str(c, "num").equals(num)) {
                continue;
            }
            JsonObject item = new JsonObject();
            JsonObject video = num.equals("1") ? srv.find("videos", "id", str(c, "did")) : null;
            if (video != null) {
                item = pick(video, "vt_id", "video_info", "video_url", "video_img");
                item.addProperty("vtype", str(video, "video_type"));
            }
            for (JsonElement i : srv.list("coll_items")) {
                JsonObject o = i.getAsJsonObject();
                if (str(o, "num").equals(num) && str(o, "id").equals(str(c, "did"))) {
                    item = o.deepCopy();
                }
            }
            item.remove("num");
            item.addProperty("id", str(c, "did"));
            item.addProperty("ctime", str(c, "ctime"));
            r.add(item);
        }
        return r;
    }
}
