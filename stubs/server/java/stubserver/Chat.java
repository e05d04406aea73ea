// Stand-in server endpoints: friends, groups, contacts, chat history and sent notices.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.now;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.pick;
import static stubserver.StubServer.result;
import static stubserver.StubServer.str;
import static stubserver.StubServer.xmlResult;

class Chat {

    static void register(final StubServer s) {
        // ------------------------------------------------------------ users and friends

        s.on("jxt.api.RongAPIForAPP3:getUserInfo.hdz", req -> {
            Map<String, Object> u = user(s, req.p("user_id"));
            if (u == null) return fail("用户不存在");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", name(u));
            m.put("img_url", str(u.get("img_url")));
            m.put("subject", str(u.get("subject")));
            return ok(m);
        });

        // The friends of user_id made since lasttime (all when empty); msg is the time to send next.
        s.on("jxt.api.RongAPIForAPP3:getMyFriends.hdz", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> f : s.rows("friends", "user_id", req.p("user_id"))) {
                Map<String, Object> u = user(s, str(f.get("friend_id")));
                if (u == null || str(f.get("update_time")).compareTo(req.p("lasttime")) < 0) continue;
                Map<String, Object> m = pick(f, "logic_id", "friend_id");
                m.put("remark_name", name(u));
                m.put("img_url", str(u.get("img_url")));
                list.add(m);
            }
            return result("1", now(), list);
        });

        // Users of the school whose name holds the keyword, but the asker.
        s.on("jxt.api.RongAPIForAPP3:getFriend.hdz", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            List<Map<String, Object>> all = new ArrayList<>(s.rows("parents", "school_id", req.p("school_id")));
            all.addAll(s.rows("teachers", "school_id", req.p("school_id")));
            for (Map<String, Object> u : all) {
                if (u.get("user_id").equals(req.p("user_id")) || !name(u).contains(req.p("keyword"))) continue;
                Map<String, Object> m = pick(u, "user_id", "img_url");
                m.put("name", name(u));
                list.add(m);
            }
            return ok(list);
        });

        s.on("jxt.api.RongAPIForAPP3:friendRequestValidate.hdz", req -> {
            String me = req.p("user_id"), other = req.p("friend_id");
            if (user(s, other) == null || me.equals(other)) return fail("用户不存在");
            if (s.row("friends", "user_id", me, "friend_id", other) != null) return fail("你们已经是好友了");
            if (s.row("friend_requests", "from_id", me, "to_id", other, "type", "1") != null) return fail("已经发送过好友请求");
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("id", s.newId());
            r.put("from_id", me);
            r.put("to_id", other);
            r.put("content", "我是" + name(user(s, me)));
            r.put("type", "1");
            r.put("create_date", now());
            s.table("friend_requests").add(r);
            return ok(null);
        });

        // Requests to user_id, newest first: type 1 waits for an answer, 2 was accepted.
        s.on("jxt.api.RongAPIForAPP3:friendNew.hdz", req -> {
            List<Map<String, Object>> all = sorted(s.rows("friend_requests", "to_id", req.p("user_id")), "create_date", true);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> r : StubServer.page(all, req.page(1), req.pageSize(10), 1)) {
                Map<String, Object> u = user(s, str(r.get("from_id")));
                Map<String, Object> m = pick(r, "content", "type");
                m.put("friend_id", str(r.get("from_id")));
                m.put("name", u == null ? "" : name(u));
                m.put("img_url", u == null ? "" : str(u.get("img_url")));
                list.add(m);
            }
            return ok(list);
        });

        // Accepting friend_id's request to user_id makes them friends both ways.
        s.on("jxt.api.RongAPIForAPP3:friendAdd.hdz", req -> {
            String me = req.p("user_id"), other = req.p("friend_id");
            Map<String, Object> r = s.row("friend_requests", "from_id", other, "to_id", me, "type", "1");
            if (r == null) return fail("没有这个好友请求");
            r.put("type", "2");
            for (String[] pair : new String[][]{{me, other}, {other, me}}) {
                Map<String, Object> f = new LinkedHashMap<>();
                f.put("logic_id", s.newId());
                f.put("user_id", pair[0]);
                f.put("friend_id", pair[1]);
                f.put("update_time", now());
                s.table("friends").add(f);
            }
            return ok(null);
        });

        s.on("jxt.api.RongAPIForAPP3:friendDel.hdz", req -> {
            String me = req.p("user_id"), other = req.p("friend_id");
            if (s.row("friends", "user_id", me, "friend_id", other) == null) return fail("你们还不是好友");
            s.table("friends").removeAll(s.rows("friends", "user_id", me, "friend_id", other));
            s.table("friends").removeAll(s.rows("friends", "user_id", other, "friend_id", me));
            return ok(null);
        });

        // ------------------------------------------------------------ groups

        s.on("jxt.api.RongAPIForAPP3:getGroupListByUserId.hdz", req -> {
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> m : s.rows("chat_group_members", "user_id", req.p("user_id"))) {
                Map<String, Object> g = s.row("chat_groups", "group_id", str(m.get("group_id")), "school_id", req.p("school_id"));
                if (g != null) mine.add(groupRow(s, g));
            }
            return ok(StubServer.page(mine, req.page(1), req.pageSize(10), 1));
        });

        // Groups of the school with the keyword in their name that the asker is not in.
        s.on("RongAPIForAPP:getGroupList.hdz", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> g : s.rows("chat_groups", "school_id", req.p("school_id")))
                if (str(g.get("group_name")).contains(req.p("keyword"))
                        && s.row("chat_group_members", "group_id", str(g.get("group_id")), "user_id", req.p("user_id")) == null)
                    list.add(groupRow(s, g));
            return ok(list);
        });

        s.on("jxt.api.RongAPIForAPP3:queryGroupUserInfoList.hdz", req -> {
            Map<String, Object> g = s.row("chat_groups", "group_id", req.p("group_id"));
            if (g == null) return fail("群组不存在");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> m : s.rows("chat_group_members", "group_id", req.p("group_id"))) {
                Map<String, Object> u = user(s, str(m.get("user_id")));
                if (u == null) continue;
                boolean teacher = u.containsKey("teacher_name");
                Map<String, Object> row = pick(m, "user_id", "member_role");
                row.put("member_name", name(u));
                row.put("group_type", str(g.get("group_type")));
                row.put("member_type", teacher ? "4" : "3");
                row.put("subject", str(u.get("subject")));
                row.put("student_name", teacher ? "" : childName(s, u, str(g.get("class_id"))));
                row.put("status", "1");
                row.put("img_url", str(u.get("img_url")));
                list.add(row);
            }
            return ok(list);
        });

        // A member leaves; the logged-in user may take out only themselves, or anyone when they made the group.
        s.on("jxt.api.RongAPIForAPP3:quitGroup.hdz", req -> {
            Map<String, Object> g = s.row("chat_groups", "group_id", req.p("group_id"));
            Map<String, Object> m = s.row("chat_group_members", "group_id", req.p("group_id"), "user_id", req.p("user_id"));
            if (g == null || m == null) return fail("不是群成员");
            String who = req.user == null ? "" : str(req.user.get("user_id"));
            if (!who.equals(req.p("user_id")) && !who.equals(g.get("creater_id"))) return fail("没有权限");
            s.table("chat_group_members").remove(m);
            return ok(null);
        });

        s.on("jxt.api.RongAPIForAPP3:dismissGroup.hdz", req -> {
            Map<String, Object> g = s.row("chat_groups", "group_id", req.p("group_id"));
            if (g == null || !req.p("user_id").equals(g.get("creater_id"))) return fail("只有群主可以解散该群");
            s.table("chat_groups").remove(g);
            s.table("chat_group_members").removeAll(s.rows("chat_group_members", "group_id", req.p("group_id")));
            return ok(null);
        });

        s.on("RongAPIForAPP:refreshGroupInfo.hdz", req -> {
            Map<String, Object> g = s.row("chat_groups", "group_id", req.p("group_id"));
            if (g == null || req.user == null || !str(req.user.get("user_id")).equals(g.get("creater_id"))) return fail("没有权限");
            if (req.p("group_name").trim().isEmpty()) return fail("群名不能为空");
            g.put("group_name", req.p("group_name"));
            return ok(null);
        });

        s.on("RongAPIForAPP:createGroup4User.hdz", req -> {
            if (user(s, req.p("user_id")) == null) return fail("用户不存在");
            Map<String, Object> g = new LinkedHashMap<>();
            g.put("group_id", s.newId());
            g.put("group_name", req.p("group_name"));
            g.put("group_type", "3");
            g.put("class_id", "");
            g.put("creater_id", req.p("user_id"));
            g.put("school_id", req.p("school_id"));
            g.put("img_url", "");
            s.table("chat_groups").add(g);
            addMember(s, g, req.p("user_id"), "2");
            for (String id : req.p("member_ids").split(",")) if (user(s, id) != null) addMember(s, g, id, "1");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", g.get("group_id"));
            m.put("group_name", g.get("group_name"));
            return ok(m);
        });

        // Joins one user or several (comma-separated) to a group.
        s.on("RongAPIForAPP:joinGroup.hdz", req -> {
            Map<String, Object> g = s.row("chat_groups", "group_id", req.p("group_id"));
            if (g == null) return fail("群组不存在");
            int added = 0;
            for (String id : req.p("user_id").split(","))
                if (user(s, id) != null && s.row("chat_group_members", "group_id", req.p("group_id"), "user_id", id) == null) {
                    addMember(s, g, id, "1");
                    added++;
                }
            return added == 0 ? fail("已经在群里了") : ok(null);
        });

        // The school's work groups.
        s.on("RongAPIForAPP:getGroupTeacher.hdz", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> g : s.rows("chat_groups", "school_id", req.p("school_id"), "group_type", "2"))
                list.add(groupRow(s, g));
            return ok(StubServer.page(list, req.page(1), req.pageSize(10), 1));
        });

        // ------------------------------------------------------------ chat history (XML)

        // type 1: between user_id and to_id; type 4: in group to_id. Newest first, filtered by content and dates.
        s.on("APIForAPP:getChatRecording.hdz", req -> {
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> r : s.rows("chat_records", "type", req.p("type"))) {
                String from = str(r.get("from_id")), to = str(r.get("to_id")), day = str(r.get("create_date")).substring(0, 10);
                boolean talk = req.p("type").equals("4") ? to.equals(req.p("to_id"))
                        : from.equals(req.p("user_id")) && to.equals(req.p("to_id")) || from.equals(req.p("to_id")) && to.equals(req.p("user_id"));
                if (!talk || !str(r.get("msg_content")).contains(req.p("content"))) continue;
                if (!req.p("starttime").isEmpty() && day.compareTo(req.p("starttime")) < 0) continue;
                if (!req.p("endtime").isEmpty() && day.compareTo(req.p("endtime")) > 0) continue;
                all.add(r);
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> r : StubServer.page(sorted(all, "create_date", true), req.page(1), req.pageSize(10), 1)) {
                Map<String, Object> m = pick(r, "msg_content", "create_date");
                Map<String, Object> u = user(s, str(r.get("from_id")));
                m.put("from_name", u == null ? "" : name(u));
                list.add(m);
            }
            return xmlResult("1", "成功", list);
        });

        // ------------------------------------------------------------ sent notices

        s.on("AppCXService:myNoticeList.hdz", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            List<Map<String, Object>> mine = sorted(s.rows("sent_notices", "user_id", req.p("user_id"), "school_id", req.p("school_id")), "create_date", true);
            for (Map<String, Object> n : StubServer.page(mine, req.page(1), req.pageSize(10), 1)) {
                int read = 0, all = 0;
                for (Map<String, Object> r : s.rows("notice_receivers", "msg_id", str(n.get("msg_id")))) {
                    all++;
                    if (!str(r.get("read_date")).isEmpty()) read++;
                }
                Map<String, Object> m = pick(n, "msg_id", "msg_content", "create_date");
                m.put("yesRead", String.valueOf(read));
                m.put("noRead", String.valueOf(all - read));
                list.add(m);
            }
            return ok(list);
        });

        // Who read (isRead 1) or did not read (0) one of the asker's notices.
        s.on("AppCXService:myNoticeMemberList.hdz", req -> {
            if (s.row("sent_notices", "msg_id", req.p("msg_id"), "user_id", req.p("user_id")) == null) return fail("通知不存在");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> r : s.rows("notice_receivers", "msg_id", req.p("msg_id"))) {
                boolean read = !str(r.get("read_date")).isEmpty();
                if (req.params.containsKey("isRead") && read != req.p("isRead").equals("1")) continue;
                Map<String, Object> u = user(s, str(r.get("user_id")));
                Map<String, Object> m = pick(r, "read_date");
                m.put("name", u == null ? "" : name(u));
                list.add(m);
            }
            return ok(StubServer.page(list, req.page(1), req.pageSize(10), 1));
        });

        // ------------------------------------------------------------ parent contacts

        // The parents of the classes of the asker's children (not the asker), and the unregistered
        // guardians there (status 0); rows changed since lasttime; msg is the time to send next.
        s.on("jxt.api.RongAPIForAPP3:getClassPatriarchList.hdz", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String classId : myClasses(s, req.p("user_id"))) {
                Map<String, Object> cl = s.row("classes", "class_id", classId);
                for (Map<String, Object> c : members(s, classId, req.p("user_id"))) {
                    if (str(c.get("update_time")).compareTo(req.p("lasttime")) < 0) continue;
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("logic_id", c.get("USERID") + "_" + c.get("student_id"));
                    m.put("user_id", c.get("USERID"));
                    m.put("student_name", c.get("XMVVV"));
                    m.put("login_name", c.get("login_name"));
                    m.put("img_url", c.get("img_url"));
                    m.put("telephone", c.get("PHONE"));
                    m.put("status", c.get("status"));
                    m.put("class_name", str(cl.get("class_name")));
                    m.put("student_id", c.get("student_id"));
                    list.add(m);
                }
            }
            return result("1", now(), list);
        });

        // The contact groups of the asker's classes, each with its parents.
        s.on("jxt.api.RongAPIForAPP3:getGroupsAndMembers4Patriarch.hdz", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String classId : myClasses(s, req.p("user_id")))
                for (Map<String, Object> g : s.rows("contact_groups", "class_id", classId, "school_id", req.p("school_id"))) {
                    Map<String, Object> m = pick(g, "FZID", "FZNAME", "BZRID");
                    List<Map<String, Object>> kids = new ArrayList<>();
                    for (Map<String, Object> c : members(s, classId, req.p("user_id")))
                        kids.add(pick(c, "USERID", "XMVVV", "PHONE", "img_url", "status", "student_id"));
                    m.put("map", kids);
                    list.add(m);
                }
            return ok(list);
        });

        s.on("APIForAPP:addGuardianByStudentId.hdz", req -> {
            Map<String, Object> g = s.row("guardians", "student_id", req.p("student_id"), "school_id", req.p("school_id"));
            if (g == null) return xmlResult("0", "没有该学生的家长信息", null);
            return xmlResult("1", "成功", pick(g, "patriarch_name", "telephone"));
        });

        // An invitation by SMS to the guardian of student_id, sent by the head of the student's class.
        s.on("APIForAPP:addInviteRegisteredMsg.hdz", req -> {
            Map<String, Object> g = s.row("guardians", "student_id", req.p("student_id"), "school_id", req.p("school_id"));
            if (g == null || s.row("contact_groups", "class_id", str(g.get("class_id")), "BZRID", req.p("user_id")) == null)
                return xmlResult("0", "邀请失败", null);
            Map<String, Object> inv = pick(g, "student_id", "telephone");
            inv.put("user_id", req.p("user_id"));
            inv.put("content", req.p("content"));
            inv.put("create_date", now());
            s.table("invitations").add(inv);
            return xmlResult("1", "成功邀请", null);
        });
    }

    // ---------------------------------------------------------------- helpers

    /** A parent or a teacher by user id. */
    static Map<String, Object> user(StubServer s, String id) {
        Map<String, Object> u = s.row("parents", "user_id", id);
        return u != null ? u : s.row("teachers", "user_id", id);
    }

    static String name(Map<String, Object> u) {
        return str(u.containsKey("teacher_name") ? u.get("teacher_name") : u.get("patriarch_name"));
    }

    /** The name of the parent's child in the class (any child when the class is not given). */
    static String childName(StubServer s, Map<String, Object> parent, String classId) {
        for (Map<String, Object> b : s.rows("bindings", "user_id", str(parent.get("user_id")))) {
            Map<String, Object> st = s.row("students", "student_id", str(b.get("student_id")));
            if (st != null && (classId.isEmpty() || classId.equals(st.get("class_id")))) return str(st.get("student_name"));
        }
        return "";
    }

    static List<Map<String, Object>> sorted(List<Map<String, Object>> rows, final String key, boolean newestFirst) {
        List<Map<String, Object>> out = new ArrayList<>(rows);
        Comparator<Map<String, Object>> c = Comparator.comparing(r -> str(r.get(key)));
        Collections.sort(out, newestFirst ? c.reversed() : c);
        return out;
    }

    static Map<String, Object> groupRow(StubServer s, Map<String, Object> g) {
        Map<String, Object> m = pick(g, "group_id", "group_name", "creater_id", "img_url");
        m.put("size", String.valueOf(s.rows("chat_group_members", "group_id", str(g.get("group_id"))).size()));
        return m;
    }

    static void addMember(StubServer s, Map<String, Object> g, String userId, String role) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("group_id", g.get("group_id"));
        m.put("user_id", userId);
        m.put("member_role", role);
        s.table("chat_group_members").add(m);
    }

    /** The classes of a parent's children. */
    static List<String> myClasses(StubServer s, String userId) {
        List<String> out = new ArrayList<>();
        for (Map<String, Object> b : s.rows("bindings", "user_id", userId)) {
            Map<String, Object> st = s.row("students", "student_id", str(b.get("student_id")));
            if (st != null && !out.contains(str(st.get("class_id")))) out.add(str(st.get("class_id")));
        }
        return out;
    }

    /**
     * The parents of a class but the asker, one per child (status 1), then the unregistered guardians
     * (status 0, no user id), with the keys of the contact tree.
     */
    static List<Map<String, Object>> members(StubServer s, String classId, String asker) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> st : s.rows("students", "class_id", classId))
            for (Map<String, Object> b : s.rows("bindings", "student_id", str(st.get("student_id")))) {
                Map<String, Object> p = s.row("parents", "user_id", str(b.get("user_id")));
                if (p == null || p.get("user_id").equals(asker)) continue;
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("USERID", p.get("user_id"));
                c.put("XMVVV", str(st.get("student_name")));
                c.put("PHONE", str(p.get("mobile")));
                c.put("img_url", str(p.get("img_url")));
                c.put("status", "1");
                c.put("student_id", str(st.get("student_id")));
                c.put("login_name", str(p.get("user_code")));
                c.put("update_time", str(p.get("update_time")));
                out.add(c);
            }
        for (Map<String, Object> g : s.rows("guardians", "class_id", classId)) {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("USERID", "");
            c.put("XMVVV", str(g.get("student_name")));
            c.put("PHONE", str(g.get("telephone")));
            c.put("img_url", "");
            c.put("status", "0");
            c.put("student_id", str(g.get("student_id")));
            c.put("login_name", "");
            c.put("update_time", str(g.get("update_time")));
            out.add(c);
        }
        return out;
    }
}
