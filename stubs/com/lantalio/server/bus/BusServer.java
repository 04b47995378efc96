/** Stand-in for the remote bus API server: answers each service in-process from the request and bus-data.json. */
package com.lantalio.server.bus;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;

public final class BusServer {

    static final JSONObject DATA = load();

    public static String handle(String service, String paramJson) {
        JSONObject p = paramJson == null ? null : JSON.parseObject(paramJson);
        if (p == null) {
            p = new JSONObject();
        }
        JSONObject reply;
        try {
            switch (service) {
                case "BUS_SEARCH_STATION_TO_STATION": reply = BusLines.search(p); break;
                case "TRAIN_RECOMMEND": reply = trainRecommend(p); break;
                case "BUS_ORDER_BOOKING": reply = BusLines.booking(p); break;
                case "BUS_ORDER_SUBMIT": reply = BusOrders.submit(p); break;
                case "BUS_ORDER_DETAIL": reply = BusOrders.detail(p); break;
                case "BUS_ORDER_DEAL": reply = BusOrders.deal(p); break;
                case "PAY_NOTIFY": reply = BusOrders.paid(p); break;
                case "BUS_FAQ": reply = faq(p); break;
                case "BUS_CONFIG": reply = config(p); break;
                case "BUS_IMAGE_BANNER": reply = reply(0, null, new JSONObject().fluentPut("banners", DATA.getJSONArray("banners"))); break;
                case "TRAIN_INDEX": reply = notices(); break;
                case "BUS_CITY_LIST": reply = cityList(p); break;
                default: reply = reply(-1, "未知的服务：" + service, null);
            }
        } catch (RuntimeException e) {
            reply = reply(-1, "请求参数有误", null);
        }
        return reply.toJSONString();
    }

    static JSONObject reply(int code, String des, JSONObject data) {
        JSONObject r = new JSONObject();
        r.put("bstatus", new JSONObject().fluentPut("code", code).fluentPut("des", des));
        if (data != null) {
            r.put("data", data);
        }
        return r;
    }

    static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static JSONObject station(String name) {
        JSONObject s = DATA.getJSONObject("stations").getJSONObject(name);
        JSONObject info = new JSONObject().fluentPut("name", name);
        if (s != null) {
            info.putAll(s);
        }
        return info;
    }

    /** Trains from dep to arr on date, in the TrainInfo shape. */
    static JSONArray trains(String dep, String arr, String date) {
        JSONArray list = new JSONArray();
        for (Object o : DATA.getJSONArray("trains")) {
            JSONObject t = (JSONObject) o;
            if (t.getString("dep").equals(dep) && t.getString("arr").equals(arr)) {
                int minutes = BusLines.minutes(t.getString("aTime")) - BusLines.minutes(t.getString("dTime"));
                if (minutes < 0) {
                    minutes += 24 * 60;
                }
                JSONObject info = new JSONObject();
                info.put("trainNumber", t.getString("trainNumber"));
                info.put("dTime", t.getString("dTime"));
                info.put("aTime", t.getString("aTime"));
                info.put("time", minutes / 60 + "小时" + minutes % 60 + "分");
                info.put("dStation", t.getString("dStation"));
                info.put("aStation", t.getString("aStation"));
                info.put("priceMsg", t.getString("price"));
                info.put("jumpTo", "qunaraphone://railway/detail?trainNo=" + t.getString("trainNumber")
                        + "&dep=" + t.getString("dStation") + "&arr=" + t.getString("aStation") + "&date=" + date);
                list.add(info);
            }
        }
        return list;
    }

    private static JSONObject trainRecommend(JSONObject p) {
        String dep = p.getString("dep");
        String arr = p.getString("arr");
        String date = p.getString("depDate");
        JSONArray trains = trains(dep, arr, date);
        if (trains.isEmpty()) {
            return reply(11001, "暂无" + dep + "到" + arr + "的火车车次", null);
        }
        String min = null;
        for (Object o : trains) {
            String price = ((JSONObject) o).getString("priceMsg");
            if (min == null || BusLines.money(price).compareTo(BusLines.money(min)) < 0) {
                min = price;
            }
        }
        JSONObject data = new JSONObject();
        data.put("dCity", dep);
        data.put("aCity", arr);
        data.put("trainSize", trains.size());
        data.put("minPrice", min);
        data.put("jumpTo", "qunaraphone://railway/search?railwayType=twostation&dep=" + dep + "&arr=" + arr + "&date=" + date);
        return reply(0, null, data);
    }

    private static JSONObject faq(JSONObject p) {
        JSONObject periods = DATA.getJSONObject("periods");
        JSONObject data = new JSONObject();
        data.putAll(periods);
        JSONObject text = DATA.getJSONObject("faq").getJSONObject(String.valueOf(p.getIntValue("type")));
        if (text != null) {
            String station = stationOf(p.getString("extParam"), p.getString("orderNo"));
            data.put("title", text.getString("title"));
            data.put("contents", text.getString("contents").replace("{station}", station == null ? "出发车站" : station));
            data.put("insuranceQueryUrl", text.getString("insuranceQueryUrl"));
            JSONObject insurance = p.getJSONObject(p.getIntValue("type") == 4 ? "insuranceGift" : "insurance");
            if (insurance != null && !isEmpty(insurance.getString("instruction"))) {
                data.put("contents", insurance.getString("instruction") + "\n" + data.getString("contents"));
            }
        }
        return reply(0, null, data);
    }

    private static String stationOf(String extParam, String orderNo) {
        JSONObject order = orderNo == null ? null : BusOrders.ORDERS.get(orderNo);
        if (order != null) {
            return order.getJSONObject("coach").getString("depStation");
        }
        JSONObject line = BusLines.lineOf(extParam);
        return line == null ? null : line.getString("depStation");
    }

    private static JSONObject config(JSONObject p) {
        String user = p.getString("userName");
        JSONArray msgs = new JSONArray();
        for (Object o : DATA.getJSONArray("extendShareMsgs")) {
            JSONObject m = (JSONObject) ((JSONObject) o).clone();
            m.put("shareMsg", m.getString("shareMsg").replace("{user}", isEmpty(user) ? "好友" : user));
            msgs.add(m);
        }
        return reply(0, null, new JSONObject().fluentPut("extendShareMsgs", msgs));
    }

    private static JSONObject notices() {
        JSONArray list = new JSONArray();
        try {
            for (Object o : DATA.getJSONArray("notices")) {
                JSONObject n = (JSONObject) o;
                list.add(new JSONObject()
                        .fluentPut("hight", n.getIntValue("hight"))
                        .fluentPut("srcUrl", "data:text/html;charset=utf-8,"
                                + URLEncoder.encode(n.getString("html"), "UTF-8").replace("+", "%20"))
                        .fluentPut("toUrl", n.getString("toUrl")));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return reply(0, null, new JSONObject().fluentPut("notices", list));
    }

    private static JSONObject cityList(JSONObject p) {
        String depCity = p.getString("depCity");
        boolean arrivals = p.getIntValue("type") == 2;
        Set<String> found = new LinkedHashSet<>();
        for (String key : new String[]{"lines", "trains"}) {
            for (Object o : DATA.getJSONArray(key)) {
                JSONObject route = (JSONObject) o;
                if (!arrivals) {
                    found.add(route.getString("dep"));
                } else if (route.getString("dep").equals(depCity)) {
                    found.add(route.getString("arr"));
                }
            }
        }
        JSONArray cities = new JSONArray();
        for (Object c : DATA.getJSONArray("cities")) {
            if (found.contains(c)) {
                cities.add(new JSONObject().fluentPut("name", c));
            }
        }
        return reply(0, null, new JSONObject().fluentPut("cities", cities));
    }

    private static JSONObject load() {
        try (InputStream in = BusServer.class.getResourceAsStream("bus-data.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("bus-data.json not readable", e);
        }
    }
}
