// Stand-in server endpoints: the parent's profile, children, family phones, messages, password, feedback and about.
package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;
import static stubserver.StubServer.pick;
import static stubserver.StubServer.result;
import static stubserver.StubServer.xmlResult;

class Me {

    static void register(final StubServer s) {
        // ---------------------------------------------------------------- profile
        s.on("AppCXService:baseInfo.hdz", req -> {
            Map<String, Object> p = s.row("parents", "user_id", req.p("patriarch_id"));
            if (p == null) return fail("家长不存在");
            Map<String, Object> m = pick(p, "email", "relation");
            m.put("telephone", p.get("mobile"));
            List<Object> data = new ArrayList<>();
            data.add(m);
            return ok(data);
        });

        s.on("AppCXService:baseInfoSave.hdz", req -> {
            Map<String, Object> p = s.row("parents", "user_id", req.p("patriarch_id"));
            if (p == null) return fail("家长不存在");
            if (req.params.containsKey("email")) p.put("email", req.p("email"));
            if (req.params.containsKey("telephone")) p.put("mobile", req.p("telephone"));
            if (req.params.containsKey("relation")) p.put("relation", req.p("relation"));
            return result("1", "保存成功", null);
        });

        // Answered in XML: the caller reads it with Result.fromObject, the new avatar's address as the text.
        s.on("RongAPIForAPP:userImageUpdate.hdz", req -> {
            Map<String, Object> p = s.row("parents", "user_id", req.p("user_id"));
            byte[] image = req.files.get("fileName");
            if (p == null) return xmlResult("0", "用户不存在", null);
            if (image == null || image.length == 0) return xmlResult("0", "请选择图片", null);
            String name = "avatar-" + p.get("user_id") + "-" + s.newId() + ".png";
            s.files.put(name, image);
            String url = "http://" + req.host + "/szhxy/szhxy.mobile.api.BaseService:showPhoto.hdz?fileName=" + name;
            p.put("img_url", url);
            return xmlResult("1", url, null);
        });

        // ---------------------------------------------------------------- children and binding
        s.on("AppCXService:stuBaseInfo.hdz", req -> {
            Map<String, Object> p = s.row("parents", "user_id", req.p("patriarch_id"));
            if (p == null) return fail("家长不存在");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> b : s.rows("bindings", "user_id", (String) p.get("user_id"))) {
                Map<String, Object> child = new LinkedHashMap<>();
                for (Map.Entry<String, Object> e : Accounts.loginData(s, p, (String) b.get("student_id")).entrySet())
                    child.put(e.getKey(), String.valueOf(e.getValue() == null ? "" : e.getValue()));
                child.put("student_imgUrl", "");
                list.add(child);
            }
            return ok(page(list, req.page(1), req.pageSize(10), 1));
        });

        s.on("AppCXService:stubaseinfoSave.hdz", req -> {
            Map<String, Object> p = s.row("parents", "user_id", req.p("patriarch_id"));
            if (p == null) return fail("家长不存在");
            Map<String, Object> st = s.row("students", "school_id", req.p("school_id"), "class_id", req.p("class_id"),
                    "student_no", req.p("student_no"), "student_name", req.p("student_name"));
            if (st == null) return fail("学校里没有这个学生，请核对学号和姓名");
            String studentId = (String) st.get("student_id");
            if (s.row("bindings", "user_id", (String) p.get("user_id"), "student_id", studentId) != null)
                return fail("该学生已经添加过了");
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("user_id", p.get("user_id"));
            b.put("student_id", studentId);
            b.put("patriarch_name", req.p("patriarch_name"));
            b.put("telephone", req.p("telephone"));
            s.table("bindings").add(b);
            return result("1", "添加成功", null);
        });

        s.on("APIForAPP:schoolList.hdz", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> sc : s.table("schools")) {
                Map<String, Object> m = pick(sc, "school_name", "school_no");
                m.put("id", sc.get("school_id"));
                list.add(m);
            }
            return ok(page(list, req.page(1), req.pageSize(10), 1));
        });

        s.on("APIForAPP:classList.hdz", req -> {
            if (s.row("schools", "school_id", req.p("school_id")) == null) return fail("学校不存在");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : s.rows("classes", "school_id", req.p("school_id"))) {
                Map<String, Object> m = pick(c, "class_name", "school_id");
                m.put("id", c.get("class_id"));
                list.add(m);
            }
            return ok(page(list, req.page(1), req.pageSize(10), 1));
        });

        s.on("APIForAPP:studentList.hdz", req -> {
            if (s.row("classes", "school_id", req.p("school_id"), "class_id", req.p("class_id")) == null)
                return fail("班级不存在");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> st : s.rows("students", "school_id", req.p("school_id"), "class_id", req.p("class_id"))) {
                Map<String, Object> m = pick(st, "student_name", "student_no");
                m.put("id", st.get("student_id"));
                list.add(m);
            }
            return ok(page(list, req.page(1), req.pageSize(10), 1));
        });

        // ---------------------------------------------------------------- family phones
        s.on("AppCXService:kinshipTelList.hdz", req -> {
            Map<String, Object> st = s.row("students", "student_id", req.p("student_id"));
            if (st == null) return fail("学生不存在");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> t : s.rows("kinship_tels", "student_id", req.p("student_id"))) {
                Map<String, Object> m = pick(t, "id", "name", "relation", "telephone");
                m.put("student_name", st.get("student_name"));
                list.add(m);
            }
            return ok(page(list, req.page(1), req.pageSize(10), 1));
        });

        s.on("AppCXService:telephoneSave.hdz", req -> {
            if (s.row("students", "student_id", req.p("student_id"), "school_id", req.p("school_id")) == null)
                return fail("学生不存在");
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("id", s.newId());
            t.put("student_id", req.p("student_id"));
            t.put("school_id", req.p("school_id"));
            s.table("kinship_tels").add(kinshipTel(t, req));
            return result("1", "保存成功", null);
        });

        s.on("AppCXService:kinshipTelUpdate.hdz", req -> {
            Map<String, Object> t = s.row("kinship_tels", "id", req.p("kinshipTel_id"), "student_id", req.p("student_id"));
            if (t == null) return fail("亲情号码不存在");
            kinshipTel(t, req);
            return result("1", "保存成功", null);
        });

        s.on("AppCXService:kinshipTelDel.hdz", req ->
                s.table("kinship_tels").remove(s.row("kinship_tels", "id", req.p("kinshipTel_id")))
                        ? result("1", "删除成功", null) : fail("亲情号码不存在"));

        // ---------------------------------------------------------------- messages to the child
        s.on("AppCXService:patriarchMsgList.hdz", req -> {
            Map<String, Object> p = s.row("parents", "user_id", req.p("patriarch_id"));
            Map<String, Object> st = s.row("students", "student_id", req.p("student_id"));
            if (p == null || st == null) return fail("家长或学生不存在");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> msg : s.rows("patriarch_msgs", "patriarch_id", req.p("patriarch_id"), "student_id", req.p("student_id"))) {
                Map<String, Object> m = pick(msg, "id", "state", "msg_content", "in_date");
                m.put("student_name", st.get("student_name"));
                m.put("patriarch_name", p.get("patriarch_name"));
                list.add(0, m);
            }
            return ok(page(list, req.page(1), req.pageSize(10), 1));
        });

        s.on("AppCXService:patriarchMSGSave.hdz", req -> {
            if (s.row("parents", "user_id", req.p("patriarch_id")) == null
                    || s.row("students", "student_id", req.p("student_id"), "school_id", req.p("school_id")) == null)
                return fail("家长或学生不存在");
            if (req.p("msg_content").isEmpty() || req.p("msg_content").length() > 50) return fail("留言内容应为1到50个字");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", s.newId());
            m.put("patriarch_id", req.p("patriarch_id"));
            m.put("student_id", req.p("student_id"));
            m.put("school_id", req.p("school_id"));
            m.put("type", req.p("type"));
            m.put("msg_content", req.p("msg_content"));
            m.put("state", "未读");
            m.put("in_date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            s.table("patriarch_msgs").add(m);
            return result("1", "留言成功", null);
        });

        s.on("AppCXService:patriarchMsgDel.hdz", req ->
                s.table("patriarch_msgs").remove(s.row("patriarch_msgs", "id", req.p("patriarchMSG_id")))
                        ? result("1", "删除成功", null) : fail("留言不存在"));

        // ---------------------------------------------------------------- password and feedback
        s.on("AppCXService:updatepwd.hdz", req -> {
            Map<String, Object> p = s.row("parents", "user_id", req.p("patriarch_id"));
            if (p == null) return fail("家长不存在");
            if (!req.p("pwd").equals(p.get("pwd"))) return fail("旧密码错误");
            if (req.p("pwdo").isEmpty() || !req.p("pwdo").equals(req.p("pwdn"))) return fail("两次输入的新密码不一致");
            p.put("pwd", req.p("pwdo"));
            return result("1", "密码修改成功，请重新登录", null);
        });

        s.on("AppCXService:feedBack.hdz", req -> {
            if (s.row("parents", "user_id", req.p("user_id")) == null) return fail("用户不存在");
            if (req.p("substance").isEmpty() || req.p("contact").isEmpty()) return fail("请填写反馈内容和联系方式");
            Map<String, Object> f = pick(new LinkedHashMap<>(req.params), "user_id", "substance", "contact", "apptype",
                    "devicetype", "appversion", "systemversion");
            f.put("id", s.newId());
            s.table("feedbacks").add(f);
            return result("1", "反馈成功", null);
        });

        // ---------------------------------------------------------------- pages of the about screen and the "more" cell
        s.on("WebAction:subtool.hdz", req -> Web.page("功能介绍", req.user, "<p>" + StubServer.esc(req.p("apptype")) + " · "
                + StubServer.esc(req.p("type")) + " · 版本 " + StubServer.esc(req.p("version_no")) + "</p>"));

        s.on("WebAction:appHelplist.hdz", req -> {
            StringBuilder sb = new StringBuilder();
            for (Map<String, Object> h : s.rows("app_help", "app_type", req.p("type")))
                sb.append("<h3>").append(StubServer.esc(h.get("question"))).append("</h3><p>").append(StubServer.esc(h.get("answer"))).append("</p>");
            return Web.page("常见问题", req.user, sb.toString());
        });

        s.on("APIForAPP:appMore.hdz", req -> {
            Map<String, Object> sc = s.row("schools", "school_id", req.p("school_id"));
            return Web.page("更多", req.user, sc == null ? "<p>学校不存在</p>" : "<p>" + StubServer.esc(sc.get("school_name")) + "</p>");
        });

        // ---------------------------------------------------------------- app download QR
        // XML (read by XmlReader): the QR image's address and the download address of the app for this platform.
        s.on("APIForAPP:getQRcodesDisplay.hdz", req -> {
            Map<String, Object> d = s.row("app_downloads", "type", req.p("type"));
            if (d == null || !"patriarch".equals(req.p("AppType"))) return xmlResult("0", "没有该二维码", null);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("QRcodes", "http://" + req.host + "/JXT3/qrcode.do?type=" + req.p("type"));
            m.put("DownloadUrl", "http://" + req.host + "/" + d.get("path"));
            return xmlResult("1", "", m);
        });

        s.on("qrcode.do", req -> {
            Map<String, Object> d = s.row("app_downloads", "type", req.p("type"));
            if (d == null) return fail("没有该二维码");
            BitMatrix qr = new QRCodeWriter().encode("http://" + req.host + "/" + d.get("path"), BarcodeFormat.QR_CODE, 200, 200);
            BufferedImage img = new BufferedImage(qr.getWidth(), qr.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < qr.getWidth(); x++)
                for (int y = 0; y < qr.getHeight(); y++) img.setRGB(x, y, qr.get(x, y) ? 0x000000 : 0xFFFFFF);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            StubServer.Reply reply = new StubServer.Reply("image/png", "");
            reply.data = png.toByteArray();
            return reply;
        });
    }

    /** The fields of a family phone that the editor sends. */
    static Map<String, Object> kinshipTel(Map<String, Object> t, StubServer.Req req) {
        t.put("name", req.p("name"));
        t.put("relation", req.p("relation"));
        t.put("telephone", req.p("telephone"));
        return t;
    }
}
