// Stand-in server endpoints: dorm management and scoring, the head teacher's dorm rankings and class students,
// timetable, publicity with its item detail, and the campus network portal.
package stubserver;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.pick;
import static stubserver.StubServer.xmlResult;

class Dorm {

    static final String SZ = "szhxy.mobile.api.BaseService:", PB = "szhxy.mobile.module.BanZhuRenLookPingbiApi:", DS = "service/DormService_";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(final StubServer s) {
        // ---------------------------------------------------------------- buildings, floors, rooms
        s.on(SZ + "getLDXX.hdz", req -> xmlResult("1", "成功", picks(s.table("dorm_buildings"), "LDID", "LDMCV", "LCNUM")));

        s.on(SZ + "getFJXX.hdz", req -> s.row("dorm_buildings", "LDID", req.p("LDID")) == null ? xmlResult("0", "楼栋不存在", null)
                : xmlResult("1", "成功", picks(s.rows("dorm_rooms", "LDID", req.p("LDID"), "SSLC", req.p("SSLC")), "FJMCV", "FJID")));

        // A room's occupants (also what its QR code names): <stu> items, the score titles and, per
        // student and title, a root field a<XSID><KEY>. An unknown room gives an empty body.
        s.on(DS + "getFJXS.do", req -> {
            Map<String, Object> room = s.row("dorm_rooms", "FJID", req.p("FJID"), "LDID", req.p("LDID"));
            if (room == null) return new StubServer.Reply("text/xml;charset=UTF-8", "");
            Map<String, Object> building = s.row("dorm_buildings", "LDID", req.p("LDID"));
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result>");
            StringBuilder stus = new StringBuilder();
            for (Map<String, Object> bed : s.rows("dorm_beds", "FJID", req.p("FJID"))) {
                Map<String, Object> st = student(s, (String) bed.get("XSID"));
                Map<String, Object> m = new LinkedHashMap<>(pick(bed, "CWID", "CWBHV", "FJID", "XSID", "LXVV"));
                m.put("XMVVV", st.get("XMVVV"));
                m.put("XHVVV", st.get("XHVVV"));
                m.put("BJID", st.get("BJID"));
                m.put("BJMCV", st.get("BJMCV"));
                m.put("ZSID", room.get("FJID"));
                m.put("TPLJV", "");
                m.put("LDMCV", building.get("LDMCV"));
                m.put("SSLC", room.get("SSLC"));
                m.put("FJMCV", room.get("FJMCV"));
                stus.append("<stu>");
                StubServer.xmlFields(stus, m);
                stus.append("</stu>");
                if (!"".equals(bed.get("XSID"))) {
                    int[] today = sums(s, (String) bed.get("XSID"), LocalDate.now(), LocalDate.now());
                    sb.append(field("a" + bed.get("XSID") + "JF", today[0])).append(field("a" + bed.get("XSID") + "KF", today[1]));
                }
            }
            sb.append(stus);
            sb.append("<title><KEY>JF</KEY><TEXT>今日加分</TEXT></title><title><KEY>KF</KEY><TEXT>今日扣分</TEXT></title>");
            return new StubServer.Reply("text/xml;charset=UTF-8", sb.append("</result>").toString());
        });

        // ---------------------------------------------------------------- scoring
        s.on(DS + "getPFGZ.do", req -> xmlResult("1", "成功", picks(s.rows("dorm_rules", "TYPE", req.p("TYPE")), "PFGZID", "GZMCV", "GZFL")));

        s.on(DS + "ssPF.do", req -> {
            Map<String, Object> bed = s.row("dorm_beds", "XSID", req.p("XSID"), "FJID", req.p("FJID"));
            if (req.p("XSID").isEmpty() || bed == null) return xmlResult("0", "该宿舍没有这个学生", null);
            if (req.p("selectValue").isEmpty()) return xmlResult("0", "请选择评分项", null);
            String[] ids = req.p("selectValue").split(",");
            for (String id : ids)
                if (s.row("dorm_rules", "PFGZID", id) == null) return xmlResult("0", "评分规则不存在", null);
            for (String id : ids) {
                Map<String, Object> score = new LinkedHashMap<>();
                score.put("PFJLID", s.newId());
                score.put("XSID", req.p("XSID"));
                score.put("FJID", req.p("FJID"));
                score.put("PFGZID", id);
                score.put("DFR", nameOf(s, req.p("USER_CODE")));
                score.put("RQXX", StubServer.now());
                s.table("dorm_scores").add(score);
            }
            return xmlResult("1", "评分成功", null);
        });

        s.on(DS + "getLSPF.do", req -> {
            if (s.row("dorm_beds", "XSID", req.p("XSID")) == null) return fail("学生不存在");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> sc : history(s, req.p("XSID"))) {
                Map<String, Object> rule = s.row("dorm_rules", "PFGZID", (String) sc.get("PFGZID"));
                Map<String, Object> m = new LinkedHashMap<>(pick(sc, "PFJLID", "DFR"));
                m.put("GZMCV", rule.get("GZMCV"));
                m.put("RQXX", when(sc).format(TIME));
                m.put("GZLX", rule.get("GZLX"));
                m.put("GZFL", rule.get("GZFL"));
                m.put("FZXX", signed(rule));
                rows.add(m);
            }
            return ok(StubServer.page(rows, req.page(1), req.pageSize(20), 1));
        });

        s.on(DS + "deleteLSPF.do", req -> {
            Map<String, Object> sc = s.row("dorm_scores", "PFJLID", req.p("PFJLID"));
            if (sc == null) return xmlResult("0", "评分记录不存在", null);
            s.table("dorm_scores").remove(sc);
            return xmlResult("1", "删除成功", null);
        });

        // ---------------------------------------------------------------- the head teacher's rankings
        s.on(PB + "bjSSList.hdz", req -> {
            String cls = classOf(s, "user_code", req.p("USER_CODE"));
            if (cls == null) return xmlResult("0", "您不是班主任", null);
            return xmlResult("1", "成功", roomRanking(s, cls, LocalDate.now(), true));
        });

        s.on(PB + "thisWeekSusheList.hdz", req -> {
            String cls = classOf(s, "user_code", req.p("USER_CODE"));
            if (cls == null) return xmlResult("0", "您不是班主任", null);
            LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
            return xmlResult("1", "成功", StubServer.page(roomRanking(s, cls, monday, false), req.page(1), req.pageSize(10), 1));
        });

        s.on(PB + "thisWeekPersonList.hdz", req -> {
            String cls = classOf(s, "user_code", req.p("USER_CODE"));
            if (cls == null) return xmlResult("0", "您不是班主任", null);
            LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> room : classRooms(s, cls))
                for (Map<String, Object> bed : occupied(s, (String) room.get("FJID"))) rows.add(personRow(s, bed, cls, monday));
            rows.sort(Comparator.comparing((Map<String, Object> m) -> -Integer.parseInt((String) m.get("FZXX"))));
            for (int i = 0; i < rows.size(); i++) rows.get(i).put("RN", String.valueOf(i + 1));
            return xmlResult("1", "成功", StubServer.page(rows, req.page(1), req.pageSize(10), 1));
        });

        s.on(PB + "todayStudentPingBi.hdz", req -> {
            String cls = classOf(s, "user_code", req.p("USER_CODE"));
            if (cls == null) return fail("您不是班主任");
            if (s.row("dorm_rooms", "FJID", req.p("FJID")) == null) return fail("宿舍不存在");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> bed : occupied(s, req.p("FJID"))) rows.add(personRow(s, bed, cls, LocalDate.now()));
            return ok(rows);
        });

        s.on(PB + "getLSPF.hdz", req -> {
            if (s.row("dorm_beds", "XSID", req.p("XSID")) == null) return xmlResult("0", "学生不存在", null);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> sc : history(s, req.p("XSID"))) {
                Map<String, Object> rule = s.row("dorm_rules", "PFGZID", (String) sc.get("PFGZID"));
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("GZMCV", rule.get("GZMCV"));
                m.put("FZXX", signed(rule));
                m.put("DFR", sc.get("DFR"));
                m.put("RQXX", when(sc).format(TIME));
                m.put("GZLX", rule.get("GZFL"));
                rows.add(m);
            }
            return xmlResult("1", "成功", StubServer.page(rows, req.page(1), req.pageSize(10), 1));
        });

        // ---------------------------------------------------------------- timetable
        // The text is the week shown: the term's current week unless ZCVVV asks for another, kept
        // within the term; a week outside it has no courses.
        s.on(SZ + "getCourseInfo.hdz", req -> {
            Map<String, Object> user = userRow(s, "user_id", req.p("USER_ID"));
            Map<String, Object> term = user == null ? null : s.row("course_terms", "school_id", (String) user.get("school_id"));
            if (term == null) return xmlResult("0", "用户不存在", null);
            int week = req.p("ZCVVV").isEmpty() ? Integer.parseInt((String) term.get("current_week")) : Integer.parseInt(req.p("ZCVVV"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> c : s.rows("courses", "USER_ID", req.p("USER_ID")))
                if (week >= Integer.parseInt((String) c.get("ZC_FROM")) && week <= Integer.parseInt((String) c.get("ZC_TO")))
                    rows.add(pick(c, "BJMCV", "KCMCV", "ZQVVV", "JCVVV"));
            int shown = Math.max(1, Math.min(week, Integer.parseInt((String) term.get("weeks"))));
            return xmlResult("1", String.valueOf(shown), rows);
        });

        s.on(SZ + "getCourseHistory.hdz", req -> {
            Map<String, Object> user = userRow(s, "user_code", req.p("USER_CODE"));
            if (user == null) return xmlResult("0", "用户不存在", null);
            return xmlResult("1", "成功", picks(s.rows("course_swaps", "school_id", (String) user.get("school_id"), "ZCVVV1", req.p("ZCVVV")),
                    "XM2", "BZVVV", "BJMCV", "ZCVVV1", "ZQVVV1", "JCVVV1", "DAY", "XM1", "KC1", "KC2"));
        });

        // ---------------------------------------------------------------- publicity and notice detail
        s.on(SZ + "getXXDHList.hdz", req -> {
            Map<String, Object> user = userRow(s, "user_id", req.p("USER_ID"));
            if (user == null) return fail("用户不存在");
            List<Map<String, Object>> items = s.rows("publicity_items", "school_id", (String) user.get("school_id"), "menuType", req.p("menuType"));
            if (items.isEmpty()) return fail("栏目不存在");
            items.sort(Comparator.comparing((Map<String, Object> m) -> (String) m.get("CAEATE_DATE")).reversed());
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> it : items) {
                Map<String, Object> m = pick(it, "WDC_ID", "NOTICE_TITLE", "AUTHOR", "CAEATE_DATE");
                m.put("WDC_TITLE", it.get("NOTICE_TITLE"));
                m.put("ISSEE", s.row("publicity_reads", "WDC_ID", (String) it.get("WDC_ID"), "USER_ID", req.p("USER_ID")) == null ? "0" : "1");
                rows.add(m);
            }
            return ok(StubServer.page(rows, req.page(1), req.pageSize(20), 1));
        });

        // Reading an item marks it read for the logged-in user.
        s.on("APIForAPP:getAnnouncementData.hdz", req -> {
            Map<String, Object> it = s.row("publicity_items", "WDC_ID", req.p("id"));
            if (it == null) return fail("公告不存在");
            if (req.user != null && s.row("publicity_reads", "WDC_ID", req.p("id"), "USER_ID", (String) req.user.get("user_id")) == null) {
                Map<String, Object> read = new LinkedHashMap<>();
                read.put("WDC_ID", req.p("id"));
                read.put("USER_ID", req.user.get("user_id"));
                s.table("publicity_reads").add(read);
            }
            Map<String, Object> m = pick(it, "WDC_ID", "MAIN_CONT");
            m.put("WDC_TITLE", it.get("NOTICE_TITLE"));
            return ok(m);
        });

        // ---------------------------------------------------------------- campus network portal (/webAuth/)
        s.on("", req -> {
            Map<String, Object> acc = s.row("webauth_accounts", "username", req.p("username"));
            if (acc == null || !req.p("password").equals(acc.get("password")))
                return StubServer.html("<html><body><p>认证失败：用户名或密码错误</p></body></html>");
            Map<String, Object> login = new LinkedHashMap<>();
            login.put("username", req.p("username"));
            login.put("time", StubServer.now());
            s.table("webauth_logins").add(login);
            return StubServer.html("<html><body><p>认证成功，" + StubServer.esc(req.p("username")) + " 已连接校园网</p></body></html>");
        });

        // ---------------------------------------------------------------- the head teacher's class students
        // Groups with a nested <list> of students each (status "0": no parent account bound yet).
        s.on("RongAPIForAPP:getGroupsAndMembers4PStudent.hdz", req -> {
            String cls = classOf(s, "user_id", req.p("user_id"));
            Map<String, Object> cl = cls == null ? null : s.row("classes", "class_id", cls, "school_id", req.p("school_id"));
            if (cl == null) return xmlResult("0", "您不是班主任", null);
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><code>1</code><text>成功</text><list><map>");
            sb.append(field("GPID", cls)).append(field("FZNAME", cl.get("class_name"))).append("<list>");
            for (Map<String, Object> st : s.rows("students", "class_id", cls)) {
                Map<String, Object> b = s.row("bindings", "student_id", (String) st.get("student_id"));
                Map<String, Object> parent = b == null ? null : s.row("parents", "user_id", (String) b.get("user_id"));
                Map<String, Object> m = pick(st, "student_id", "student_name");
                m.put("PHONE", parent == null ? "" : parent.get("mobile"));
                m.put("img_url", "");
                m.put("status", parent == null ? "0" : "1");
                sb.append("<map>");
                StubServer.xmlFields(sb, m);
                sb.append("</map>");
            }
            return new StubServer.Reply("text/xml;charset=UTF-8", sb.append("</list></map></list></result>").toString());
        });
    }

    /** A parent or a teacher by one of his fields. */
    static Map<String, Object> userRow(StubServer s, String key, String value) {
        Map<String, Object> u = s.row("parents", key, value);
        return u != null ? u : s.row("teachers", key, value);
    }

    // ---------------------------------------------------------------- helpers

    static List<Map<String, Object>> picks(List<Map<String, Object>> rows, String... keys) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : rows) out.add(pick(r, keys));
        return out;
    }

    static String field(String name, Object value) {
        return "<" + name + ">" + StubServer.esc(value) + "</" + name + ">";
    }

    /** A boarder as the dorm screens name him: from the school's students, blank for an empty bed. */
    static Map<String, Object> student(StubServer s, String xsid) {
        Map<String, Object> m = new LinkedHashMap<>();
        Map<String, Object> st = xsid == null || xsid.isEmpty() ? null : s.row("students", "student_id", xsid);
        Map<String, Object> cl = st == null ? null : s.row("classes", "class_id", (String) st.get("class_id"));
        m.put("XMVVV", st == null ? "" : st.get("student_name"));
        m.put("XHVVV", st == null ? "" : st.get("student_no"));
        m.put("BJID", st == null ? "" : st.get("class_id"));
        m.put("BJMCV", cl == null ? "" : cl.get("class_name"));
        return m;
    }

    /** Who scored: the user's name, else the code itself. */
    static String nameOf(StubServer s, String userCode) {
        Map<String, Object> p = s.row("parents", "user_code", userCode);
        return p != null ? (String) p.get("patriarch_name") : userCode;
    }

    /** The class a head teacher leads (null when he leads none). */
    static String classOf(StubServer s, String key, String value) {
        Map<String, Object> h = value.isEmpty() ? null : s.row("head_teachers", key, value);
        return h == null ? null : (String) h.get("class_id");
    }

    /** When a score was given: set on submit, or for seeded rows a day counted from today. */
    static LocalDateTime when(Map<String, Object> score) {
        Object t = score.get("RQXX");
        if (t != null) return LocalDateTime.parse((String) t, TIME);
        return LocalDate.now().plusDays(Long.parseLong((String) score.get("DAY"))).atTime(8, 0);
    }

    static String signed(Map<String, Object> rule) {
        return ("扣分项".equals(rule.get("GZFL")) ? "-" : "+") + rule.get("FZXX");
    }

    /** A student's scores, newest first. */
    static List<Map<String, Object>> history(StubServer s, String xsid) {
        List<Map<String, Object>> out = new ArrayList<>(s.rows("dorm_scores", "XSID", xsid));
        out.sort(Comparator.comparing(Dorm::when).reversed());
        return out;
    }

    /** Bonus and deduction points of a student given from one day to another (inclusive). */
    static int[] sums(StubServer s, String xsid, LocalDate from, LocalDate to) {
        int[] r = new int[2];
        for (Map<String, Object> sc : s.rows("dorm_scores", "XSID", xsid)) {
            LocalDate d = when(sc).toLocalDate();
            if (d.isBefore(from) || d.isAfter(to)) continue;
            Map<String, Object> rule = s.row("dorm_rules", "PFGZID", (String) sc.get("PFGZID"));
            r["扣分项".equals(rule.get("GZFL")) ? 1 : 0] += Integer.parseInt((String) rule.get("FZXX"));
        }
        return r;
    }

    static List<Map<String, Object>> occupied(StubServer s, String fjid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> bed : s.rows("dorm_beds", "FJID", fjid)) if (!"".equals(bed.get("XSID"))) out.add(bed);
        return out;
    }

    /** The rooms where students of a class sleep. */
    static List<Map<String, Object>> classRooms(StubServer s, String cls) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> room : s.table("dorm_rooms"))
            for (Map<String, Object> bed : occupied(s, (String) room.get("FJID")))
                if (cls.equals(student(s, (String) bed.get("XSID")).get("BJID"))) {
                    out.add(room);
                    break;
                }
        return out;
    }

    /** An occupant with his points since a day: 加 ADDFZ, 扣 REDUCEFZ, 总 FZXX; SZBJ "是" for the teacher's class. */
    static Map<String, Object> personRow(StubServer s, Map<String, Object> bed, String cls, LocalDate from) {
        Map<String, Object> st = student(s, (String) bed.get("XSID"));
        int[] p = sums(s, (String) bed.get("XSID"), from, LocalDate.now());
        Map<String, Object> m = new LinkedHashMap<>(pick(bed, "XSID", "CWBHV"));
        m.put("XMVVV", st.get("XMVVV"));
        m.put("XHVVV", st.get("XHVVV"));
        m.put("ADDFZ", String.valueOf(p[0]));
        m.put("REDUCEFZ", String.valueOf(p[1]));
        m.put("FZXX", String.valueOf(p[0] - p[1]));
        m.put("SZBJ", cls.equals(st.get("BJID")) ? "是" : "否");
        return m;
    }

    /** The class's rooms ranked by their occupants' points since a day, best first. */
    static List<Map<String, Object>> roomRanking(StubServer s, String cls, LocalDate from, boolean withId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> room : classRooms(s, cls)) {
            int total = 0;
            for (Map<String, Object> bed : occupied(s, (String) room.get("FJID"))) {
                int[] p = sums(s, (String) bed.get("XSID"), from, LocalDate.now());
                total += p[0] - p[1];
            }
            Map<String, Object> m = withId ? pick(room, "FJID", "FJMCV", "SSLX") : pick(room, "FJMCV", "SSLX");
            m.put("FZXX", String.valueOf(total));
            rows.add(m);
        }
        rows.sort(Comparator.comparing((Map<String, Object> m) -> -Integer.parseInt((String) m.get("FZXX"))));
        return rows;
    }
}
