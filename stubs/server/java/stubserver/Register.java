// Stand-in server endpoints: registration and password recovery.
package stubserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.result;

class Register {

    private static final Random RANDOM = new Random();

    static void register(final StubServer s) {
        // The student check of the first registration step: the school's record of the child, with the
        // guardian's name and phone the school holds (the first parent bound to the child).
        s.on("AppCXService:checkStuInfo.hdz", req -> {
            Map<String, Object> st = s.row("students", "school_id", req.p("school_id"),
                    "student_no", req.p("student_no"), "student_name", req.p("student_name"));
            if (st == null) return fail("学校里没有这个学生，请核对学号和姓名");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("student_id", st.get("student_id"));
            List<Map<String, Object>> b = s.rows("bindings", "student_id", (String) st.get("student_id"));
            Map<String, Object> p = b.isEmpty() ? null : s.row("parents", "user_id", (String) b.get(0).get("user_id"));
            m.put("telephone", p == null ? "" : p.get("mobile"));
            m.put("patriarch_name", p == null ? "" : p.get("patriarch_name"));
            return ok(m);
        });

        // The SMS code: for a registration (the child's school and id) or for a password reset (login
        // name and mobile of an account). The stand-in sends no SMS: the code waits in the "sms" table.
        s.on("APIForAPP:sendSms.hdz", req -> {
            if (!req.p("mobile").matches("1\\d{10}")) return fail("请输入有效的手机号码");
            if (req.params.containsKey("login_name")) {
                if (s.row("parents", "user_code", req.p("login_name"), "mobile", req.p("mobile")) == null)
                    return fail("用户名与手机号码不匹配");
            } else if (s.row("students", "student_id", req.p("student_id"), "school_id", req.p("school_id")) == null) {
                return fail("学生不存在");
            }
            send(s, req.p("mobile"), req.p("login_name"), String.format("%06d", RANDOM.nextInt(1000000)));
            return result("1", "发送成功", null);
        });

        // Registration of a guardian (RegisterSecondActivity): the code sent to the mobile, a free login
        // name and the child of the school's records; the new parent is bound to the child.
        s.on("AppCXService:patriarchRegister.hdz", req -> {
            Map<String, Object> sms = sent(s, req.p("mobile"), "", req.p("verification"));
            if (sms == null) return fail("验证码错误");
            Map<String, Object> st = s.row("students", "school_id", req.p("school_id"),
                    "student_no", req.p("student_no"), "student_name", req.p("student_name"));
            if (st == null) return fail("学校里没有这个学生，请核对学号和姓名");
            if (req.p("login_name").isEmpty() || req.p("pwd").isEmpty()) return fail("请输入登录名和密码");
            if (!s.rows("parents", "user_code", req.p("login_name")).isEmpty()) return fail("该登录名已被使用");
            String id = s.newId();
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("user_id", id);
            p.put("user_code", req.p("login_name"));
            p.put("mobile", req.p("mobile"));
            p.put("email", "");
            p.put("pwd", req.p("pwd"));
            p.put("patriarch_name", req.p("patriarch_name"));
            p.put("relation", "");
            p.put("img_url", "");
            p.put("token", "im-token-" + id);
            p.put("home_style", "0");
            p.put("school_id", st.get("school_id"));
            p.put("student_id", st.get("student_id"));
            s.table("parents").add(p);
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("user_id", id);
            b.put("student_id", st.get("student_id"));
            s.table("bindings").add(b);
            s.table("sms").remove(sms);
            return result("1", "注册成功", null);
        });

        // A new password with the code sent for that login name and mobile (ForgetPWActivity).
        s.on("APIForAPP:setNewPwd.hdz", req -> {
            Map<String, Object> p = s.row("parents", "user_code", req.p("login_name"), "mobile", req.p("mobile"));
            if (p == null) return fail("用户名与手机号码不匹配");
            Map<String, Object> sms = sent(s, req.p("mobile"), req.p("login_name"), req.p("code"));
            if (sms == null) return fail("验证码错误");
            if (req.p("newPwd").isEmpty()) return fail("请输入新密码");
            p.put("pwd", req.p("newPwd"));
            s.table("sms").remove(sms);
            return result("1", "修改成功", null);
        });

        // A reset by login name and mobile (ForgetPasswordActivity): a new password goes to the mobile.
        s.on("AppCXService:forgotPwd.hdz", req -> {
            Map<String, Object> p = s.row("parents", "user_code", req.p("login_name"), "mobile", req.p("mobile"));
            if (p == null) return fail("用户名与手机号码不匹配");
            String pwd = String.format("%06d", RANDOM.nextInt(1000000));
            p.put("pwd", pwd);
            send(s, req.p("mobile"), req.p("login_name"), pwd);
            return result("1", "新密码已发送到您的手机", null);
        });

        // The login screen's web pages, opened before anyone is logged in: forms that post to the calls above.
        s.on("mobile.common.RegisterAction!registerPage.hdz", req -> form("用户注册", "AppCXService:patriarchRegister.hdz",
                "school_id", "student_no", "student_name", "patriarch_name", "mobile", "verification", "login_name", "pwd"));
        s.on("MobileFindPasswordAction!edit.hdz", req -> form("找回密码", "AppCXService:forgotPwd.hdz", "login_name", "mobile"));
    }

    /** A plain page with a form of the named fields that posts to a call of this server. */
    static StubServer.Reply form(String title, String action, String... fields) {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1><form method=\"post\" action=\"" + action + "\">");
        for (String f : fields) sb.append("<p><input name=\"").append(f).append("\" placeholder=\"").append(f).append("\"></p>");
        return StubServer.html(sb.append("<p><button>提交</button></p></form></body></html>").toString());
    }

    /** An SMS as the stand-in keeps it: the last one to a mobile replaces the one before; a code serves once. */
    static void send(StubServer s, String mobile, String loginName, String code) {
        s.table("sms").removeAll(s.rows("sms", "mobile", mobile));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("mobile", mobile);
        m.put("login_name", loginName);
        m.put("code", code);
        s.table("sms").add(m);
    }

    /** The SMS that carried this code: the last one sent to the mobile (for that login name), or null. */
    static Map<String, Object> sent(StubServer s, String mobile, String loginName, String code) {
        Map<String, Object> m = s.row("sms", "mobile", mobile, "login_name", loginName);
        return m != null && !code.isEmpty() && code.equals(m.get("code")) ? m : null;
    }
}
