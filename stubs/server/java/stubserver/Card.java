// Stand-in server endpoints: the school card, bills, records, statistics and payment orders.
package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.now;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.xmlResult;

class Card {

    static void register(final StubServer s) {
        // Balance and loss state of the child's card (JSON).
        s.on("APIForAPP:BalanceByStudentId.hdz", req -> {
            String refused = mayActFor(s, req, req.p("student_id"));
            if (refused != null) return fail(refused);
            Map<String, Object> card = s.row("cards", "student_id", req.p("student_id"), "school_id", req.p("school_id"));
            if (card == null) return fail("该学生未登记一卡通");
            return ok(StubServer.pick(card, "balance", "time", "card_id", "card_status"));
        });

        // Report the card lost, and lift the report (XML code/text).
        s.on("APIForAPP:reportTheLossSave.hdz", req -> {
            Map<String, Object> card = ownCard(s, req);
            if (card == null) return xmlResult("0", "没有该卡", null);
            if ("2".equals(card.get("card_status"))) return xmlResult("0", "该卡已挂失", null);
            card.put("card_status", "2");
            logLoss(s, req, card, "挂失", req.p("content"));
            return xmlResult("1", "挂失成功", null);
        });
        s.on("APIForAPP:liftingReportTheLoss.hdz", req -> {
            Map<String, Object> card = ownCard(s, req);
            if (card == null) return xmlResult("0", "没有该卡", null);
            if (!"2".equals(card.get("card_status"))) return xmlResult("0", "该卡未挂失", null);
            card.put("card_status", "1");
            logLoss(s, req, card, "解除挂失", "");
            return xmlResult("1", "解除挂失成功", null);
        });

        // Consumption and recharge records, newest first, narrowed by start_date/end_date (yyyy-MM-dd).
        s.on("APPService:cashlist.hdz", req -> records(s, req, "cash_records", "money", "place", "time"));
        s.on("APPService:chargelist.hdz", req -> records(s, req, "charge_records", "money", "type", "time"));

        // Bills: the paid orders for the child (to_id), newest first.
        s.on("AlipayAPI:billList.hdz", req -> {
            String refused = mayActFor(s, req, req.p("to_id"));
            if (refused != null) return fail(refused);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> o : s.rows("orders", "to_id", req.p("to_id"), "trade_status", "1"))
                list.add(StubServer.pick(o, "out_trade_no", "status", "total_fee", "type", "gmt_create"));
            list.sort(Comparator.comparing((Map<String, Object> m) -> (String) m.get("gmt_create")).reversed());
            return ok(StubServer.page(list, req.page(1), req.pageSize(10), 1));
        });

        // Totals per year (date_type 1) or month (2) of consumption (type 1) or recharge (type 2), XML.
        s.on("APIForAPP:moneyReport.hdz", req -> {
            Map<String, Object> card = ownCard(s, req);
            if (card == null) return xmlResult("0", "没有该卡", null);
            TreeMap<String, BigDecimal> sums = totals(s, req, card);
            List<Map<String, Object>> groups = new ArrayList<>();
            BigDecimal all = BigDecimal.ZERO;
            for (String period : sums.descendingKeySet()) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("money", money(sums.get(period)));
                m.put("time", period);
                groups.add(m);
                all = all.add(sums.get(period));
            }
            int page = req.page(1);
            List<Map<String, Object>> list = StubServer.page(groups, page, req.pageSize(10), 1);
            if (page == 1) {
                Map<String, Object> total = new LinkedHashMap<>();
                total.put("money", money(all));
                total.put("total", "1");
                list.add(0, total);
            }
            return xmlResult("1", "", list);
        });
        s.on("APIForAPP:moneyReport_All.hdz", req -> {
            Map<String, Object> card = ownCard(s, req);
            if (card == null) return xmlResult("0", "没有该卡", null);
            BigDecimal all = BigDecimal.ZERO;
            for (BigDecimal v : totals(s, req, card).values()) all = all.add(v);
            return xmlResult("1", money(all), null);
        });

        // Recharge fee rates by amount (XML list of min, max, discount).
        s.on("AlipayAPI:discount.hdz", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> d : s.rows("pay_discounts", "school_id", req.p("school_id")))
                list.add(StubServer.pick(d, "min", "max", "discount"));
            return xmlResult("1", "", list);
        });

        // Payment orders: created unpaid; the payment itself never happens here.
        s.on("AlipayAPI:orderAdd.hdz", req -> {
            Object o = newOrder(s, req, "支付宝");
            if (o instanceof String) return fail((String) o);
            Map<String, Object> order = StubServer.castMap(o);
            Map<String, Object> st = s.row("students", "student_id", (String) order.get("to_id"));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("partner", "standin-" + order.get("school_id"));
            m.put("seller_id", "card-" + order.get("school_id"));
            m.put("out_trade_no", order.get("out_trade_no"));
            m.put("subject", "一卡通充值");
            m.put("body", st.get("student_name") + "一卡通充值" + order.get("price") + "元");
            m.put("total_fee", order.get("total_fee"));
            m.put("notify_url", "http://" + req.host + "/JXT3/AlipayAPI:callback.hdz");
            m.put("sign", md5(m.toString()));
            m.put("sign_type", "MD5");
            return ok(m);
        });
        s.on("WXpayAPI3:orderAdd.hdz", req -> {
            Object o = newOrder(s, req, "微信");
            if (o instanceof String) return fail((String) o);
            Map<String, Object> order = StubServer.castMap(o);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("appid", "standin-wx");
            m.put("partnerid", "standin-" + order.get("school_id"));
            m.put("prepayid", "wx" + order.get("out_trade_no"));
            m.put("noncestr", md5(order.get("out_trade_no") + "nonce").substring(0, 16));
            m.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            m.put("package", "Sign=WXPay");
            m.put("sign", md5(m.toString()));
            return ok(m);
        });
    }

    /** Null when the logged-in parent may see the student's card, else why not. */
    static String mayActFor(StubServer s, StubServer.Req req, String studentId) {
        if (req.user == null) return "请先登录";
        if (s.row("students", "student_id", studentId) == null) return "没有该学生";
        if (s.row("bindings", "user_id", String.valueOf(req.user.get("user_id")), "student_id", studentId) == null) return "不是您绑定的学生";
        return null;
    }

    /** The card named by card_id when it belongs to a child of the logged-in parent. */
    static Map<String, Object> ownCard(StubServer s, StubServer.Req req) {
        Map<String, Object> card = s.row("cards", "card_id", req.p("card_id"));
        return card == null || mayActFor(s, req, (String) card.get("student_id")) != null ? null : card;
    }

    static void logLoss(StubServer s, StubServer.Req req, Map<String, Object> card, String action, String content) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("card_id", card.get("card_id"));
        m.put("user_id", String.valueOf(req.user.get("user_id")));
        m.put("action", action);
        m.put("content", content);
        m.put("time", now());
        s.table("card_losses").add(m);
    }

    static StubServer.Reply records(StubServer s, StubServer.Req req, String table, String... keys) {
        String refused = mayActFor(s, req, req.p("student_id"));
        if (refused != null) return fail(refused);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> r : s.rows(table, "student_id", req.p("student_id"), "school_id", req.p("school_id")))
            if (within((String) r.get("time"), req.p("start_date"), req.p("end_date"))) list.add(StubServer.pick(r, keys));
        list.sort(Comparator.comparing((Map<String, Object> m) -> (String) m.get("time")).reversed());
        return ok(StubServer.page(list, req.page(1), req.pageSize(10), 1));
    }

    /** Whether a time lies between the bounds, each compared at its own precision (a year, a month, a day); empty = open. */
    static boolean within(String time, String from, String to) {
        return (from.isEmpty() || time.substring(0, Math.min(time.length(), from.length())).compareTo(from) >= 0)
                && (to.isEmpty() || time.substring(0, Math.min(time.length(), to.length())).compareTo(to) <= 0);
    }

    /** Sums of the card holder's consumption (type 1) or recharge (other) per year or month, within starttime/endtime. */
    static TreeMap<String, BigDecimal> totals(StubServer s, StubServer.Req req, Map<String, Object> card) {
        String table = "1".equals(req.p("type")) ? "cash_records" : "charge_records";
        int len = "2".equals(req.p("date_type")) ? 7 : 4;
        TreeMap<String, BigDecimal> sums = new TreeMap<>();
        for (Map<String, Object> r : s.rows(table, "student_id", (String) card.get("student_id"))) {
            String time = (String) r.get("time");
            if (!within(time, req.p("starttime"), req.p("endtime"))) continue;
            sums.merge(time.substring(0, len), new BigDecimal((String) r.get("money")), BigDecimal::add);
        }
        return sums;
    }

    /** Stores an unpaid order for the child (to_id, or in the older form the child's number as student_id), or says why not. */
    static Object newOrder(StubServer s, StubServer.Req req, String payType) {
        Map<String, Object> st = req.params.containsKey("to_id") ? s.row("students", "student_id", req.p("to_id"))
                : s.row("students", "student_no", req.p("student_id"));
        if (st == null) return "没有该学生";
        String refused = mayActFor(s, req, (String) st.get("student_id"));
        if (refused != null) return refused;
        if (!req.p("school_id").equals(st.get("school_id"))) return "该学生不属于该学校";
        BigDecimal price;
        try {
            price = new BigDecimal(req.p("price"));
        } catch (NumberFormatException e) {
            return "充值金额有误";
        }
        if (price.signum() <= 0) return "充值金额须大于0";
        BigDecimal rate = BigDecimal.ZERO;
        for (Map<String, Object> d : s.rows("pay_discounts", "school_id", req.p("school_id")))
            if (price.compareTo(new BigDecimal((String) d.get("min"))) >= 0 && price.compareTo(new BigDecimal((String) d.get("max"))) <= 0)
                rate = new BigDecimal((String) d.get("discount"));
        BigDecimal fee = price.multiply(rate).setScale(1, RoundingMode.HALF_EVEN);
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("out_trade_no", "T" + s.newId());
        o.put("user_id", String.valueOf(req.user.get("user_id")));
        o.put("to_id", st.get("student_id"));
        o.put("school_id", st.get("school_id"));
        o.put("price", money(price));
        o.put("fee", money(fee));
        o.put("total_fee", money(price.add(fee)));
        o.put("type", payType);
        o.put("biz_type", req.p("biz_type").isEmpty() ? "card" : req.p("biz_type"));
        o.put("trade_status", "0");
        o.put("status", "0");
        o.put("gmt_create", now());
        s.table("orders").add(o);
        return o;
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
