// Stand-in server endpoints: the H5 pages, the session handshake, the update check and the pages' uploads.
package stubserver;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import static stubserver.StubServer.esc;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.result;

class Web {

    static void register(final StubServer s) {
        // The update check: the newest version of the caller's app; newer than its version_no gives the download address.
        s.on("jxt.api.APIForAPP3!showNewVersion.hdz", req -> {
            Map<String, Object> newest = null;
            for (Map<String, Object> v : s.rows("app_versions", "type", req.p("type"), "app_type", req.p("appType")))
                if (newest == null || num(v.get("version_no")) > num(newest.get("version_no"))) newest = v;
            if (newest == null || num(newest.get("version_no")) <= num(req.p("version_no"))) return result("0", "已是最新版本", null);
            Map<String, Object> d = StubServer.pick(newest, "version_no", "version_name");
            d.put("downloadUrl", "http://" + req.host + newest.get("download_path"));
            return ok(d);
        });

        // The H5 pages' session: the parent with the chosen child; msg is the cookie the pages are loaded with.
        s.on("jxt.api.APIForAPP3!setSession.hdz", req -> {
            Map<String, Object> parent = s.row("parents", "user_id", req.p("user_id"));
            if (parent == null || s.row("bindings", "user_id", req.p("user_id"), "student_id", req.p("student_id")) == null)
                return result("-1", "用户或孩子不存在", null);
            Map<String, Object> user = Accounts.loginData(s, parent, req.p("student_id"));
            StubServer.Reply reply = ok(null);
            String sid = sid(req);
            if (sid != null && s.sessions.containsKey(sid) && req.p("user_id").equals(s.sessions.get(sid).get("user_id")))
                s.sessions.put(sid, user);
            else
                sid = s.openSession(user, reply);
            user.put("jsessionid", sid);
            reply.body = result("1", "JSESSIONID=" + sid, null).body;
            return reply;
        });

        s.on("mobile.home.HomeAction!index.hdz", req -> {
            Map<String, Object> u = user(s, req);
            return page("首页", u, u == null ? "" : "<p>" + esc(u.get("patriarch_name")) + "，您好</p>"
                    + "<p id=\"child\">" + esc(u.get("student_name")) + " · " + esc(u.get("class_name")) + " · " + esc(u.get("school_name")) + "</p>"
                    + link("native://XXKQ?pageid=HomeAction_index", "学生考勤")
                    + link("native://SSPF?pageid=HomeAction_index", "宿舍评分")
                    + link(push(req, "MyAction_childInfo", "mobile.my.MyAction!childInfo.hdz", "孩子资料"), "孩子资料"));
        });

        StubServer.Handler me = req -> {
            Map<String, Object> u = user(s, req);
            return page("我", u, u == null ? "" : "<p>" + esc(u.get("patriarch_name")) + "（" + esc(u.get("login_name")) + "）</p>"
                    + "<p id=\"child\">" + esc(u.get("student_name")) + "</p>"
                    + link(push(req, "MyAction_childInfo", "mobile.my.MyAction!childInfo.hdz", "孩子资料"), "孩子资料")
                    + link("native://logout?isForce=0", "退出登录"));
        };
        s.on("mobile.home.MyselfAction!index.hdz", me);
        s.on("MobileMyAction!index.hdz", me);

        // The child-switch page: the parent's children; picking one goes back to the opener with that child.
        s.on("mobile.my.MyAction!changeChild.hdz", req -> {
            Map<String, Object> u = user(s, req);
            StringBuilder sb = new StringBuilder();
            if (u != null)
                for (Map<String, Object> b : s.rows("bindings", "user_id", String.valueOf(u.get("user_id")))) {
                    Map<String, Object> st = s.row("students", "student_id", String.valueOf(b.get("student_id")));
                    String name = enc(st.get("student_name"));
                    sb.append(link("native://invokePageJSAndGoBack?function=changeChildOk&pars=" + name
                            + "&changChild=" + name + "," + st.get("student_id"), String.valueOf(st.get("student_name"))));
                }
            return page("切换小孩", u, sb.toString());
        });

        // The child's page: the child's data and photos, photo upload, viewing and saving, and paying for the child.
        s.on("mobile.my.MyAction!childInfo.hdz", req -> {
            Map<String, Object> u = user(s, req);
            if (u == null) return page("孩子资料", null, "");
            String folder = "student/" + u.get("student_id");
            StringBuilder sb = new StringBuilder("<p>" + esc(u.get("student_name")) + "（学号 " + esc(u.get("student_no")) + "）</p>");
            for (Map<String, Object> p : s.rows("photos", "file_path", folder))
                sb.append("<p><img src=\"").append(esc(p.get("url"))).append("\">")
                        .append(link("native://popImageView?url=" + enc(p.get("url")), "查看"))
                        .append(link("native://saveImageToAlbums?url=" + enc(p.get("url")), "保存")).append("</p>");
            sb.append(link("native://popImageSelect?uploadUrl=http://" + req.host + "/JXT3/mobile.my.MyAction!uploadPhoto.hdz&user_id="
                    + u.get("user_id") + "&school_id=" + u.get("school_id") + "&filePath=" + folder, "上传照片"));
            sb.append(link("native://pushPayPage?student_name=" + enc(u.get("student_name")) + "&student_no=" + u.get("student_no")
                    + "&student_id=" + u.get("student_id") + "&user_id=" + u.get("user_id") + "&school_id=" + u.get("school_id"), "充值"));
            return page("孩子资料", u, sb.toString());
        });

        // A page's photo upload (multipart user_id, school_id, filePath, fileName), served at its address, which is the msg.
        s.on("mobile.my.MyAction!uploadPhoto.hdz", req -> {
            if (s.row("parents", "user_id", req.p("user_id")) == null) return fail("用户不存在");
            byte[] f = req.files.get("fileName");
            if (f == null || f.length == 0) return fail("没有图片");
            String id = s.newId();
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("photo_id", id);
            row.put("user_id", req.p("user_id"));
            row.put("school_id", req.p("school_id"));
            row.put("file_path", req.p("filePath"));
            row.put("size", String.valueOf(f.length));
            String path = "upload/" + req.p("filePath") + "/" + id + ".png";
            row.put("url", "http://" + req.host + "/JXT3/" + path);
            s.table("photos").add(row);
            s.files.put(path, f);
            return result("1", (String) row.get("url"), row);
        });
    }

    static int num(Object v) {
        try {
            return Integer.parseInt(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The session id in the Cookie header: "JSESSIONID=<id>", or the bare id the app's Session keeps. */
    static String sid(StubServer.Req req) {
        String c = req.headers.getOrDefault("cookie", "").trim();
        int i = c.indexOf("JSESSIONID=");
        if (i >= 0) return c.substring(i + 11).split("[;\\s]")[0];
        return c.isEmpty() || c.contains("=") ? null : c.split("[;\\s]")[0];
    }

    /** The user a page is for: its session cookie, else what the request names. */
    static Map<String, Object> user(StubServer s, StubServer.Req req) {
        String sid = sid(req);
        return sid != null && s.sessions.containsKey(sid) ? s.sessions.get(sid) : req.user;
    }

    static String enc(Object v) {
        try {
            return URLEncoder.encode(String.valueOf(v), "UTF-8");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static String link(String href, String text) {
        return "<p><a href=\"" + esc(href) + "\">" + esc(text) + "</a></p>";
    }

    /** A link that opens another page of this server in a new app screen. */
    static String push(StubServer.Req req, String pageId, String action, String title) {
        return "native://pushNewPage?pageid=" + pageId + "&url=" + enc("http://" + req.host + "/JXT3/" + action) + "&title=" + enc(title);
    }

    /** A page naming itself and the logged-in user; without a session it asks to log in again. */
    static StubServer.Reply page(String title, Map<String, Object> user, String body) {
        return StubServer.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title>"
                + "<script>function changeChildOk(name){document.getElementById('child').innerText=decodeURIComponent(name);}"
                + "function popImageSelect_ok(url){location.reload();}</script></head><body><h1>" + esc(title) + "</h1>"
                + (user == null ? "<p>请先登录</p>" + link("native://logout?isForce=1", "重新登录") : body) + "</body></html>");
    }
}
