// Stands in for the app's backend (the server behind http://<host>/index.php/Index/... and /UserApi/...,
// which can't be had here): a JDK HTTP server on 127.0.0.1:80 answering every path the app calls
// from backend-data.json beside this file, keeping users, SMS codes, favourites, downloads, candy records,
// wallet addresses and suggestions in memory. It serves /Uploads/... pictures as solid-colour PNGs
// and apks as small files. Run by itself with main, or in-process with ensureStarted().
package com.tormevo.stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class BackendServer {
    static final int PAGE = 4;                       // Index/applist page size
    static final String[] COINS = {"eth", "eos", "neo", "qtum"};
    static final Map<String, Function<Map<String, String>, Object>> API = new HashMap<>();
    static final Map<String, String> codes = new HashMap<>();          // phone -> last SMS code
    static final Set<String> credited = new HashSet<>();               // candy already given: "down|uid|app", "share|uid|type|id"
    static final List<Map<String, String>> suggestions = new ArrayList<>();
    /**
     * Loaded once from backend-data.json when the class is first used; every change afterwards
     * lives only in these objects, so each JVM starts again from the file's state.
     */
    static final Data d = load();
    static HttpServer server;
    /** Paths (such as "Index/type") that answer status 500 with a JSON error body, for tests of the app's failure paths. */
    public static final Set<String> failing = Collections.synchronizedSet(new HashSet<>());
    static int inFlight;                                               // requests being answered
    static long lastAnswer;                                            // when the last one was

    static class Data {
        Map<String, String> version, helper, qb;
        String tj_type, isxs, share_money, invite_money;
        List<Map<String, String>> banners, ads, types, apps, kuaixun, bikan, gzh, users, records, downloads, favs;
        List<Map<String, Object>> rankings;
        Map<String, Map<String, String>> addresses;
    }

    public static void main(String[] args) {
        ensureStarted();
        System.out.println(server != null ? "backend stand-in on http://127.0.0.1:80/index.php/" : "port 80 is taken");
    }

    /** Starts the server once per JVM; when port 80 is taken by another process, that one is taken to be the server. */
    public static synchronized void ensureStarted() {
        if (server != null) return;
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            s.createContext("/", BackendServer::serve);
            s.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend-stub"); t.setDaemon(true); return t; }));
            s.start();
            server = s;
        } catch (BindException e) {
            System.out.println("backend stand-in: port 80 in use, using that server");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- what tests may read ----
    public static synchronized String lastCode(String phone) { return codes.get(phone); }

    public static synchronized int candy(String uid) { return total(uid); }

    public static synchronized boolean isFavourite(String uid, String newsid, String type) { return fav(uid, newsid, type) != null; }

    /** App ids the user has downloaded (and not removed in app management). */
    public static synchronized List<String> downloads(String uid) {
        List<String> l = new ArrayList<>();
        for (Map<String, String> x : where(d.downloads, x -> x.get("uid").equals(uid))) l.add(x.get("appid"));
        return l;
    }

    public static synchronized List<String> suggestions(String uid) {
        List<String> l = new ArrayList<>();
        for (Map<String, String> x : where(suggestions, x -> x.get("uid").equals(uid))) l.add(x.get("content"));
        return l;
    }

    public static synchronized String address(String uid, String coin) { return addresses(uid).get(coin); }

    /** True when no request is being answered and none was for the given time. */
    public static synchronized boolean quietFor(long ms) { return inFlight == 0 && System.currentTimeMillis() - lastAnswer > ms; }

    // ---- the paths ----
    static {
        API.put("UserApi/banben", p -> ok(d.version));
        API.put("Index/index", p -> {
            List<Object> typelist = new ArrayList<>();
            for (Map<String, String> t : d.types)
                typelist.add(map("id", t.get("id"), "typename", t.get("typename"),
                        "applist", where(d.apps, a -> a.get("types").equals(t.get("id")) && "1".equals(a.get("is_tj")))));
            return ok(map("bannerlist", d.banners, "ggw", d.ads, "typelist", typelist,
                    "tj_type", pick(find(d.types, d.tj_type), "id", "typename")));
        });
        API.put("Index/type", p -> ok(map("type", d.types)));
        API.put("Index/applist", p -> {
            if (p.containsKey("appname"))
                return ok(map("yylist", where(d.apps, a -> a.get("app_name").toLowerCase().contains(s(p, "appname").toLowerCase()))));
            if (find(d.types, s(p, "id")) == null) return fail("分类不存在");
            List<Map<String, String>> l = where(d.apps, a -> a.get("types").equals(s(p, "id")));
            // Pages count from 1 with PAGE = 4 rows: p=2 returns rows 4 to 7, a page beyond the
            // end gives an empty list rather than an error, and p below 1 is treated as 1.
            int n = Math.max(1, Integer.parseInt(p.containsKey("p") ? s(p, "p") : "1"));
            return ok(map("yylist", l.subList(Math.min(l.size(), (n - 1) * PAGE), Math.min(l.size(), n * PAGE))));
        });
        API.put("Index/hottop", p -> {
            List<Object> fllist = new ArrayList<>();
            for (Map<String, Object> r : d.rankings) {
                Map<String, Object> m = new LinkedHashMap<>(r);
                List<Object> applist = new ArrayList<>();
                for (Object id : (List<?>) m.remove("apps")) {
                    Map<String, String> a = new LinkedHashMap<>(find(d.apps, (String) id));
                    a.put("start", String.valueOf(applist.size() + 1));
                    applist.add(a);
                }
                m.put("applist", applist);
                fllist.add(m);
            }
            return ok(map("fllist", fllist, "hot", where(d.apps, a -> "1".equals(a.get("is_hot")))));
        });
        API.put("Index/sel_vei", p -> {
            Map<String, String> a = find(d.apps, s(p, "id"));
            if (a == null) return fail("应用不存在");
            Map<String, String> v = pick(a, "id", "andr_url", "andr_banben", "times", "andr_size", "andr_apk", "andr_baoname", "wallet");
            v.put("app_id", a.get("id"));
            return ok(map("downurl", v));
        });
        API.put("Index/appinfo", BackendServer::appPage);
        API.put("Index/download", p -> {
            Map<String, String> a = find(d.apps, s(p, "appid"));
            if (a == null) return fail("应用不存在");
            String uid = s(p, "uid"), banben = p.containsKey("banben") ? s(p, "banben") : a.get("andr_banben");
            if (find(d.users, uid) == null) return ok(map("message", "未登录，下载不计糖果"));
            Map<String, String> dl = first(d.downloads, x -> x.get("uid").equals(uid) && x.get("appid").equals(a.get("id")));
            if (dl == null) d.downloads.add(smap("id", nextId(d.downloads), "uid", uid, "appid", a.get("id"), "banben", banben));
            else dl.put("banben", banben);
            if (credited.add("down|" + uid + "|" + a.get("id"))) credit(uid, "下载" + a.get("app_name"), a.get("wallet"));
            return ok(null);
        });
        API.put("Index/kuaixun", p -> {
            SimpleDateFormat day = fmt("yyyy-MM-dd EEEE");
            Map<String, List<Object>> groups = new LinkedHashMap<>();
            for (Map<String, String> k : newest(where(d.kuaixun, x -> x.get("title").contains(s(p, "title"))))) {
                Map<String, String> m = new LinkedHashMap<>(k);
                m.put("is_fav", fav(s(p, "uid"), k.get("id"), "2") != null ? "1" : "2");
                String date = day.format(new Date(Long.parseLong(k.get("times")) * 1000));
                if (!groups.containsKey(date)) groups.put(date, new ArrayList<>());
                groups.get(date).add(m);
            }
            List<Object> zxlist = new ArrayList<>();
            for (Map.Entry<String, List<Object>> g : groups.entrySet()) zxlist.add(map("times", g.getKey(), "kx", g.getValue()));
            return ok(map("zxlist", zxlist));
        });
        API.put("Index/bikan", p -> {
            List<Map<String, String>> l = newest(where(d.bikan, b -> b.get("title").contains(s(p, "title"))));
            return ok(map("bikan", picks(l, "id", "title", "news_pic", "times"),
                    "top", picks(where(l, b -> "1".equals(b.get("top"))), "id", "title", "news_pic", "times")));
        });
        API.put("Index/gzh", p -> ok(map("xmf", picks(where(d.gzh,
                g -> g.get("types").equals(s(p, "types")) && g.get("title").contains(s(p, "title"))), "id", "title", "ms", "pic"))));
        API.put("Index/bkinfo", p -> {
            Map<String, String> b = find(d.bikan, s(p, "id"));
            return b == null ? page("币看", "<p>文章不存在</p>") : page(b.get("title"), "<h3>" + b.get("title") + "</h3><p>"
                    + fmt("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(b.get("times")) * 1000)) + "</p><img src='"
                    + b.get("news_pic") + "' width='100%'><p>" + b.get("ms") + "</p>");
        });
        API.put("Index/gzhxq", p -> {
            Map<String, String> g = find(d.gzh, s(p, "id"));
            return g == null ? page("公众号", "<p>公众号不存在</p>") : page(g.get("title"), "<img src='" + g.get("pic")
                    + "' width='64'><h3>" + g.get("title") + "</h3><p>" + ("1".equals(g.get("types")) ? "项目方" : "自媒体")
                    + "</p><p>" + g.get("ms") + "</p>");
        });
        API.put("Index/collect", p -> {
            String uid = s(p, "uid"), type = s(p, "type");
            if (find(d.users, uid) == null) return fail("请先登录");
            List<Object> l = new ArrayList<>();
            for (Map<String, String> f : reversed(where(d.favs, f -> f.get("uid").equals(uid) && f.get("type").equals(type)))) {
                Map<String, String> n = news(type, f.get("newsid"));
                l.add(map("id", f.get("id"), "newsid", f.get("newsid"), "times", f.get("times"), "sclist", map("title", n.get("title"),
                        "ms", n.get("ms"), "times", n.get("times"), "news_pic", n.containsKey("pic") ? n.get("pic") : n.get("news_pic"))));
            }
            return ok(map("collectnews", l));
        });
        API.put("Index/shoucang", p -> {
            String uid = s(p, "uid"), id = s(p, "newsid"), type = s(p, "type");
            if (find(d.users, uid) == null) return fail("请先登录");
            if (news(type, id) == null) return fail("内容不存在");
            if (fav(uid, id, type) != null) return fail("2", "已收藏");
            d.favs.add(smap("id", nextId(d.favs), "uid", uid, "newsid", id, "type", type, "times", now()));
            return ok(map("message", "收藏成功"));
        });
        API.put("Index/qx_sc", p -> {
            if (find(d.users, s(p, "uid")) == null) return fail("请先登录");
            Map<String, String> f = fav(s(p, "uid"), s(p, "newsid"), s(p, "type"));
            if (f == null) return fail("未收藏");
            d.favs.remove(f);
            return ok(map("message", "已取消收藏"));
        });
        API.put("Index/share_zf", p -> {
            String uid = s(p, "uid");
            String[] item = shareItem(s(p, "type"), s(p, "id"));
            if (find(d.users, uid) == null) return fail("请先登录");
            if (item == null) return fail("内容不存在");
            return ok(map("title", item[0], "content", item[1], "pic", item[2], "ewmurl", "/Uploads/pic/ewm_" + uid + ".png"));
        });
        API.put("Index/share_success", p -> {
            String uid = s(p, "uid");
            String[] item = shareItem(s(p, "type"), s(p, "id"));
            if (find(d.users, uid) == null) return fail("请先登录");
            if (item == null) return fail("内容不存在");
            // credited.add returns false for a uid, type and id seen before, so each item pays
            // candy once per user; unlike downloads, which load seeds into credited, shares start
            // with none recorded.
            if (!credited.add("share|" + uid + "|" + s(p, "type") + "|" + s(p, "id"))) return ok(map("message", "已分享过，不再奖励"));
            String money = "1".equals(s(p, "type")) ? find(d.apps, s(p, "id")).get("wallet") : d.share_money;   // an app pays its own candy
            credit(uid, "分享" + item[0], money);
            return ok(map("message", "分享成功，奖励" + money + "糖果"));
        });
        API.put("Index/helper", p -> ok(map("info", d.helper)));
        API.put("Index/appmanage", p -> {
            String uid = s(p, "uid");
            if (find(d.users, uid) == null) return fail("请先登录");
            List<Object> l = new ArrayList<>();
            for (Map<String, String> dl : reversed(where(d.downloads, x -> x.get("uid").equals(uid)))) {
                Map<String, String> a = find(d.apps, dl.get("appid"));
                boolean newer = older(dl.get("banben"), a.get("andr_banben"));
                if (newer || !"update".equals(s(p, "type")))
                    l.add(map("id", a.get("id"), "is_update", newer ? "1" : "2", "list", pick(a, "app_logo", "app_name", "ms", "wallet"),
                            "verinfo", pick(a, "andr_size", "andr_apk", "andr_baoname", "andr_banben")));
            }
            return ok(map("applist", l));
        });
        API.put("Index/del_app", p -> {
            if (find(d.users, s(p, "uid")) == null) return fail("请先登录");
            Map<String, String> dl = first(d.downloads, x -> x.get("uid").equals(s(p, "uid")) && x.get("appid").equals(s(p, "id")));
            if (dl == null) return fail("记录不存在");
            d.downloads.remove(dl);
            return ok(map("message", "删除成功"));
        });
        API.put("UserApi/money", p -> {
            String uid = s(p, "uid");
            if (find(d.users, uid) == null) return fail("请先登录");
            List<Object> qbinfo = new ArrayList<>();
            for (String c : COINS) qbinfo.add(map("isxs", d.qb.get(c), "qb_url", addresses(uid).containsKey(c) ? addresses(uid).get(c) : ""));
            List<Map<String, String>> info = records(uid);
            return ok(map("qb_money", String.valueOf(total(uid)), "isxs", d.isxs, "info", info.subList(0, Math.min(5, info.size())), "qbinfo", qbinfo));
        });
        API.put("UserApi/sugarlist", p -> find(d.users, s(p, "uid")) == null ? fail("请先登录") : ok(map("info", records(s(p, "uid")))));
        API.put("UserApi/tj", p -> {
            String uid = s(p, "uid");
            if (find(d.users, uid) == null) return fail("请先登录");
            Map<String, String> got = new HashMap<>();
            // The qtum address is read from the parameter named qtem; coins sent empty are left
            // out, so putAll keeps any address already stored for them.
            for (String c : COINS) { String v = s(p, "qtum".equals(c) ? "qtem" : c); if (!v.isEmpty()) got.put(c, v); }
            if (got.isEmpty()) return fail("请填写钱包地址");
            addresses(uid).putAll(got);
            return ok(map("message", "提交成功"));
        });
        API.put("UserApi/sugar", p -> page("糖果规则", "<h3>糖果规则</h3><ul><li>下载应用：首次下载送该应用标注的糖果</li>"
                + "<li>分享应用：首次分享送该应用标注的糖果</li><li>分享快讯：每条首次分享送 " + d.share_money + " 糖果</li><li>邀请好友注册：每位送 " + d.invite_money
                + " 糖果</li></ul><p>糖果可在钱包中查看，填写钱包地址后发放。</p>"));
        API.put("UserApi/ewm", p -> {
            Map<String, String> u = find(d.users, s(p, "uid"));
            return u == null ? page("邀请好友", "<p>请先登录</p>") : page("邀请好友", "<h3>" + u.get("username") + " 邀请你加入</h3><p>邀请码："
                    + u.get("id") + "</p><img src='/Uploads/pic/ewm_" + u.get("id") + ".png' width='160'><p>注册即可领取糖果</p>");
        });
        API.put("UserApi/xg_fsdx", p -> s(p, "phone").matches("1\\d{10}") ? sendCode(s(p, "phone")) : fail("手机号格式不正确"));
        API.put("UserApi/alidayu", p -> byPhone(s(p, "phone")) == null ? fail("该手机号未注册") : sendCode(s(p, "phone")));
        API.put("UserApi/tjphopwd", p -> {
            String phone = s(p, "phone");
            if (s(p, "yzm").isEmpty() || !s(p, "yzm").equals(codes.get(phone))) return fail("验证码错误");
            Map<String, String> u = find(d.users, s(p, "uid")), owner = byPhone(phone);
            if (owner != null && owner != u) return fail("该手机号已注册");
            if (u == null) {
                u = smap("id", nextId(d.users), "username", phone, "telphone", phone, "pwd", s(p, "pwd"), "u_pic", "");
                d.users.add(u);
                if (find(d.users, s(p, "ypr_yqm")) != null) credit(s(p, "ypr_yqm"), "邀请好友" + phone, d.invite_money);
            } else {
                u.put("telphone", phone);
                u.put("pwd", s(p, "pwd"));
            }
            codes.remove(phone);
            return userInfo(u);
        });
        API.put("UserApi/login", p -> {
            Map<String, String> u = byPhone(s(p, "phone"));
            if (u == null) return fail("该手机号未注册");
            return u.get("pwd").equals(s(p, "pwd")) ? userInfo(u) : fail("密码错误");
        });
        API.put("UserApi/forget_pwd", p -> {
            String phone = s(p, "phone");
            Map<String, String> u = byPhone(phone);
            if (u == null) return fail("该手机号未注册");
            if (s(p, "code").isEmpty() || !s(p, "code").equals(codes.get(phone))) return fail("验证码错误");
            if (s(p, "pwd1").isEmpty() || !s(p, "pwd1").equals(s(p, "pwd2"))) return fail("两次输入的密码不一致");
            u.put("pwd", s(p, "pwd1"));
            codes.remove(phone);
            return ok(map("message", "密码已重置"));
        });
        API.put("UserApi/suggest", p -> {
            if (find(d.users, s(p, "uid")) == null) return fail("请先登录");
            if (s(p, "content").isEmpty()) return fail("请输入内容");
            suggestions.add(smap("uid", s(p, "uid"), "content", s(p, "content"), "times", now()));
            return ok(map("message", "感谢您的建议"));
        });
    }

    // ---- pages and state helpers ----
    static Object appPage(Map<String, String> p) {
        Map<String, String> a = find(d.apps, s(p, "id"));
        if (a == null) return page("应用详情", "<p>应用不存在</p>");
        StringBuilder b = new StringBuilder("<img src='" + a.get("app_logo") + "' width='64'><h3>" + a.get("app_name") + "</h3><p>"
                + a.get("ms") + "</p><p>" + (a.get("andr_url").isEmpty() ? "版本 " + a.get("andr_banben") + " · " + a.get("andr_size") : "网页应用")
                + " · 送 " + a.get("wallet") + " 糖果</p><p>" + a.get("contents") + "</p><h4>相关推荐</h4><ul>");
        for (Map<String, String> r : where(d.apps, x -> x.get("types").equals(a.get("types")) && x != a))
            b.append("<li><a id='r").append(r.get("id")).append("' href='javascript:void(0)'>").append(r.get("app_name"))
                    .append("</a><script>document.getElementById('r").append(r.get("id"))
                    .append("').onclick=function(){window.WebViewJavascriptBridge.callHandler('js-Objcselxq', '{\"key\":\"id/")
                    .append(r.get("id")).append("\"}')}</script></li>");
        return page(a.get("app_name"), b + "</ul>");
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'><title>"
                + title + "</title></head><body>" + body + "</body></html>";
    }

    static Object sendCode(String phone) {
        String code = String.format("%06d", new Random().nextInt(1000000));
        codes.put(phone, code);
        // The code is only printed to standard output and kept in codes for lastCode; nothing goes
        // to the phone, and a new request replaces the previous code.
        System.out.println("SMS to " + phone + ": code " + code);
        return ok(map("message", "验证码已发送"));
    }

    static Object userInfo(Map<String, String> u) {
        Map<String, String> info = pick(u, "id", "username", "telphone", "u_pic");
        info.put("wallet", String.valueOf(total(u.get("id"))));
        int upnum = 0;
        for (Map<String, String> dl : where(d.downloads, x -> x.get("uid").equals(u.get("id"))))
            if (older(dl.get("banben"), find(d.apps, dl.get("appid")).get("andr_banben"))) upnum++;
        return ok(map("upnum", String.valueOf(upnum), "userinfo", info));
    }

    static String[] shareItem(String type, String id) {
        Map<String, String> a = "1".equals(type) ? find(d.apps, id) : "3".equals(type) ? find(d.kuaixun, id) : null;
        if (a == null) return null;
        return "1".equals(type) ? new String[]{a.get("app_name"), a.get("ms"), a.get("app_logo")} : new String[]{a.get("title"), a.get("ms"), a.get("pic")};
    }

    static Map<String, String> news(String type, String id) { return find("2".equals(type) ? d.kuaixun : d.bikan, id); }

    static Map<String, String> fav(String uid, String newsid, String type) {
        return first(d.favs, f -> f.get("uid").equals(uid) && f.get("newsid").equals(newsid) && f.get("type").equals(type));
    }

    static Map<String, String> byPhone(String phone) { return first(d.users, u -> u.get("telphone").equals(phone)); }

    static Map<String, String> addresses(String uid) {
        if (!d.addresses.containsKey(uid)) d.addresses.put(uid, new HashMap<>());
        return d.addresses.get(uid);
    }

    static void credit(String uid, String ms, String money) { d.records.add(smap("uid", uid, "ms", ms, "money", money, "times", now())); }

    static List<Map<String, String>> records(String uid) {
        return picks(reversed(where(d.records, r -> r.get("uid").equals(uid))), "ms", "money", "times");
    }

    static int total(String uid) {
        int n = 0;
        for (Map<String, String> r : where(d.records, x -> x.get("uid").equals(uid))) n += Integer.parseInt(r.get("money"));
        return n;
    }

    /** True when version a is older than b ("1.0" < "1.2"). */
    static boolean older(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0, v = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (u != v) return u < v;
        }
        return false;
    }

    // ---- small list and map helpers ----
    static String s(Map<String, String> p, String k) { return p.containsKey(k) ? p.get(k).trim() : ""; }

    static String now() { return String.valueOf(System.currentTimeMillis() / 1000); }

    static SimpleDateFormat fmt(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, String> smap(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(Map<String, ?> more) {
        Map<String, Object> m = map("result", "1", "message", "成功");
        if (more != null) m.putAll(more);
        return m;
    }

    static Map<String, Object> fail(String msg) { return fail("0", msg); }

    static Map<String, Object> fail(String result, String msg) { return map("result", result, "message", msg); }

    static Map<String, String> pick(Map<String, String> m, String... keys) {
        Map<String, String> r = new LinkedHashMap<>();
        for (String k : keys) r.put(k, m.get(k));
        return r;
    }

    static List<Map<String, String>> picks(List<Map<String, String>> l, String... keys) {
        List<Map<String, String>> r = new ArrayList<>();
        for (Map<String, String> m : l) r.add(pick(m, keys));
        return r;
    }

    static List<Map<String, String>> where(List<Map<String, String>> l, Predicate<Map<String, String>> f) {
        List<Map<String, String>> r = new ArrayList<>();
        for (Map<String, String> m : l) if (f.test(m)) r.add(m);
        return r;
    }

    static Map<String, String> first(List<Map<String, String>> l, Predicate<Map<String, String>> f) {
        List<Map<String, String>> r = where(l, f);
        return r.isEmpty() ? null : r.get(0);
    }

    static Map<String, String> find(List<Map<String, String>> l, String id) { return first(l, m -> m.get("id").equals(id)); }

    static List<Map<String, String>> reversed(List<Map<String, String>> l) { Collections.reverse(l); return l; }

    static List<Map<String, String>> newest(List<Map<String, String>> l) {
        l.sort((a, b) -> Long.compare(Long.parseLong(b.get("times")), Long.parseLong(a.get("times"))));
        return l;
    }

    static String nextId(List<Map<String, String>> l) {
        int n = 0;
        for (Map<String, String> m : l) n = Math.max(n, Integer.parseInt(m.get("id")));
        return String.valueOf(n + 1);
    }

    // ---- HTTP ----
    static Data load() {
        try (InputStream in = BackendServer.class.getResourceAsStream("backend-data.json")) {
            Data data = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
            // Downloads already in the file are marked as credited, so downloading those apps
            // again earns no candy.
            for (Map<String, String> dl : data.downloads) credited.add("down|" + dl.get("uid") + "|" + dl.get("appid"));
            return data;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static void serve(HttpExchange ex) throws IOException {
        synchronized (BackendServer.class) { inFlight++; }
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/Uploads/")) { upload(ex, path); return; }
            String[] seg = path.replaceFirst("^/index\\.php/", "").split("/");
            Function<Map<String, String>, Object> h = path.startsWith("/index.php/") && seg.length >= 2 ? API.get(seg[0] + "/" + seg[1]) : null;
            if (h == null) { send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8)); return; }
            // Checked only after the path matched a handler, so an unknown path in failing still
            // gives 404, and before parsing, so the handler never runs and no state changes.
            if (failing.contains(seg[0] + "/" + seg[1])) {
                send(ex, 500, "application/json; charset=utf-8", "{\"result\":\"0\",\"message\":\"服务器错误\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> p = new HashMap<>();
            // Pairs after the second segment become parameters: /index.php/Index/applist/id/3/p/2
            // gives id=3 and p=2. Query fields and then body fields are added afterwards and
            // overwrite a pair of the same name, and a trailing odd segment is dropped.
            for (int i = 2; i + 1 < seg.length; i += 2) p.put(seg[i], seg[i + 1]);      // path pairs: /p/2, /id/5/uid/1
            form(p, ex.getRequestURI().getRawQuery());
            form(p, new String(bytes(ex.getRequestBody()), StandardCharsets.UTF_8));
            Object r;
            // Handlers run one at a time under the class lock, the same lock the static readers
            // for tests take, so a reader never sees a half-done change.
            synchronized (BackendServer.class) { r = h.apply(p); }
            if (r instanceof String) send(ex, 200, "text/html; charset=utf-8", ((String) r).getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/json; charset=utf-8", new Gson().toJson(r).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
            synchronized (BackendServer.class) { inFlight--; lastAnswer = System.currentTimeMillis(); }
        }
    }

    static void form(Map<String, String> p, String s) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    /** Pictures: a solid-colour PNG (colour from the path); apks: a few KB of bytes. */
    static void upload(HttpExchange ex, String path) throws IOException {
        // Each colour channel is the path's hash with bit 0x40 forced on, so it lies in 0x40 to
        // 0xFF and the same path always gets the same colour.
        if (path.matches(".*\\.(png|jpg|jpeg|gif)")) { send(ex, 200, "image/png", png(0x404040 | (path.hashCode() & 0xbfbfbf))); return; }
        Set<String> apks = new HashSet<>();
        for (Map<String, String> a : d.apps) apks.add(a.get("andr_apk"));
        apks.add("/" + d.version.get("downpath"));
        if (!apks.contains(path)) { send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8)); return; }
        // 24 KB of bytes seeded by the path's hash, so a path always gives the same file; only the
        // first four bytes follow the ZIP local-header signature, and the rest is not a package an
        // installer could open.
        byte[] apk = new byte[24 * 1024];
        new Random(path.hashCode()).nextBytes(apk);
        apk[0] = 'P'; apk[1] = 'K'; apk[2] = 3; apk[3] = 4;
        send(ex, 200, "application/vnd.android.package-archive", apk);
    }

    static byte[] png(int rgb) throws IOException {
        int w = 96, h = 96;
        ByteArrayOutputStream raw = new ByteArrayOutputStream(), z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            // Each scanline starts with filter type 0 (none) followed by 96 RGB triples, as PNG
            // requires for colour type 2 at 8 bits, which IHDR declares below.
            raw.write(0);
            for (int x = 0; x < w; x++) { raw.write(rgb >> 16); raw.write(rgb >> 8); raw.write(rgb); }
        }
        try (DeflaterOutputStream def = new DeflaterOutputStream(z)) { def.write(raw.toByteArray()); }
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    static byte[] bytes(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }
}
