// Stand-in server endpoints: the start-up config, parent login, the teachers synced after login, the IM token.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.result;

class Accounts {

    static void register(final StubServer s) {
        s.on("config!getConfig.do", req -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("app_key", req.p("app_code"));
            m.put("server_vesion", "1");
            m.put("school_id", "1");
            m.put("api_root_url", "http://" + req.host + "/JXT3");
            return StubServer.json(m);
        });

        s.on("jxt.api.APIForAPP3!patriarchLogin.hdz", req -> {
            String type = req.p("type").isEmpty() ? "user_code" : req.p("type");
            List<Map<String, Object>> found = s.rows("parents", type, req.p("login_name"));
            if (!req.p("user_id").isEmpty()) found = s.rows("parents", type, req.p("login_name"), "user_id", req.p("user_id"));
            if (found.isEmpty()) return fail("用户不存在");
            if (found.size() > 1) {
                List<Map<String, Object>> choices = new ArrayList<>();
                for (Map<String, Object> p : found) {
                    Map<String, Object> c = new LinkedHashMap<>();
                    c.put("TEXT", p.get("patriarch_name") + "(" + p.get("relation") + ")");
                    c.put("VALUE", p.get("user_id"));
                    choices.add(c);
                }
                return result("2", "用户名重复", choices);
            }
            Map<String, Object> parent = found.get(0);
            if (!req.p("pwd").equals(parent.get("pwd"))) return fail("密码错误");
            String studentId = s.row("bindings", "user_id", (String) parent.get("user_id"), "student_id", req.p("student_id")) != null
                    ? req.p("student_id") : (String) parent.get("student_id");
            StubServer.Reply reply = ok(null);
            Map<String, Object> user = loginData(s, parent, studentId);
            user.put("jsessionid", s.openSession(user, reply));
            reply.body = StubServer.result("1", "登录成功", user).body;
            reply.headers.put("token_num", "tn-" + parent.get("user_id"));
            return reply;
        });

        s.on("jxt.api.RongAPIForAPP3!getMySchoolTeacers.hdz", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> t : s.rows("teachers", "school_id", req.p("school_id"))) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("friend_id", t.get("user_id"));
                m.put("remark_name", t.get("teacher_name"));
                m.put("subject", t.get("subject"));
                m.put("img_url", t.get("img_url"));
                list.add(m);
            }
            return ok(list);
        });

        s.on("jxt.api.RongAPIForAPP3:refreshUserToken.hdz", req -> {
            Map<String, Object> p = s.row("parents", "user_id", req.p("user_id"));
            return p == null ? fail("用户不存在") : result("1", (String) p.get("token"), null);
        });
    }

    /** The login reply's data: the parent with the chosen child, as the app keeps it in its Session. */
    static Map<String, Object> loginData(StubServer s, Map<String, Object> parent, String studentId) {
        Map<String, Object> st = s.row("students", "student_id", studentId);
        Map<String, Object> cl = s.row("classes", "class_id", (String) st.get("class_id"));
        Map<String, Object> sc = s.row("schools", "school_id", (String) st.get("school_id"));
        Map<String, Object> m = new HashMap<>(parent);
        m.remove("pwd");
        m.putAll(st);
        m.putAll(cl);
        m.putAll(sc);
        m.put("login_name", parent.get("user_code"));
        m.put("patriarch_id", parent.get("user_id"));
        m.put("user_type", "patriarch");
        m.put("SJHMV", parent.get("mobile"));
        return m;
    }
}
