// Stand-in server endpoints: the repair reports (szhxy): a user's reports, the repairer's list, categories with
// their repairers, places, filing and editing with photos, delete, declare, evaluate and marking done.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.xmlResult;

class Repair {

    static final String API = "szhxy.mobile.api.BaseService:", MOD = "szhxy.mobile.module.BaoZhangApi:";
    static final String NEW = "待申报", OPEN = "未处理", DONE = "已处理", RATED = "已评价";

    static void register(final StubServer s) {
        s.on(API + "getWXLB.hdz", req -> xmlResult("1", "", s.table("repair_categories")));
        s.on(API + "getBXDD.hdz", req -> xmlResult("1", "", s.table("repair_places")));

        // my reports, and the repairer's (declared ones only), each searchable by status or a word
        s.on(API + "getBaoZhang.hdz", req -> list(s, req, "BXBXRY", req.p("USER_CODE"), null));
        s.on(MOD + "myBaoZhangSearch.hdz", req -> list(s, req, "BXBXRY", req.p("USER_CODE"), req.p("keyword")));
        s.on(MOD + "weixiulist.hdz", req -> list(s, req, "BXYHID", repairerId(s, req.p("USER_CODE")), null));
        s.on(MOD + "weixiuBaoZhangSearch.hdz", req -> list(s, req, "BXYHID", repairerId(s, req.p("USER_CODE")), req.p("keyword")));

        // multipart, without a session: the user comes from USER_CODE; with BXID it edits a report not yet declared
        s.on(API + "insertOrUpdateBX.hdz", req -> {
            Map<String, Object> user = s.row("parents", "user_code", req.p("USER_CODE"));
            if (user == null) return xmlResult("0", "用户不存在", null);
            if (s.row("repair_categories", "BX_LBID", req.p("BX_LBID")) == null) return xmlResult("0", "维修类别不存在", null);
            if (s.row("repair_places", "SRP_ID", req.p("SRP_ID")) == null) return xmlResult("0", "维修地点不存在", null);
            if (s.row("repairers", "user_id", req.p("ID")) == null) return xmlResult("0", "维修人员不存在", null);
            Map<String, Object> r;
            if (req.p("BXID").isEmpty()) {
                r = new LinkedHashMap<>();
                r.put("BXID", s.newId());
                r.put("BXBXRY", user.get("user_code"));
                r.put("BX_YHID", user.get("user_id"));
                r.put("BXSJ", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                r.put("BXWXZT", NEW);
                r.put("BXPJ", "");
                s.table("repair_reports").add(r);
            } else {
                r = s.row("repair_reports", "BXID", req.p("BXID"), "BXBXRY", req.p("USER_CODE"));
                if (r == null) return xmlResult("0", "报障单不存在", null);
                if (!NEW.equals(r.get("BXWXZT"))) return xmlResult("0", "只有待申报的报障可以修改", null);
            }
            r.put("BXLXFS", req.p("BX_SJHMV"));
            r.put("BXLB", req.p("BX_LBID"));
            r.put("BXYHID", req.p("ID"));
            r.put("BXDD", req.p("SRP_ID"));
            r.put("XXDZ", req.p("XXDZ"));
            r.put("BXGZMS", req.p("BXGZMS"));
            // the photos sent are the report's photos now
            s.table("repair_photos").removeAll(s.rows("repair_photos", "BXID", (String) r.get("BXID")));
            List<String> names = new ArrayList<>();
            for (Map.Entry<String, byte[]> f : req.files.entrySet()) {
                String name = r.get("BXID") + "_" + f.getKey() + ".png";
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("filename", name);
                p.put("BXID", r.get("BXID"));
                s.table("repair_photos").add(p);
                s.files.put(name, f.getValue());
                names.add(name);
            }
            r.put("TUPIAN_LJ", String.join(",", names));
            return xmlResult("1", "保存成功", null);
        });

        s.on(API + "delMyBZ.hdz", req -> {
            Map<String, Object> r = mine(s, req);
            if (r == null || !NEW.equals(r.get("BXWXZT"))) return xmlResult("0", "不能删除该报障", null);
            s.table("repair_reports").remove(r);
            s.table("repair_photos").removeAll(s.rows("repair_photos", "BXID", (String) r.get("BXID")));
            return xmlResult("1", "删除成功", null);
        });
        s.on(API + "sendReport.hdz", req -> move(mine(s, req), NEW, OPEN, "申报成功", "不能申报该报障"));
        s.on(API + "bxPingJia.hdz", req -> {
            Map<String, Object> r = mine(s, req);
            if (r != null && DONE.equals(r.get("BXWXZT")) && !req.p("BXPJ").isEmpty()) r.put("BXPJ", req.p("BXPJ"));
            return move(r, DONE, RATED, "评价成功", "不能评价该报障");
        });
        s.on(MOD + "weixiuYiChuLi.hdz", req -> {
            Map<String, Object> r = s.row("repair_reports", "BXID", req.p("BXID"));
            boolean mine = r != null && req.user != null && String.valueOf(req.user.get("user_id")).equals(r.get("BXYHID"));
            return move(mine ? r : null, OPEN, DONE, "处理成功", "不能处理该报障");
        });
    }

    /** The logged-in user's own report named by BXID (null when unknown, someone else's or no one logged in). */
    static Map<String, Object> mine(StubServer s, StubServer.Req req) {
        return req.user == null ? null : s.row("repair_reports", "BXID", req.p("BXID"), "BXBXRY", String.valueOf(req.user.get("user_code")));
    }

    static StubServer.Reply move(Map<String, Object> r, String from, String to, String okText, String failText) {
        if (r == null || !from.equals(r.get("BXWXZT"))) return xmlResult("0", failText, null);
        r.put("BXWXZT", to);
        return xmlResult("1", okText, null);
    }

    static String repairerId(StubServer s, String userCode) {
        Map<String, Object> w = s.row("repairers", "user_code", userCode);
        return w == null ? null : (String) w.get("user_id");
    }

    /** Reports whose key field is the given value, newest first, matching the keyword (a status, or a word in the text), paged. */
    static StubServer.Reply list(StubServer s, StubServer.Req req, String key, String value, String keyword) {
        if (value == null || value.isEmpty()) return fail("用户不存在");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : s.rows("repair_reports", key, value)) {
            Map<String, Object> v = view(s, r);
            if (key.equals("BXYHID") && NEW.equals(v.get("BXWXZT"))) continue;
            if (keyword != null && !matches(v, keyword)) continue;
            out.add(v);
        }
        out.sort((a, b) -> Long.compare(Long.parseLong((String) b.get("BXID")), Long.parseLong((String) a.get("BXID"))));
        return ok(StubServer.page(out, req.page(1), req.pageSize(20), 1));
    }

    static boolean matches(Map<String, Object> v, String keyword) {
        if (keyword.equals(NEW) || keyword.equals(OPEN) || keyword.equals(DONE) || keyword.equals(RATED)) return keyword.equals(v.get("BXWXZT"));
        for (String k : new String[] {"BXGZMS", "XXDZ", "BX_LBMC", "SRP_NAME", "BXYHMC", "BXBXRY"})
            if (String.valueOf(v.get(k)).contains(keyword)) return true;
        return false;
    }

    /** A report as the screens read it: every field a string, with the category, place and repairer names. */
    static Map<String, Object> view(StubServer s, Map<String, Object> r) {
        Map<String, Object> v = StubServer.pick(r, "BXID", "BXBXRY", "BX_YHID", "BXLXFS", "BXSJ", "BXLB", "BXYHID", "BXDD",
                "XXDZ", "BXGZMS", "TUPIAN_LJ", "BXWXZT", "BXPJ");
        Map<String, Object> c = s.row("repair_categories", "BX_LBID", (String) v.get("BXLB"));
        Map<String, Object> p = s.row("repair_places", "SRP_ID", (String) v.get("BXDD"));
        Map<String, Object> w = s.row("repairers", "user_id", (String) v.get("BXYHID"));
        v.put("BX_LBMC", c == null ? "" : c.get("BX_LBMC"));
        v.put("SRP_NAME", p == null ? "" : p.get("SRP_NAME"));
        v.put("BXYHMC", w == null ? "" : w.get("name"));
        return v;
    }
}
