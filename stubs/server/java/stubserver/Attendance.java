// Stand-in server endpoints: attendance, gate records, behaviour scores and leave requests.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Attendance {

    /** Leave types as the app's spinner lists them, sent 1-based. */
    static final String[] LEAVE_TYPES = {"事假", "病假", "其他"};

    static void register(final StubServer s) {
        // StuKaoqinActivity: the child's attendance records, XML items text1/text2/img1, newest first.
        s.on("AppCXService:getStuClockList.hdz", req -> {
            if (!mayView(s, req)) return refused();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> r : newest(s.rows("clock_records", "student_id", req.p("student_id"), "school_id", req.p("school_id")), "clock_time")) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("text1", r.get("clock_type") + "  " + r.get("place"));
                m.put("text2", r.get("clock_time"));
                m.put("img1", photo(req, r));
                out.add(m);
            }
            return StubServer.xmlItems("list", "item", StubServer.page(out, req.page(1), req.pageSize(10), 1), null);
        });

        // ZhajiIoActivity: gate in/out records, XML items text1/text2/mark1 (进门|出门)/img1, newest first.
        s.on("AppCXService:getStuIOImgList.hdz", req -> {
            if (!mayView(s, req)) return refused();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> r : newest(s.rows("gate_records", "student_id", req.p("student_id"), "school_id", req.p("school_id")), "io_time")) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("text1", r.get("gate"));
                m.put("text2", r.get("io_time"));
                m.put("mark1", r.get("direction"));
                m.put("img1", photo(req, r));
                out.add(m);
            }
            return StubServer.xmlItems("list", "item", StubServer.page(out, req.page(1), req.pageSize(10), 1), null);
        });

        // BehaveInSchoolActivity and SearchActivity: behaviour scores (JSON rows), paged, newest first,
        // within startTime..endTime (yyyy-MM-dd, either end may be left out) when given.
        s.on("APIForAPP:behaveInSchool.hdz", req -> {
            if (!mayView(s, req)) return StubServer.fail("无权查看该学生");
            String from = req.p("startTime"), to = req.p("endTime");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> r : newest(s.rows("behaviour_scores", "student_id", req.p("student_id"), "school_id", req.p("school_id")), "RQXX")) {
                String day = String.valueOf(r.get("RQXX"));
                if (!from.isEmpty() && day.compareTo(from) < 0 || !to.isEmpty() && day.compareTo(to) > 0) continue;
                out.add(StubServer.pick(r, "GZLX", "GZMCV", "FZXX", "DFR", "RQXX"));
            }
            return StubServer.ok(StubServer.page(out, req.page(1), req.pageSize(10), 1));
        });

        // KaoQianTongJiActivity: attendance summaries of the classes the user may see, counts from the
        // class's students and its late / early-leave / absent entries.
        s.on("APIForAPP:getClassClock.hdz", req -> {
            if (req.user == null) return StubServer.fail("请先登录");
            List<String> classes = classesOf(s, req);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : newest(s.table("class_clocks"), "sk_date")) {
                if (!classes.contains(String.valueOf(c.get("bjid"))) || !req.p("school_id").equals(c.get("school_id"))) continue;
                Map<String, Object> m = StubServer.pick(c, "bjid", "tgname", "sk_date", "kq_date", "qq_date", "kqtimes", "qqtimes");
                Map<String, Object> cl = s.row("classes", "class_id", (String) c.get("bjid"));
                m.put("bjmcv", cl == null ? "" : cl.get("class_name"));
                int people = s.rows("students", "class_id", (String) c.get("bjid")).size();
                int absent = exceptions(s, c, "缺勤").size();
                m.put("peopleNo", String.valueOf(people));
                m.put("late_people", String.valueOf(exceptions(s, c, "迟到").size()));
                m.put("ztpeople", String.valueOf(exceptions(s, c, "早退").size()));
                m.put("qqpeople", String.valueOf(absent));
                m.put("kqpeople", String.valueOf(people - absent));
                out.add(m);
            }
            return StubServer.ok(StubServer.page(out, req.page(1), req.pageSize(10), 1));
        });

        // KaoQianTongJiXiangQingActivity: the students of one class, date and period with one kind of entry.
        s.on("APIForAPP:getClockUse.hdz", req -> {
            if (req.user == null) return StubServer.fail("请先登录");
            Map<String, Object> c = s.row("class_clocks", "bjid", req.p("bjid"), "sk_date", req.p("date"), "tgname", req.p("clock_type"));
            if (c == null || !classesOf(s, req).contains(req.p("bjid"))) return StubServer.fail("没有该考勤记录");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> e : exceptions(s, c, req.p("type"))) {
                Map<String, Object> st = s.row("students", "student_id", (String) e.get("student_id"));
                if (st != null) out.add(StubServer.pick(st, "student_id", "student_name"));
            }
            return StubServer.ok(StubServer.page(out, req.page(1), req.pageSize(10), 1));
        });

        // QingJiaActivity: the child's leave requests, XML items text1/text2/mark1 (status)/param1 (id).
        s.on("AppCXService:getStuAskForLeaveList.hdz", req -> {
            if (!mayView(s, req)) return refused();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> r : newest(s.rows("leaves", "student_id", req.p("student_id"), "school_id", req.p("school_id")), "start_time")) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("text1", typeName(r.get("type")) + "：" + r.get("reason"));
                m.put("text2", r.get("start_time") + " 至 " + r.get("end_time"));
                m.put("mark1", r.get("status"));
                m.put("param1", r.get("id"));
                out.add(m);
            }
            return StubServer.xmlItems("list", "item", StubServer.page(out, req.page(1), req.pageSize(10), 1), null);
        });

        // QingjiaAddActivity edit mode: one request, XML <result><code/><text/><item>…</item></result>.
        s.on("AppCXService:getdetailByAskForId.hdz", req -> {
            Map<String, Object> r = ownLeave(s, req);
            if (r == null) return StubServer.xmlResult("0", "请假记录不存在", null);
            List<Map<String, Object>> item = new ArrayList<>();
            item.add(StubServer.pick(r, "id", "type", "reason", "start_time", "end_time", "status"));
            Map<String, Object> head = new LinkedHashMap<>();
            head.put("code", "1");
            head.put("text", "");
            return StubServer.xmlItems("result", "item", item, head);
        });

        // QingJiaActivity delete (only while 申请中): XML <result><code/><text/></result>.
        s.on("AppCXService:deleteDetailByAskForId.hdz", req -> {
            Map<String, Object> r = ownLeave(s, req);
            if (r == null) return StubServer.xmlResult("0", "请假记录不存在", null);
            if (!"申请中".equals(r.get("status"))) return StubServer.xmlResult("0", "该请假已处理，不能删除", null);
            s.table("leaves").remove(r);
            return StubServer.xmlResult("1", "删除成功", null);
        });

        // QingjiaAddActivity add: JSON.
        s.on("AppCXService:askForLeaveSave.hdz", req -> {
            String bad = checkLeave(s, req);
            if (bad != null) return StubServer.fail(bad);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("id", "q" + s.newId());
            r.put("school_id", req.p("school_id"));
            r.put("student_id", req.p("student_id"));
            r.put("user_id", req.user.get("user_id"));
            r.put("from_type", req.p("from_type"));
            r.put("status", "申请中");
            fillLeave(r, req);
            s.table("leaves").add(r);
            return StubServer.ok(StubServer.pick(r, "id"));
        });

        // QingjiaAddActivity edit: JSON; only the child's own request while it is 申请中.
        s.on("AppCXService:upDatesDetailByAskForId.hdz", req -> {
            Map<String, Object> r = ownLeave(s, req);
            if (r == null) return StubServer.fail("请假记录不存在");
            if (!"申请中".equals(r.get("status"))) return StubServer.fail("该请假已处理，不能修改");
            String bad = checkLeave(s, req);
            if (bad != null) return StubServer.fail(bad);
            fillLeave(r, req);
            return StubServer.ok(StubServer.pick(r, "id"));
        });
    }

    /** The logged-in parent is bound to the student asked for. */
    static boolean mayView(StubServer s, StubServer.Req req) {
        return req.user != null && s.row("bindings", "user_id", String.valueOf(req.user.get("user_id")), "student_id", req.p("student_id")) != null;
    }

    static StubServer.Reply refused() {
        return StubServer.xmlResult("0", "无权查看该学生", null);
    }

    static List<Map<String, Object>> newest(List<Map<String, Object>> rows, final String key) {
        List<Map<String, Object>> out = new ArrayList<>(rows);
        out.sort(Comparator.comparing((Map<String, Object> r) -> String.valueOf(r.get(key))).reversed());
        return out;
    }

    /** A stored photo path as a URL on this server; "" when there is none. */
    static String photo(StubServer.Req req, Map<String, Object> r) {
        String img = String.valueOf(r.get("img"));
        return img.isEmpty() ? "" : "http://" + req.host + "/JXT3/" + img;
    }

    /** Classes the user may see: a teacher's own class, a parent's children's classes. */
    static List<String> classesOf(StubServer s, StubServer.Req req) {
        List<String> out = new ArrayList<>();
        String uid = String.valueOf(req.user.get("user_id"));
        Map<String, Object> t = s.row("teachers", "user_id", uid);
        if (t != null) out.add(String.valueOf(t.get("class_id")));
        for (Map<String, Object> b : s.rows("bindings", "user_id", uid)) {
            Map<String, Object> st = s.row("students", "student_id", String.valueOf(b.get("student_id")));
            if (st != null) out.add(String.valueOf(st.get("class_id")));
        }
        return out;
    }

    static List<Map<String, Object>> exceptions(StubServer s, Map<String, Object> clock, String type) {
        return s.rows("clock_exceptions", "bjid", String.valueOf(clock.get("bjid")), "sk_date", String.valueOf(clock.get("sk_date")),
                "tgname", String.valueOf(clock.get("tgname")), "type", type);
    }

    static String typeName(Object type) {
        try {
            return LEAVE_TYPES[Integer.parseInt(String.valueOf(type)) - 1];
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The leave request named by id, when it belongs to a child of the logged-in parent. */
    static Map<String, Object> ownLeave(StubServer s, StubServer.Req req) {
        Map<String, Object> r = s.row("leaves", "id", req.p("id"));
        if (r == null || req.user == null
                || s.row("bindings", "user_id", String.valueOf(req.user.get("user_id")), "student_id", String.valueOf(r.get("student_id"))) == null)
            return null;
        return r;
    }

    static String checkLeave(StubServer s, StubServer.Req req) {
        if (req.p("id").isEmpty() && !mayView(s, req)) return "无权为该学生请假";
        if (req.p("reason").trim().isEmpty()) return "请输入请假原因";
        if (typeName(req.p("type")).isEmpty()) return "请假类型不正确";
        return null;
    }

    static void fillLeave(Map<String, Object> r, StubServer.Req req) {
        r.put("type", req.p("type"));
        r.put("reason", req.p("reason"));
        r.put("start_time", req.p("start_time"));
        r.put("end_time", req.p("end_time"));
    }
}
