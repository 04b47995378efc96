/** Stand-in for the bus API server's line search and seat check (part of the BusServer stand-in). */
package com.lantalio.server.bus;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static com.lantalio.server.bus.BusServer.DATA;
import static com.lantalio.server.bus.BusServer.isEmpty;
import static com.lantalio.server.bus.BusServer.reply;

final class BusLines {

    private static final int PAGE_SIZE = 10;
    private static final String[][] TIME_RANGES = {
            {"凌晨 00:00-06:00", "00:00-06:00"}, {"上午 06:00-12:00", "06:00-12:00"},
            {"下午 12:00-18:00", "12:00-18:00"}, {"晚上 18:00-24:00", "18:00-24:00"}};
    private static final String[] SORT_NAMES = {"默认排序", "出发时间早→晚", "价格低→高"};
    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    static JSONObject search(JSONObject p) {
        String dep = p.getString("dep");
        String arr = p.getString("arr");
        if (isEmpty(dep) || isEmpty(arr)) {
            return reply(10000, "请输入出发地和目的地", null);
        }
        LocalDate date = parseDate(p.getString("depDate"));
        if (date == null) {
            return reply(10000, "请选择出发日期", null);
        }
        if (date.isBefore(LocalDate.now())) {
            return reply(10000, "出发日期不能早于今天", null);
        }
        List<JSONObject> day = new ArrayList<>();
        for (Object o : DATA.getJSONArray("lines")) {
            JSONObject line = (JSONObject) o;
            if (line.getString("dep").equals(dep) && line.getString("arr").equals(arr)) {
                for (Object time : line.getJSONArray("times")) {
                    day.add(coachLine(line, (String) time, date));
                }
            }
        }
        JSONObject data = new JSONObject().fluentPut("depCity", dep).fluentPut("arrCity", arr);
        if (day.isEmpty()) {
            JSONArray trains = BusServer.trains(dep, arr, date.toString());
            if (trains.isEmpty()) {
                return reply(10002, "暂无" + dep + "到" + arr + "的汽车班次，请更换出发地或目的地", null);
            }
            data.put("directTrainInfo", new JSONObject().fluentPut("depCity", dep).fluentPut("arrCity", arr).fluentPut("trains", trains));
            return reply(10001, "暂无" + dep + "到" + arr + "的汽车班次", data);
        }

        Set<String> times = new LinkedHashSet<>();
        Set<String> stations = new LinkedHashSet<>();
        for (JSONObject cl : day) {
            times.add(rangeOf(cl.getJSONObject("coach").getString("depTime")));
            stations.add(cl.getJSONObject("coach").getString("depStation"));
        }
        JSONArray timeChoices = new JSONArray();
        for (String[] range : TIME_RANGES) {
            if (times.contains(range[1])) {
                timeChoices.add(new JSONObject().fluentPut("display", range[0]).fluentPut("value", range[1]));
            }
        }
        JSONArray stationChoices = new JSONArray();
        JSONArray stationInfos = new JSONArray();
        for (String s : stations) {
            stationChoices.add(new JSONObject().fluentPut("display", s).fluentPut("value", s));
            stationInfos.add(BusServer.station(s));
        }

        List<String> wantTimes = values(p.getString("fDepTimeRange"));
        List<String> wantStations = values(p.getString("fDeptStation"));
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject cl : day) {
            JSONObject coach = cl.getJSONObject("coach");
            if ((wantTimes.isEmpty() || wantTimes.contains(rangeOf(coach.getString("depTime"))))
                    && (wantStations.isEmpty() || wantStations.contains(coach.getString("depStation")))) {
                hits.add(cl);
            }
        }
        final int sort = p.getIntValue("sort") >= 0 && p.getIntValue("sort") < SORT_NAMES.length ? p.getIntValue("sort") : 0;
        if (sort > 0) {
            Collections.sort(hits, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    JSONObject ca = a.getJSONObject("coach");
                    JSONObject cb = b.getJSONObject("coach");
                    int byPrice = sort == 2 ? money(ca.getString("price")).compareTo(money(cb.getString("price"))) : 0;
                    return byPrice != 0 ? byPrice : ca.getString("depTime").compareTo(cb.getString("depTime"));
                }
            });
        }
        JSONArray sortRules = new JSONArray();
        for (int i = 0; i < SORT_NAMES.length; i++) {
            sortRules.add(new JSONObject().fluentPut("value", String.valueOf(i)).fluentPut("name", SORT_NAMES[i])
                    .fluentPut("selected", i == sort));
        }
        int from = Math.min(Math.max(p.getIntValue("pageIndex"), 0), hits.size());

        data.put("coachLines", new JSONArray(new ArrayList<Object>(hits.subList(from, Math.min(from + PAGE_SIZE, hits.size())))));
        data.put("count", hits.size());
        data.put("topTip", topTip(date, day.get(0).getIntValue("status"), hits.size()));
        data.put("sortRules", sortRules);
        data.put("filter", new JSONObject().fluentPut("deptTimeRange", timeChoices).fluentPut("deptStation", stationChoices));
        data.put("stationInfos", stationInfos);
        return reply(0, null, data);
    }

    /** Re-checks the line, time and date named by the request's extParam: 0, 12002, 12003 or 12008, with data.coach. */
    static JSONObject booking(JSONObject p) {
        String extParam = p.getString("extParam");
        JSONObject line = lineOf(extParam);
        String[] key = extParam == null ? new String[0] : extParam.split("\\|");
        LocalDate date = key.length == 3 ? parseDate(key[2]) : null;
        if (line == null || date == null || !line.getJSONArray("times").contains(key[1])) {
            return reply(12003, "该班次不存在，请重新选择", null);
        }
        JSONObject cl = coachLine(line, key[1], date);
        JSONObject coach = cl.getJSONObject("coach");
        JSONObject data = new JSONObject().fluentPut("coach", coach);
        if (date.isBefore(LocalDate.now())) {
            return reply(12003, "该班次已过发车日期，不可预订", data);
        }
        if (cl.getIntValue("status") == 2) {
            return reply(12003, "该班次暂未开售，不可预订", data);
        }
        if (line.getIntValue("seats") - BusOrders.taken(extParam) <= 0) {
            return reply(12002, "该班次余票不足，请选择其他班次", data);
        }
        JSONObject asked = p.getJSONObject("coach");
        if (asked != null && !isEmpty(asked.getString("price"))
                && money(asked.getString("price")).compareTo(money(coach.getString("price"))) != 0) {
            return reply(12008, "票价已由¥" + asked.getString("price") + "变为¥" + coach.getString("price"), data);
        }
        return reply(0, null, data);
    }

    static JSONObject lineOf(String extParam) {
        if (extParam == null) {
            return null;
        }
        String id = extParam.split("\\|")[0];
        for (Object o : DATA.getJSONArray("lines")) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static JSONObject coachLine(JSONObject line, String time, LocalDate date) {
        JSONObject periods = DATA.getJSONObject("periods");
        int preBook = periods.getIntValue("preBookPeriod");
        int preSale = periods.getIntValue("preSalePeriod");
        long ahead = ChronoUnit.DAYS.between(LocalDate.now(), date);
        int arrive = minutes(time) + line.getIntValue("minutes");

        JSONObject coach = new JSONObject();
        coach.putAll(BusServer.station(line.getString("depStation")));
        coach.put("depCity", line.getString("dep"));
        coach.put("arrCity", line.getString("arr"));
        coach.put("depStation", line.getString("depStation"));
        coach.put("arrStation", line.getString("arrStation"));
        coach.put("depDate", date.toString());
        coach.put("depWeek", WEEK[date.getDayOfWeek().getValue() - 1]);
        coach.put("depTime", time);
        coach.put("arrTime", String.format("%02d:%02d", arrive / 60 % 24, arrive % 60));
        coach.put("dayAfter", arrive >= 24 * 60 ? "+" + arrive / (24 * 60) : "");
        coach.put("coachType", line.containsKey("coachType") ? line.getString("coachType") : "");
        coach.put("price", line.getString("price"));
        for (String k : Arrays.asList("chexing", "noticeInfo", "intercityThroughTitle", "intercityThroughTip", "extraData")) {
            if (line.containsKey(k)) {
                coach.put(k, line.get(k));
            }
        }

        JSONObject cl = new JSONObject();
        if (ahead < preBook) {
            cl.put("status", 0);
            cl.put("statusDes", "可预订");
        } else if (ahead < preBook + preSale) {
            cl.put("status", 1);
            cl.put("statusDes", "预售");
            coach.put("preSellTip", "该班次为预售班次，车票将于" + date.minusDays(preBook - 1)
                    + "开售，开售后优先为您出票。是否继续预订？");
        } else {
            cl.put("status", 2);
            cl.put("statusDes", "未开售");
        }
        cl.put("coach", coach);
        cl.put("extParam", line.getString("id") + "|" + time + "|" + date);
        cl.put("agent", line.getString("agent"));
        return cl;
    }

    private static String topTip(LocalDate date, int status, int count) {
        int preBook = DATA.getJSONObject("periods").getIntValue("preBookPeriod");
        if (status == 1) {
            return "所选日期的车票将于" + date.minusDays(preBook - 1) + "开售，现在可预约，开售后优先出票";
        }
        if (status == 2) {
            return "所选日期的车票尚未开售，可预约" + LocalDate.now().plusDays(
                    preBook + DATA.getJSONObject("periods").getIntValue("preSalePeriod") - 1) + "及之前的班次";
        }
        return "共" + count + "个班次，请于发车前30分钟到站取票";
    }

    private static String rangeOf(String time) {
        for (String[] range : TIME_RANGES) {
            if (time.compareTo(range[1].substring(0, 5)) >= 0 && time.compareTo(range[1].substring(6)) < 0) {
                return range[1];
            }
        }
        return null;
    }

    private static List<String> values(String csv) {
        List<String> list = new ArrayList<>();
        if (!isEmpty(csv)) {
            for (String v : csv.split(",")) {
                if (!v.trim().isEmpty()) {
                    list.add(v.trim());
                }
            }
        }
        return list;
    }

    static int minutes(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3, 5));
    }

    static BigDecimal money(String s) {
        return new BigDecimal(s);
    }

    static String money(BigDecimal d) {
        return d.stripTrailingZeros().toPlainString();
    }

    private static LocalDate parseDate(String s) {
        try {
            return s == null ? null : LocalDate.parse(s.trim());
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
