// Stand-in server endpoints: the knowledge articles (the lists per category, the title search and one article).
// The record searches of SearchActivity are served by the Card and Attendance areas.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

class Knowledge {

    static void register(final StubServer s) {
        // ZiXunFragment (school_id, type = the category's name) and SearchActivity's keyword search (title,
        // no school_id: the logged-in parent's school): rows newest first, paged by pageIndex/pageSize.
        s.on("AppCXService:knowledgeBaseList.hdz", req -> {
            String school = school(req);
            if (school == null) return fail("请先登录");
            String type = req.p("type"), title = req.p("title");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> a : s.rows("knowledge_articles", "school_id", school)) {
                if (!type.isEmpty() && !type.equals(a.get("type"))) continue;
                if (!title.isEmpty() && !String.valueOf(a.get("title")).contains(title)) continue;
                Map<String, Object> m = StubServer.pick(a, "id", "title", "source", "basetime", "type");
                m.put("imgurl", url(req, (String) a.get("imgurl")));
                out.add(m);
            }
            out.sort(Comparator.comparing((Map<String, Object> m) -> (String) m.get("basetime")).reversed());
            return ok(StubServer.page(out, req.page(1), req.pageSize(10), 1));
        });

        // DocumentActivity: one article of the school, its HTML (substance) with images as URLs on this server.
        s.on("AppCXService:knowledgeBaseShow.hdz", req -> {
            String school = school(req);
            Map<String, Object> a = s.row("knowledge_articles", "id", req.p("knowledgeBase_id"));
            if (school == null || a == null || !school.equals(a.get("school_id"))) return fail("没有该文章");
            Map<String, Object> m = StubServer.pick(a, "id", "title", "source", "basetime", "type");
            m.put("substance", String.valueOf(a.get("substance")).replace("src=\"upload/", "src=\"" + url(req, "upload/")));
            return ok(m);
        });
    }

    /** The school asked for, or the logged-in user's; null when neither is known. */
    static String school(StubServer.Req req) {
        if (!req.p("school_id").isEmpty()) return req.p("school_id");
        return req.user == null || req.user.get("school_id") == null ? null : String.valueOf(req.user.get("school_id"));
    }

    static String url(StubServer.Req req, String path) {
        return path == null || path.isEmpty() ? "" : "http://" + req.host + "/JXT3/" + path;
    }
}
