/** Stand-in for the bus API server's orders (part of the BusServer stand-in): orders live for the process. */
package com.lantalio.server.bus;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.lantalio.server.bus.BusServer.DATA;
import static com.lantalio.server.bus.BusServer.isEmpty;
import static com.lantalio.server.bus.BusServer.reply;

final class BusOrders {

    static final Map<String, JSONObject> ORDERS = new LinkedHashMap<>();

    private static final String UNPAID = "待支付";
    private static final String CANCELLED = "已取消";
    private static final String PAID = "已支付";
    /** actIds as BusOrderDetailActivity reads them: 2 shows the pay bar, any other goes to BUS_ORDER_DEAL as opt. */
    private static final int ACT_CANCEL = 1;
    private static final int ACT_PAY = 2;
    private static final long PAY_WINDOW = 60 * 60 * 1000L;
    private static int seq;

    static synchronized JSONObject submit(JSONObject p) {
        JSONObject person = p.getJSONObject("ticketPerson");
        if (person == null || isEmpty(person.getString("name"))) {
            return reply(12011, "请填写取票人姓名", null);
        }
        if (isEmpty(person.getString("certNo"))) {
            return reply(12011, "请填写取票人证件号码", null);
        }
        if (person.getString("phone") == null || !person.getString("phone").matches("\\d{11}")) {
            return reply(12011, "请填写正确的11位手机号码", null);
        }
        JSONObject checked = BusLines.booking(p);
        if (checked.getJSONObject("bstatus").getIntValue("code") != 0) {
            return checked;
        }
        JSONObject coach = checked.getJSONObject("data").getJSONObject("coach");
        BigDecimal fee = BusLines.money(DATA.getString("serviceFee"));
        long now = System.currentTimeMillis();

        JSONObject order = new JSONObject();
        order.put("orderNo", "B" + new SimpleDateFormat("yyMMddHHmmss").format(new Date(now)) + String.format("%03d", ++seq));
        order.put("status", UNPAID);
        order.put("orderTime", now);
        order.put("person", new JSONObject().fluentPut("name", person.getString("name").trim())
                .fluentPut("certNo", person.getString("certNo").trim()).fluentPut("phone", person.getString("phone")));
        order.put("coach", coach);
        order.put("extParam", p.getString("extParam"));
        order.put("agent", BusLines.lineOf(p.getString("extParam")).getString("agent"));
        order.put("price", coach.getString("price"));
        order.put("fee", BusLines.money(fee));
        order.put("orderPrice", BusLines.money(BusLines.money(coach.getString("price")).add(fee)));
        ORDERS.put(order.getString("orderNo"), order);

        JSONObject data = new JSONObject();
        data.put("orderNo", order.getString("orderNo"));
        data.put("orderPrice", order.getString("orderPrice"));
        data.put("afterPayTips", afterPayTips(order));
        data.put("hourRoomAction", hourRooms(coach));
        data.put("shareMsgs", shareMsgs(coach));
        data.put("ticketPerson", order.getJSONObject("person"));
        data.put("extParam", order.getString("extParam"));
        data.put("coach", coach);
        data.put("payInfo", payInfo(order));
        return reply(0, null, data);
    }

    static synchronized JSONObject detail(JSONObject p) {
        JSONObject order = find(p.getString("orderNo"), p.getString("contactPhone"));
        if (order.containsKey("bstatus")) {
            return order;
        }
        JSONObject coach = order.getJSONObject("coach");
        JSONObject person = order.getJSONObject("person");
        boolean unpaid = UNPAID.equals(order.getString("status"));
        boolean cancelled = CANCELLED.equals(order.getString("status"));
        String no = order.getString("orderNo");

        JSONObject data = new JSONObject();
        data.put("orderNo", no);
        data.put("orderStatusDes", order.getString("status"));
        data.put("orderTime", order.getString("orderTime"));
        data.put("orderPrice", order.getString("orderPrice"));
        data.put("extParam", order.getString("extParam"));
        data.put("coach", coach);
        data.put("topTip", unpaid ? "请在" + new SimpleDateFormat("HH:mm").format(new Date(order.getLongValue("orderTime") + PAY_WINDOW))
                + "前完成支付，超时订单将自动取消" : order.getString("reason"));
        data.put("haveRefundDetail", cancelled);
        if (cancelled) {
            data.put("refundDetail", new JSONObject().fluentPut("tip", "订单已取消，未产生支付，无需退款")
                    .fluentPut("refundDetailUrl", DATA.getString("refundDetailUrl") + "?orderNo=" + no)
                    .fluentPut("token", Integer.toHexString((no + person.getString("phone")).hashCode())));
        }
        JSONArray priceDetail = new JSONArray();
        priceDetail.add(new JSONObject().fluentPut("title", "车票").fluentPut("desc", "¥" + order.getString("price") + "×1人"));
        priceDetail.add(new JSONObject().fluentPut("title", "服务费").fluentPut("desc", "¥" + order.getString("fee") + "×1人"));
        data.put("priceDetail", priceDetail);
        data.put("stationInfo", BusServer.station(coach.getString("depStation")));
        data.put("mapIconUrl", "");
        data.put("agent", DATA.getJSONObject("agents").getJSONObject(order.getString("agent")));
        if (PAID.equals(order.getString("status"))) {
            data.put("ticketMsg", DATA.getString("ticketMsg").replace("{orderNo}", no).replace("{date}", coach.getString("depDate"))
                    .replace("{time}", coach.getString("depTime")).replace("{station}", coach.getString("depStation")));
        }
        JSONArray passengers = new JSONArray();
        passengers.add(passenger(person, 0));
        data.put("passengers", passengers);
        data.put("ticketPerson", passenger(person, 1));
        data.put("callCenterTagActionList", DATA.getJSONArray("helpActions"));
        data.put("warmTip", DATA.getString("warmTip").replace("{station}", coach.getString("depStation")));
        JSONArray actions = new JSONArray();
        if (unpaid) {
            actions.add(action(ACT_PAY, "立即支付"));
            actions.add(action(ACT_CANCEL, "取消订单"));
            data.put("payInfo", payInfo(order));
        }
        data.put("orderActions", actions);
        data.put("hourRoomAction", hourRooms(coach));
        data.put("afterPayTips", afterPayTips(order));
        data.put("extendActive", !DATA.getJSONArray("extendShareMsgs").isEmpty());
        data.put("checkRuleUrl", DATA.getString("checkRuleUrl"));
        data.put("shareMsgs", shareMsgs(coach));
        return reply(0, null, data);
    }

    static synchronized JSONObject deal(JSONObject p) {
        if (p.getIntValue("opt") != ACT_CANCEL) {
            return reply(18001, "暂不支持该操作", null);
        }
        JSONObject order = find(p.getString("orderNo"), p.getString("contactPhone"));
        if (order.containsKey("bstatus")) {
            return order;
        }
        if (CANCELLED.equals(order.getString("status"))) {
            return reply(18002, "订单已取消，请勿重复操作", null);
        }
        order.put("status", CANCELLED);
        order.put("reason", "订单已取消");
        return reply(0, "订单取消成功", null);
    }

    /** The pay system's notice that it took the payment (the cashier stand-in sends its pay data when it answers paid). */
    static synchronized JSONObject paid(JSONObject p) {
        JSONObject order = find(p.getString("orderNo"), p.getJSONObject("payInfo").getString("contactPhone"));
        if (order.containsKey("bstatus")) {
            return order;
        }
        if (UNPAID.equals(order.getString("status"))) {
            order.put("status", PAID);
        }
        return reply(0, null, null);
    }

    /** Seats held by orders not cancelled for the line, time and date named by extParam. */
    static synchronized int taken(String extParam) {
        int n = 0;
        for (JSONObject order : ORDERS.values()) {
            expire(order);
            if (extParam.equals(order.getString("extParam")) && !CANCELLED.equals(order.getString("status"))) {
                n++;
            }
        }
        return n;
    }

    /** The order, or a reply with the error when there is none for that number and phone. */
    private static JSONObject find(String orderNo, String phone) {
        JSONObject order = orderNo == null ? null : ORDERS.get(orderNo);
        if (order == null) {
            return reply(17001, "订单不存在", null);
        }
        if (!order.getJSONObject("person").getString("phone").equals(phone)) {
            return reply(17002, "手机号与订单不符", null);
        }
        expire(order);
        return order;
    }

    private static void expire(JSONObject order) {
        if (UNPAID.equals(order.getString("status")) && System.currentTimeMillis() > order.getLongValue("orderTime") + PAY_WINDOW) {
            order.put("status", CANCELLED);
            order.put("reason", "超时未支付，订单已自动取消");
        }
    }

    private static JSONObject passenger(JSONObject person, int type) {
        String certNo = person.getString("certNo");
        String shown = certNo.length() > 8
                ? certNo.substring(0, 4) + certNo.substring(4, certNo.length() - 4).replaceAll(".", "*") + certNo.substring(certNo.length() - 4)
                : certNo;
        JSONObject pax = new JSONObject();
        pax.put("name", person.getString("name"));
        pax.put("certTypeDes", "身份证");
        pax.put("certNoObj", new JSONObject().fluentPut("display", shown).fluentPut("value", certNo));
        pax.put("phone", person.getString("phone"));
        pax.put("type", type);
        if (type == 0) {
            pax.put("insuranceGift", new JSONObject().fluentPut("instruction", DATA.getString("insuranceGift")));
        }
        return pax;
    }

    private static JSONObject action(int actId, String menu) {
        return new JSONObject().fluentPut("actId", actId).fluentPut("menu", menu).fluentPut("msg", "").fluentPut("jumpUrl", "");
    }

    private static JSONObject payInfo(JSONObject order) {
        return new JSONObject().fluentPut("contactPhone", order.getJSONObject("person").getString("phone"))
                .fluentPut("orderPrice", order.getString("orderPrice"));
    }

    private static String afterPayTips(JSONObject order) {
        return DATA.getString("afterPayTips").replace("{phone}", order.getJSONObject("person").getString("phone"))
                .replace("{station}", order.getJSONObject("coach").getString("depStation"));
    }

    private static JSONArray hourRooms(JSONObject coach) {
        JSONArray rooms = DATA.getJSONObject("hourRooms").getJSONArray(coach.getString("arrCity"));
        return rooms == null ? new JSONArray() : rooms;
    }

    private static JSONArray shareMsgs(JSONObject coach) {
        JSONArray msgs = new JSONArray();
        for (Object o : DATA.getJSONArray("shareMsgs")) {
            JSONObject m = (JSONObject) ((JSONObject) o).clone();
            m.put("shareMsg", m.getString("shareMsg").replace("{dep}", coach.getString("depCity")).replace("{arr}", coach.getString("arrCity")));
            msgs.add(m);
        }
        return msgs;
    }
}
