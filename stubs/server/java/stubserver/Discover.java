// Stand-in server endpoints: the class circle, class world and publicity column feeds.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.esc;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.now;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.str;

class Discover {

    static final String API = "jxt.api.APIForAPP3!";

    static void register(final StubServer s) {
        // ---------------------------------------------------------------- class circle and class world
        for (final String kind : new String[]{"CLASS_CIRCLE", "CLASS_WORLD"}) {
            String name = kind.equals("CLASS_CIRCLE") ? "classCircle" : "classHeaven";

            s.on(API + name + "DynamicsList.hdz", req -> {
                Map<String, Object> me = req.user;
                Map<String, Object> st = childOf(s, me, req.p("student_id"));
                if (st == null) return fail("学生不存在");
                List<Map<String, Object>> all = new ArrayList<>();
                for (Map<String, Object> p : s.rows("discover_posts", "kind", kind, "school_id", str(st.get("school_id"))))
                    if (kind.equals("CLASS_WORLD") || str(p.get("class_id")).equals(str(st.get("class_id")))) all.add(p);
                all.sort(NEWEST);
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> p : StubServer.page(all, req.page(1), req.pageSize(5), 1))
                    out.add(postRow(s, req, p, str(me.get("user_id"))));
                return ok(out);
            });

            s.on(API + name + "SetLikeOrCancel.hdz", req -> {
                Map<String, Object> p = s.row("discover_posts", "id", req.p("topic_id"), "kind", kind);
                String uid = req.p("user_id");
                if (p == null || nameOf(s, uid).isEmpty()) return fail("动态不存在");
                boolean like = !toggle(s.table("discover_likes"), "post_id", req.p("topic_id"), uid);
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("isLike", String.valueOf(like));
                d.put("users", likers(s, "discover_likes", "post_id", req.p("topic_id")));
                return ok(d);
            });

            s.on(API + name + "CmtOrReply.hdz", req -> {
                Map<String, Object> p = s.row("discover_posts", "id", req.p("item_id"), "kind", kind);
                String uid = req.p("user_id");
                if (p == null || nameOf(s, uid).isEmpty() || req.p("content").trim().isEmpty()) return fail("评论失败");
                // A reply names the comment it answers as topic_id; a comment names the post itself.
                if (!req.p("topic_id").equals(req.p("item_id"))
                        && s.row("discover_comments", "id", req.p("topic_id"), "item_id", req.p("item_id")) == null) return fail("评论不存在");
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("id", s.newId());
                c.put("item_id", req.p("item_id"));
                c.put("creater_id", uid);
                c.put("to_id", req.p("to_id"));
                c.put("comment_content", req.p("content"));
                c.put("create_date", now());
                s.table("discover_comments").add(c);
                return ok(commentRow(s, c));
            });
        }

        s.on(API + "setFavoriteOrCancel.hdz", req -> {
            Map<String, Object> p = s.row("discover_posts", "id", req.p("id"));
            String uid = req.p("user_id");
            if (p == null || nameOf(s, uid).isEmpty()) return fail("动态不存在");
            boolean collected = !toggle(s.table("discover_favorites"), "post_id", req.p("id"), uid);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("isCollection", String.valueOf(collected));
            return ok(d);
        });

        // A publish comes as multipart without the session: the parent is named by the form fields.
        for (final String kind : new String[]{"CLASS_CIRCLE", "CLASS_WORLD"}) {
            s.on(API + (kind.equals("CLASS_CIRCLE") ? "classCircle" : "classHeaven") + "Publish.hdz", req -> {
                Map<String, Object> parent = s.row("parents", "user_id", req.p("user_id"));
                Map<String, Object> st = childOf(s, parent, req.p("student_id"));
                String content = req.p("content").trim();
                if (st == null || content.isEmpty() || content.length() > 150) return fail("发布失败");
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("id", s.newId());
                p.put("kind", kind);
                p.put("school_id", str(st.get("school_id")));
                p.put("class_id", kind.equals("CLASS_CIRCLE") ? str(st.get("class_id")) : "");
                p.put("creater_id", req.p("user_id"));
                p.put("create_date", now());
                p.put("dynamics_content", content);
                s.table("discover_posts").add(p);
                int n = 0;
                for (Map.Entry<String, byte[]> f : req.files.entrySet()) {
                    if (n == 9) break;
                    Map<String, Object> pic = new LinkedHashMap<>();
                    pic.put("post_id", p.get("id"));
                    pic.put("path", "upload/discover/" + p.get("id") + "_" + (++n) + ".jpg");
                    pic.put("part", f.getKey());
                    pic.put("size", String.valueOf(f.getValue().length));
                    s.table("discover_pics").add(pic);
                    s.files.put((String) pic.get("path"), f.getValue());
                }
                return ok(null);
            });
        }

        // ---------------------------------------------------------------- publicity column
        s.on(API + "publicityColumnDynamicsList.hdz", req -> {
            Map<String, Object> st = childOf(s, req.user, req.p("student_id"));
            if (st == null) return fail("学生不存在");
            List<Map<String, Object>> all = s.rows("publicity", "school_id", str(st.get("school_id")));
            all.sort(NEWEST);
            String uid = str(req.user.get("user_id"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> t : StubServer.page(all, req.page(1), req.pageSize(5), 1)) {
                Map<String, Object> m = publicityFields(s, t, uid);
                m.put("id", str(t.get("id")));
                m.put("school_id", str(t.get("school_id")));
                m.put("user_type", typeOf(s, str(t.get("creater_id"))));
                m.put("head_pic", headOf(s, str(t.get("creater_id"))));
                m.put("leftDay", str(t.get("leftDay")));
                List<Map<String, Object>> pics = s.rows("publicity_pics", "topic_id", str(t.get("id")));
                m.put("pic_small", pics.isEmpty() ? "" : picUrl(req, pics.get(0), true));
                out.add(m);
            }
            return ok(out);
        });

        s.on(API + "publicityColumnDetail.hdz", req -> {
            Map<String, Object> t = s.row("publicity", "id", req.p("topic_id"));
            if (t == null) return fail("公示不存在");
            Map<String, Object> m = publicityFields(s, t, str(req.user == null ? req.p("user_id") : req.user.get("user_id")));
            m.put("publicity_content", str(t.get("publicity_content")));
            m.put("student_list", str(t.get("student_list")));
            List<Map<String, Object>> pics = new ArrayList<>();
            for (Map<String, Object> pic : s.rows("publicity_pics", "topic_id", str(t.get("id")))) pics.add(pics(req, pic));
            m.put("pic_list", pics);
            return ok(m);
        });

        s.on(API + "publicityColumnSetLikeOrCancel.hdz", req -> {
            String uid = req.p("user_id");
            if (s.row("publicity", "id", req.p("topic_id")) == null || nameOf(s, uid).isEmpty()) return fail("公示不存在");
            boolean like = !toggle(s.table("publicity_likes"), "topic_id", req.p("topic_id"), uid);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("isLike", String.valueOf(like));
            d.put("users", likers(s, "publicity_likes", "topic_id", req.p("topic_id")));
            return ok(d);
        });

        s.on(API + "publicityColumnCmtClassTopic.hdz", req -> {
            Map<String, Object> t = s.row("publicity", "id", req.p("topic_id"));
            String uid = req.p("user_id");
            if (t == null || nameOf(s, uid).isEmpty() || req.p("content").trim().isEmpty()) return fail("异议失败");
            if (str(t.get("leftDay")).isEmpty()) return fail("异议结束");
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("id", s.newId());
            c.put("topic_id", req.p("topic_id"));
            c.put("creater_id", uid);
            c.put("comment_content", req.p("content"));
            c.put("create_date", now());
            s.table("publicity_comments").add(c);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("user_code", nameOf(s, uid));
            d.put("comment_content", req.p("content"));
            return ok(d);
        });

        // ---------------------------------------------------------------- H5 pages of the "+" menu
        s.on("mobile.my.MyPublishAction!index.hdz", req -> {
            Map<String, Object> user = req.user;
            if (user == null) return StubServer.html("<html><body><h1>我的发布</h1><p>请先登录</p></body></html>");
            String uid = str(user.get("user_id"));
            StringBuilder sb = new StringBuilder("<html><body><h1>我的发布</h1><p>").append(esc(nameOf(s, uid))).append("</p><ul>");
            List<Map<String, Object>> mine = s.rows("discover_posts", "creater_id", uid);
            mine.sort(NEWEST);
            for (Map<String, Object> p : mine)
                sb.append("<li>").append(esc(p.get("create_date"))).append(' ').append(esc(p.get("dynamics_content")))
                        .append(" 赞").append(s.rows("discover_likes", "post_id", str(p.get("id"))).size())
                        .append(" 评论").append(s.rows("discover_comments", "item_id", str(p.get("id"))).size()).append("</li>");
            return StubServer.html(sb.append("</ul></body></html>").toString());
        });

        s.on("mobile.my.MyCommentAction!index.hdz", req -> {
            Map<String, Object> user = req.user;
            if (user == null) return StubServer.html("<html><body><h1>收到的评论</h1><p>请先登录</p></body></html>");
            String uid = str(user.get("user_id"));
            StringBuilder sb = new StringBuilder("<html><body><h1>收到的评论</h1><p>").append(esc(nameOf(s, uid))).append("</p><ul>");
            for (Map<String, Object> c : s.table("discover_comments")) {
                Map<String, Object> p = s.row("discover_posts", "id", str(c.get("item_id")));
                boolean toMe = uid.equals(str(c.get("to_id"))) || p != null && uid.equals(str(p.get("creater_id"))) && str(c.get("to_id")).isEmpty();
                if (toMe && !uid.equals(str(c.get("creater_id"))))
                    sb.append("<li>").append(esc(nameOf(s, str(c.get("creater_id"))))).append(": ").append(esc(c.get("comment_content")))
                            .append(" (").append(esc(p == null ? "" : p.get("dynamics_content"))).append(")</li>");
            }
            return StubServer.html(sb.append("</ul></body></html>").toString());
        });
    }

    // ---------------------------------------------------------------- helpers

    static final Comparator<Map<String, Object>> NEWEST = (a, b) -> {
        int c = str(b.get("create_date")).compareTo(str(a.get("create_date")));
        return c != 0 ? c : Long.compare(Long.parseLong(str(b.get("id"))), Long.parseLong(str(a.get("id"))));
    };

    /** The student the parent asks about, when that parent is bound to the student. */
    static Map<String, Object> childOf(StubServer s, Map<String, Object> parent, String studentId) {
        if (parent == null || s.row("bindings", "user_id", str(parent.get("user_id")), "student_id", studentId) == null) return null;
        return s.row("students", "student_id", studentId);
    }

    /** The name a parent or teacher is shown under; "" for an unknown id. */
    static String nameOf(StubServer s, String userId) {
        Map<String, Object> p = s.row("parents", "user_id", userId);
        if (p != null) return str(p.get("patriarch_name"));
        Map<String, Object> t = s.row("teachers", "user_id", userId);
        return t == null ? "" : str(t.get("teacher_name"));
    }

    static String typeOf(StubServer s, String userId) {
        return s.row("parents", "user_id", userId) != null ? "patriarch" : "teacher";
    }

    static String headOf(StubServer s, String userId) {
        Map<String, Object> p = s.row("parents", "user_id", userId);
        return str((p != null ? p : s.row("teachers", "user_id", userId)).get("img_url"));
    }

    /** Adds the (key, user) row, or removes it when present; tells whether it was present. */
    static boolean toggle(List<Map<String, Object>> table, String key, String id, String userId) {
        for (Iterator<Map<String, Object>> it = table.iterator(); it.hasNext(); ) {
            Map<String, Object> r = it.next();
            if (id.equals(str(r.get(key))) && userId.equals(str(r.get("user_id")))) {
                it.remove();
                return true;
            }
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put(key, id);
        r.put("user_id", userId);
        table.add(r);
        return false;
    }

    /** The names of those who liked, comma-separated in the order they liked. */
    static String likers(StubServer s, String table, String key, String id) {
        StringBuilder sb = new StringBuilder();
        for (Map<String, Object> l : s.rows(table, key, id)) sb.append(sb.length() > 0 ? "," : "").append(nameOf(s, str(l.get("user_id"))));
        return sb.toString();
    }

    static String picUrl(StubServer.Req req, Map<String, Object> pic, boolean small) {
        return "http://" + req.host + "/JXT3/" + pic.get("path") + (small ? "?size=small" : "");
    }

    static Map<String, Object> pics(StubServer.Req req, Map<String, Object> pic) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("picPath", picUrl(req, pic, false));
        m.put("picPath_small", picUrl(req, pic, true));
        return m;
    }

    static Map<String, Object> commentRow(StubServer s, Map<String, Object> c) {
        Map<String, Object> m = StubServer.pick(c, "id", "item_id", "creater_id", "to_id", "comment_content", "create_date");
        m.put("user_code_creater", nameOf(s, str(c.get("creater_id"))));
        m.put("user_code", nameOf(s, str(c.get("to_id"))));
        return m;
    }

    /** One post of a feed as DiscoverAdapter reads it, seen by the given user. */
    static Map<String, Object> postRow(StubServer s, StubServer.Req req, Map<String, Object> p, String userId) {
        String id = str(p.get("id")), creater = str(p.get("creater_id"));
        Map<String, Object> m = StubServer.pick(p, "id", "school_id", "creater_id", "create_date", "dynamics_content");
        m.put("user_code", nameOf(s, creater));
        m.put("user_type", typeOf(s, creater));
        m.put("head_pic", headOf(s, creater));
        m.put("like_logic_id", s.row("discover_likes", "post_id", id, "user_id", userId) != null ? "1" : "0");
        m.put("favorite_logic_id", s.row("discover_favorites", "post_id", id, "user_id", userId) != null ? "1" : "0");
        m.put("like_list", likers(s, "discover_likes", "post_id", id));
        List<Map<String, Object>> pics = new ArrayList<>();
        for (Map<String, Object> pic : s.rows("discover_pics", "post_id", id)) pics.add(pics(req, pic));
        m.put("pic_list", pics);
        List<Map<String, Object>> comments = new ArrayList<>();
        for (Map<String, Object> c : s.rows("discover_comments", "item_id", id)) comments.add(commentRow(s, c));
        m.put("comment_list", comments);
        return m;
    }

    /** The fields that the publicity list and detail share. */
    static Map<String, Object> publicityFields(StubServer s, Map<String, Object> t, String userId) {
        String id = str(t.get("id"));
        Map<String, Object> m = StubServer.pick(t, "publicity_title", "create_date", "check_state");
        m.put("user_code", nameOf(s, str(t.get("creater_id"))));
        m.put("like_logic_id", s.row("publicity_likes", "topic_id", id, "user_id", userId) != null ? "1" : "0");
        m.put("like_list", likers(s, "publicity_likes", "topic_id", id));
        List<Map<String, Object>> yy = new ArrayList<>();
        for (Map<String, Object> c : s.rows("publicity_comments", "topic_id", id)) {
            Map<String, Object> y = StubServer.pick(c, "id", "comment_content", "create_date");
            y.put("user_code_creater", nameOf(s, str(c.get("creater_id"))));
            yy.add(y);
        }
        m.put("yy_list", yy);
        return m;
    }
}
