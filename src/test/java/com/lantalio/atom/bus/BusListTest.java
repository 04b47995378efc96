/*
 * Robolectric tests of the coach search list. openList starts the list with a BusSta2StaParam in
 * its extras, and the texts, prices and counts below are those the list shows for its replies
 * under test. Helpers read rows as the adapter binds them and tap rows or checkboxes by their
 * shown text. Request.setServerReachable and AppInfo.buildType are static switches that some tests
 * flip to get network failures or the standalone build, so restore puts both back after every
 * test. Two single tests change other static state directly: a saved preference and the list's
 * EXPIRE_TIME calendar.
 */
package com.lantalio.atom.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;


import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantalio.atom.bus.activity.BusListActivity;
import com.lantalio.atom.bus.activity.BusOrderFillActivity;
import com.lantalio.atom.bus.activity.BusServiceMap;
import com.lantalio.atom.bus.independent.AppInfo;
import com.lantalio.atom.bus.independent.BuildType;
import com.lantalio.atom.bus.model.param.BusDetailParam;
import com.lantalio.atom.bus.model.param.BusSta2StaParam;
import com.lantalio.atom.bus.model.response.BusLineCommon;
import com.lantalio.atom.bus.model.response.BusOrderBookingResult;
import com.lantalio.atom.bus.model.response.BusSta2StaResult;
import com.lantalio.atom.bus.model.response.CoachLinesData;
import com.lantalio.core.basectx.launcherfragment.LauncherFragmentActivity;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.util.DataUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import qunar.sdk.mapapi.QunarMap;
import qunar.sdk.mapapi.QunarMapView;
import qunar.sdk.mapapi.entity.QMarker;

@RunWith(RobolectricTestRunner.class)
public class BusListTest {

    /**
     * Fixed once for the class, so every test in a run uses the same today.
     */
    private static final LocalDate TODAY = LocalDate.now();
    private static final LocalDate TOMORROW = TODAY.plusDays(1);

    /**
     * Puts both static switches back, so a test that cut the network or chose the standalone build
     * does not affect later tests.
     */
    @After
    public void restore() {
        Request.setServerReachable(true);
        AppInfo.buildType = BuildType.BIG;
    }

    @Test
    public void showsTheLinesAndTheTrainBanner() {
        BusListActivity list = openList("北京", "天津", TOMORROW);
        String shown = Screens.shownText(list);
        assertTrue(shown.contains("北京→天津"));
        // The header date is the ISO date followed by the weekday label that week builds.
        assertTrue(shown.contains(TOMORROW + " " + week(TOMORROW)));
        // The total counts all 16 lines, while only the first page of 10 is bound.
        assertTrue(shown.contains("共16个班次"));
        List<String> rows = rows(list);
        assertEquals(10, rows.size());
        assertEquals("06:30 北京赵公口汽车站 天津通莎客运站 ¥35 站点地图", rows.get(0));
        assertEquals("07:10 北京四惠长途汽车站 天津通莎客运站 ¥38 站点地图", rows.get(7));

        // The train banner shows the train count and the lowest price. Tapping it opens the
        // railway search for the same cities and date.
        assertTrue(shown.contains("2个车次\n¥54.5起"));
        Screens.tap(list, "2个车次");
        assertEquals("qunaraphone://railway/search?railwayType=twostation&dep=北京&arr=天津&date=" + TOMORROW,
                Screens.nextStarted(list).getDataString());
    }

    @Test
    public void sortReordersTheList() {
        BusListActivity list = openList("北京", "天津", TOMORROW);
        // The sort button names the current order, and tapping it shows the sort overlay.
        Screens.tap(list, "排序(默认排序)");
        View overlay = list.findViewById(R.id.rl_bus_direct_sort);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // Choosing low-to-high hides the overlay and renames the button.
        pick((ListView) list.findViewById(R.id.lvSort), "价格低→高");

        assertEquals(View.GONE, overlay.getVisibility());
        assertTrue(Screens.shownText(list).contains("排序(价格低→高)"));
        List<String> rows = rows(list);
        // After sorting, the 21:30 line is the cheapest.
        assertTrue(rows.get(0), rows.get(0).startsWith("21:30 北京木樨园长途汽车站"));
        int last = 0;
        for (String row : rows) {
            // Takes the digits after ¥ from each row. Prices must never drop from one row to the
            // next: 35, 35, 38 passes, but 38, 35 fails.
            int price = Integer.parseInt(row.replaceAll(".*¥(\\d+).*", "$1"));
            assertTrue(rows.toString(), price >= last);
            last = price;
        }
    }

    @Test
    public void filterPanelSelectsRestoresAndResets() {
        BusListActivity list = openList("北京", "天津", TOMORROW);
        Screens.tap(list, "筛选");
        // Checking 下午 unchecks 上午, so the time slots are a single choice, while the station choice
        // adds to it. Confirming leaves only the 14:40 line from 北京四惠长途汽车站.
        check(list, "上午 06:00-12:00");
        check(list, "下午 12:00-18:00");
        check(list, "北京四惠长途汽车站");
        assertFalse(box(list, "上午 06:00-12:00").isChecked());
        Screens.tap(list, "确定");
        assertFalse(list.getSlidingMenu().isMenuShowing());
        assertEquals(List.of("14:40 北京四惠长途汽车站 天津通莎客运站 ¥38 站点地图"), rows(list));

        // Reopening the panel shows the choices that were applied.
        Screens.tap(list, "筛选");
        assertTrue(box(list, "下午 12:00-18:00").isChecked());
        assertTrue(box(list, "北京四惠长途汽车站").isChecked());
        assertFalse(box(list, "上午 06:00-12:00").isChecked());
        // A choice that is made and then closed by tapping 筛选 instead of 确定 is dropped, and the
        // applied filter survives moving to the next day.
        check(list, "上午 06:00-12:00");
        Screens.tap(list, "筛选");
        Screens.tap(list, "后一天");
        assertEquals(List.of("14:40 北京四惠长途汽车站 天津通莎客运站 ¥38 站点地图"), rows(list));
        Screens.tap(list, "筛选");
        assertTrue(box(list, "下午 12:00-18:00").isChecked());
        // 重置 clears the boxes, and confirming brings back the first page of 10 and the total of
        // 16.
        Screens.tap(list, "重置");
        assertFalse(box(list, "下午 12:00-18:00").isChecked());
        Screens.tap(list, "确定");
        assertEquals(10, rows(list).size());
        assertTrue(Screens.shownText(list).contains("共16个班次"));
    }

    @Test
    public void aFirstResultWithoutFiltersIsShown() {
        // With the network cut the list gets no reply, so the empty reply delivered below is the
        // first result the page sees.
        Request.setServerReachable(false);
        BusListActivity list = openList("北京", "天津", TOMORROW);
        NetworkParam none = new NetworkParam();
        none.key = BusServiceMap.BUS_SEARCH_STATION_TO_STATION;
        // An empty line list goes straight to onMsgSearchComplete with no filter set, and the page
        // must show the no-match text.
        none.ext = 0;
        BusSta2StaResult result = new BusSta2StaResult();
        result.data = new CoachLinesData();
        result.data.coachLines = new ArrayList<>();
        none.result = result;
        list.onMsgSearchComplete(none);
        Screens.idle();
        assertTrue(Screens.shownText(list).contains("没有找到符合条件的车次"));
    }

    @Test
    public void aReusedRowShowsOnlyItsOwnTips() {
        BusListActivity list = openList("广州", "深圳", TOMORROW);
        // line returns the adapter's item, so this clears the tip on the 10:30 line in the data
        // the list binds.
        line(list, "10:30").coach.intercityThroughTip = null;
        ListView lv = listView(list);
        int first = lv.getHeaderViewsCount();
        // A fresh view for the first coach row shows the door-to-door tip.
        View row = lv.getAdapter().getView(first, null, lv);
        assertTrue(texts(row).contains("门到门接送"));
        // Binding the next position into that used row must give the same texts as a fresh view,
        // so no tip from the earlier line may remain.
        assertEquals(texts(lv.getAdapter().getView(first + 1, null, lv)), texts(lv.getAdapter().getView(first + 1, row, lv)));
    }

    @Test
    public void previousAndNextDayStopAtToday() {
        // Opening on today disables 前一天.
        BusListActivity list = openList("北京", "天津", TODAY);
        View previous = list.findViewById(R.id.btn_previous);
        assertFalse(previous.isEnabled());

        // Moving forward a day updates the header, enables 前一天 and reloads lines dated for the new
        // day. Moving back to today disables 前一天 again.
        Screens.tap(list, "后一天");
        assertTrue(Screens.shownText(list).contains(TOMORROW + " " + week(TOMORROW)));
        assertTrue(previous.isEnabled());
        assertEquals(TOMORROW.toString(), line(list, "06:30").coach.depDate);

        Screens.tap(list, "前一天");
        assertTrue(Screens.shownText(list).contains(TODAY + " " + week(TODAY)));
        assertFalse(previous.isEnabled());
        assertEquals(TODAY.toString(), line(list, "06:30").coach.depDate);
    }

    @Test
    public void recreatedListKeepsTheDayMovedTo() {
        ActivityController<BusListActivity> screen = Robolectric.buildActivity(BusListActivity.class,
                new Intent().putExtras(listExtras("北京", "天津", TODAY))).setup();
        Screens.idle();
        Screens.tap(screen.get(), "后一天");
        // The recreated activity must keep tomorrow rather than return to the date in its starting
        // extras.
        screen.recreate();
        Screens.idle();

        assertTrue(Screens.shownText(screen.get()).contains(TOMORROW + " " + week(TOMORROW)));
        assertEquals(TOMORROW.toString(), line(screen.get(), "06:30").coach.depDate);
    }

    @Test
    public void calendarTakesTheSalePeriodsAndReloads() {
        // A saved pre-sale period of 2 makes today plus 2 the last day 后一天 can reach, so the
        // button is disabled there.
        DataUtils.putPreferences("BusStation2StationPreSaLePeriod", 2);
        BusListActivity list = openList("北京", "天津", TODAY.plusDays(2));
        View next = list.findViewById(R.id.btn_next);
        assertFalse(next.isEnabled());

        // The calendar opens as a LauncherFragmentActivity with position 2 checked for the current
        // day, today plus 2.
        Screens.tap(list, "日历");
        Intent opened = Screens.nextStarted(list);
        assertEquals(LauncherFragmentActivity.class.getName(), opened.getComponent().getClassName());
        Activity calendar = Robolectric.buildActivity(LauncherFragmentActivity.class, opened).setup().get();
        Screens.idle();
        ListView days = find(calendar.getWindow().getDecorView(), ListView.class);
        assertEquals(2, days.getCheckedItemPosition());
        LocalDate last = TODAY.plusDays(60);
        // Today plus 60 lies beyond the pre-sale period yet can still be picked; the calendar's
        // result is handed back by hand.
        pick(days, last.toString());
        shadowOf(list).receiveResult(opened, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
        Screens.idle();

        // The list moves to that day, keeps 后一天 disabled and marks its lines 未开售.
        assertTrue(Screens.shownText(list).contains(last + " " + week(last)));
        assertFalse(next.isEnabled());
        assertEquals("06:30 北京赵公口汽车站 天津通莎客运站 ¥35 未开售 站点地图", rows(list).get(0));
    }

    @Test
    public void loadsMorePagesAndPullRefreshesTheFirst() {
        BusListActivity list = openList("北京", "天津", TOMORROW);
        assertEquals(10, rows(list).size());
        // The first page binds 10 rows. Scrolling to the last enabled item loads the rest, for 16
        // rows in all: the last is a shuttle-style line with first, last and interval times, and
        // no loading text remains.
        scrollToEnd(list);
        List<String> rows = rows(list);
        assertEquals(16, rows.size());
        assertEquals("首都机场T3航站楼→天津通莎客运站 ¥82 首班 07:00  末班 23:00  间隔 约60分钟一班", rows.get(15));
        assertTrue(texts(listView(list)).indexOf("正在加载") < 0);

        // Pulling down reloads only the first page and ends the refresh state.
        pullDown(list);
        assertEquals(10, rows(list).size());
        assertFalse(((PullToRefreshListView) list.findViewById(R.id.lv_bus_direct)).isRefreshing());
    }

    @Test
    public void mapShowsAStationAndAllStationsAndSearchesOne() {
        BusListActivity list = openList("北京", "天津", TOMORROW);
        // The first row's 站点地图 opens a map with one marker for that row's station, plus an info
        // window with its name, address and 只看该站.
        Screens.tap(list, "站点地图");
        QunarMap map = ((QunarMapView) ((ViewGroup) list.findViewById(R.id.rl_mapView)).getChildAt(0)).getQunarMap();
        assertEquals(1, map.getMarkers().size());
        assertEquals("北京赵公口汽车站 北京市丰台区南三环东路34号 只看该站", texts(map.getInfoWindow().getView()).trim());

        // 全部车站 puts one marker per departure station, in the order checked here, each carrying its
        // StationInfo as data.
        Screens.tap(list, "全部车站");
        List<String> names = new ArrayList<>();
        QMarker siHui = null;
        for (QMarker marker : map.getMarkers()) {
            String name = ((CoachLinesData.StationInfo) marker.getData()).name;
            names.add(name);
            siHui = name.equals("北京四惠长途汽车站") ? marker : siHui;
        }
        assertEquals(List.of("北京赵公口汽车站", "北京四惠长途汽车站", "北京六里桥长途汽车站", "首都机场T3航站楼"), names);
        // Clicking a marker narrows the map to that station and shows its info window.
        map.clickMarker(siHui);
        assertEquals(1, map.getMarkers().size());
        assertTrue(texts(map.getInfoWindow().getView()).startsWith("北京四惠长途汽车站"));

        // Tapping the info window closes the map layer and filters the list to the four lines from
        // that station.
        map.getInfoWindow().getView().performClick();
        Screens.idle();
        assertEquals(View.GONE, list.findViewById(R.id.ll_layer).getVisibility());
        List<String> rows = rows(list);
        assertEquals(4, rows.size());
        for (String row : rows) {
            assertTrue(row, row.contains("北京四惠长途汽车站"));
        }
    }

    @Test
    public void tappingALineBooksItAndPreSaleAsksFirst() {
        BusListActivity list = openList("北京", "天津", TOMORROW);
        // Tapping a line books it and opens the fill page with the booking reply, plus a request
        // whose extParam joins the line code, the time and the date with bars.
        tapLine(list, "06:30");
        Intent fill = Screens.nextStarted(list);
        assertEquals(BusOrderFillActivity.class.getName(), fill.getComponent().getClassName());
        assertEquals("06:30", ((BusOrderBookingResult) fill.getSerializableExtra("BusOrderBookingResult")).data.coach.depTime);
        assertEquals("L01|06:30|" + TOMORROW, ((BusDetailParam) fill.getSerializableExtra("param")).extParam);

        // Twenty days ahead, the line is marked 预售 and a tap only asks for confirmation. The
        // positive button then books it with the pre-sale date.
        LocalDate preSale = TODAY.plusDays(20);
        list = openList("北京", "天津", preSale);
        assertEquals("06:30 北京赵公口汽车站 天津通莎客运站 ¥35 预售 站点地图", rows(list).get(0));
        tapLine(list, "06:30");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(confirm).getMessage().toString().startsWith("该班次为预售班次"));
        assertNull(Screens.nextStarted(list));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals("L01|06:30|" + preSale,
                ((BusDetailParam) Screens.nextStarted(list).getSerializableExtra("param")).extParam);
    }

    @Test
    public void shipAndCrowdFundedLinesShowTheirNoticeBeforeBooking() {
        // Ship rows show departure and arrival times, the cabin and a 须知 mark. Tapping the cabin
        // shows the boarding notice, and its confirm button books line L12.
        BusListActivity list = openList("大连", "烟台", TOMORROW);
        assertEquals("09:00 16:00 大连港客运站 烟台港客运站 经济舱 须知 ¥190 站点地图", rows(list).get(0));
        Screens.tap(list, "经济舱");
        Dialog ship = ShadowDialog.getLatestDialog();
        assertTrue(texts(ship.getWindow().getDecorView()).startsWith("乘船须知 请携带乘船人身份证件"));
        ship.findViewById(R.id.atom_bus_tv_booking_sure).performClick();
        Screens.idle();
        assertEquals("L12|09:00|" + TOMORROW, ((BusDetailParam) Screens.nextStarted(list).getSerializableExtra("param")).extParam);

        // A crowd-funded line shows its explanation dialog and starts nothing until the user
        // confirms.
        list = openList("深圳", "珠海", TOMORROW);
        tapLine(list, "09:30");
        Dialog crowd = ShadowDialog.getLatestDialog();
        assertTrue(texts(crowd.getWindow().getDecorView()).startsWith("众筹线路说明"));
        assertNull(Screens.nextStarted(list));
        crowd.findViewById(R.id.atom_bus_tv_booking_sure).performClick();
        Screens.idle();
        assertEquals(BusOrderFillActivity.class.getName(), Screens.nextStarted(list).getComponent().getClassName());
    }

    @Test
    public void bookingErrorsMarkTheLine() {
        BusListActivity list = openList("北京", "天津", TOMORROW);
        // The 21:30 line is on the second page, so the list is scrolled to load that page first.
        scrollToEnd(list);
        tapLine(list, "21:30");
        // A sold-out reply raises an alert, and the row is rebound as 无票 with no price.
        answerAlert("该班次余票不足，请选择其他班次");
        assertEquals("21:30 北京木樨园长途汽车站 天津西站客运站 无票", rows(list).get(14));

        // Pointing the line at an unknown code makes the booking fail as nonexistent, and the row
        // becomes 不可预定.
        line(list, "06:30").extParam = "L99|06:30|" + TOMORROW;
        tapLine(list, "06:30");
        answerAlert("该班次不存在，请重新选择");
        assertEquals("06:30 北京赵公口汽车站 天津通莎客运站 不可预定 站点地图", rows(list).get(0));

        // The local price is changed to 30, but the booking reply still carries 35, and after a
        // restart the row shows ¥35 again.
        line(list, "08:00").coach.price = "30";
        tapLine(list, "08:00");
        assertEquals("35", ((BusOrderBookingResult) Screens.nextStarted(list).getSerializableExtra("BusOrderBookingResult")).data.coach.price);
        new Instrumentation().callActivityOnRestart(list);
        assertEquals("08:00 北京赵公口汽车站 天津通莎客运站 ¥35 站点地图", rows(list).get(1));
    }

    @Test
    public void anOldListAsksToRefreshBeforeBooking() throws Exception {
        BusListActivity list = openList("北京", "天津", TOMORROW);
        scrollToEnd(list);
        // EXPIRE_TIME is a private static Calendar. Moving it back 21 minutes makes the loaded
        // list count as old without waiting.
        Field expire = BusListActivity.class.getDeclaredField("EXPIRE_TIME");
        expire.setAccessible(true);
        ((Calendar) expire.get(null)).add(Calendar.MINUTE, -21);

        // An old list books nothing and asks to refresh. Confirming reloads the first 10 rows, and
        // the same tap then books normally.
        tapLine(list, "06:30");
        assertNull(Screens.nextStarted(list));
        answerAlert(list.getString(R.string.atom_bus_alertdialog_refersh_msg));
        assertEquals(10, rows(list).size());
        tapLine(list, "06:30");
        assertEquals(BusOrderFillActivity.class.getName(), Screens.nextStarted(list).getComponent().getClassName());
    }

    @Test
    public void noBusButTrainsShowsTheTrainsWithRailwayLinks() {
        // 北京→上海 has no coach lines here, so the page lists trains with station, number, duration
        // and lowest price, and hides day navigation and filters.
        BusListActivity list = openList("北京", "上海", TOMORROW);
        String shown = Screens.shownText(list);
        assertTrue(shown, shown.contains("北京 - 上海火车票\n"));
        assertTrue(shown, shown.contains("09:00\n北京南\nG1\n4小时28分\n13:28\n上海虹桥\n¥553起"));
        assertTrue(shown.contains("D311"));
        assertFalse(shown.contains("后一天"));
        assertFalse(shown.contains("筛选"));

        // Tapping a train number opens that train's railway detail, and 查看更多 opens G1's detail.
        Screens.tap(list, "G13");
        assertTrue(Screens.nextStarted(list).getDataString().startsWith("qunaraphone://railway/detail?trainNo=G13&"));
        Screens.tap(list, "查看更多");
        assertTrue(Screens.nextStarted(list).getDataString().startsWith("qunaraphone://railway/detail?trainNo=G1&"));
    }

    @Test
    public void messageNetworkFailedAndEmptyStates() {
        // With neither coaches nor trains, the page shows only the no-line text, with no train
        // link and no day navigation.
        BusListActivity list = openList("大连", "珠海", TOMORROW);
        String shown = Screens.shownText(list);
        assertTrue(shown, shown.contains("暂无大连到珠海的汽车班次，请更换出发地或目的地"));
        assertFalse(shown.contains("查看火车票"));
        assertFalse(shown.contains("后一天"));

        // A failed first search shows the network error with no rows, and 重试 with the network back
        // loads the first page.
        Request.setServerReachable(false);
        list = openList("北京", "天津", TOMORROW);
        assertTrue(Screens.shownText(list).contains("网络连接失败"));
        assertEquals(0, rows(list).size());
        Request.setServerReachable(true);
        Screens.tap(list, "重试");
        assertFalse(Screens.shownText(list).contains("网络连接失败"));
        assertEquals(10, rows(list).size());

        Screens.tap(list, "筛选");
        // Morning plus a station with no morning line leaves nothing, so the no-match text shows
        // and no rows are bound.
        check(list, "上午 06:00-12:00");
        check(list, "北京木樨园长途汽车站");
        Screens.tap(list, "确定");
        assertTrue(Screens.shownText(list).contains("没有找到符合条件的车次"));
        assertEquals(0, rows(list).size());
    }

    @Test
    public void stateCodesAndNetworkErrorsOverTheList() {
        BusListActivity list = openList("北京", "天津", TOMORROW);
        // When a reload fails over a list already shown, a toast reports it and the old 10 rows
        // stay; the calendar still opens.
        Request.setServerReachable(false);
        Screens.tap(list, "后一天");
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
        assertEquals(10, rows(list).size());
        Screens.tap(list, "日历");
        assertEquals(LauncherFragmentActivity.class.getName(), Screens.nextStarted(list).getComponent().getClassName());
        // Loading the next page fails as well, leaving a 加载失败，点击重试 row. Tapping it with the
        // network back loads all 16.
        scrollToEnd(list);
        Request.setServerReachable(true);
        pick(listView(list), "加载失败，点击重试");
        assertEquals(16, rows(list).size());

        NetworkParam noTrains = new NetworkParam();
        noTrains.key = BusServiceMap.BUS_SEARCH_STATION_TO_STATION;
        noTrains.ext = 0;
        BusSta2StaResult result = new BusSta2StaResult();
        // Code 10001 with no lines makes the page suggest trains. 查看火车票 opens the railway search
        // and finishes the list.
        result.bstatus.code = 10001;
        result.data = new CoachLinesData();
        noTrains.result = result;
        list.onMsgSearchComplete(noTrains);
        Screens.idle();
        assertTrue(Screens.shownText(list).contains(list.getString(R.string.atom_bus_no_result_try_train)));
        Screens.tap(list, "查看火车票");
        assertTrue(Screens.nextStarted(list).getDataString().startsWith("qunaraphone://railway/search?railwayType=twostation&dep=北京&arr=天津"));
        assertTrue(list.isFinishing());

        // In the standalone build the same trip shows only the no-coach text, without the train
        // list.
        AppInfo.buildType = BuildType.INDEPENDENT;
        list = openList("北京", "上海", TOMORROW);
        String shown = Screens.shownText(list);
        assertTrue(shown, shown.contains("暂无北京到上海的汽车班次"));
        assertFalse(shown.contains("G1"));
    }

    private static BusListActivity openList(String dep, String arr, LocalDate date) {
        return Screens.open(BusListActivity.class, listExtras(dep, arr, date));
    }

    /**
     * Builds the extras the list reads: one BusSta2StaParam under that key, with the date in ISO
     * yyyy-MM-dd form.
     */
    private static Bundle listExtras(String dep, String arr, LocalDate date) {
        BusSta2StaParam param = new BusSta2StaParam();
        param.dep = dep;
        param.arr = arr;
        param.depDate = date.toString();
        Bundle bundle = new Bundle();
        bundle.putSerializable("BusSta2StaParam", param);
        return bundle;
    }

    /**
     * LocalDate numbers Monday as 1, so the table starts with 周一. A Sunday gives 7 and index 6,
     * which is 周日.
     */
    private static String week(LocalDate date) {
        return new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"}[date.getDayOfWeek().getValue() - 1];
    }

    /**
     * The pull-to-refresh widget wraps the real ListView, whose adapter also counts header and
     * footer items.
     */
    private static ListView listView(BusListActivity list) {
        return ((PullToRefreshListView) list.findViewById(R.id.lv_bus_direct)).getRefreshableView();
    }

    /**
     * Trailing items that are not enabled are skipped, so the selection lands on the last enabled
     * item. Running idle afterwards lets the list react, for example by fetching the next page.
     */
    private static void scrollToEnd(BusListActivity list) {
        ListView lv = listView(list);
        int last = lv.getAdapter().getCount() - 1;
        while (!lv.getAdapter().isEnabled(last)) {
            last--;
        }
        lv.setSelection(last);
        Screens.idle();
    }

    /**
     * Scrolls to the top first, then drags straight down at x 100 with events 50 ms apart.
     */
    private static void pullDown(BusListActivity list) {
        listView(list).smoothScrollToPosition(0);
        Screens.idle();
        View pull = list.findViewById(R.id.lv_bus_direct);
        long now = SystemClock.uptimeMillis();
        int[] ys = {40, 60, 90, 200, 400, 600};
        // i runs up to ys.length inclusive. Index 0 is the down at y 40, indexes 1 to 5 are moves
        // up to y 600, and 6 is the up, which clamps its index to 5 and so reuses y 600.
        for (int i = 0; i <= ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pull.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 50, action, 100, ys[Math.min(i, ys.length - 1)], 0));
        }
        Screens.idle();
    }

    /** The coach rows as the list binds them, the shown texts of each joined by spaces. */
    private static List<String> rows(BusListActivity list) {
        ListView lv = listView(list);
        List<String> rows = new ArrayList<>();
        // Only CoachLine items count, so headers, footers and train items are skipped. Each row
        // gets a fresh view, and a missing adapter gives no rows.
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            if (lv.getAdapter().getItem(i) instanceof BusLineCommon.CoachLine) {
                rows.add(texts(lv.getAdapter().getView(i, null, lv)).trim());
            }
        }
        return rows;
    }

    /**
     * Returns the CoachLine the adapter gives for that departure time, so tests can change the
     * line the list binds; no match fails the test.
     */
    private static BusLineCommon.CoachLine line(BusListActivity list, String depTime) {
        Adapter adapter = listView(list).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof BusLineCommon.CoachLine && ((BusLineCommon.CoachLine) item).coach.depTime.equals(depTime)) {
                return (BusLineCommon.CoachLine) item;
            }
        }
        throw new AssertionError("no line at " + depTime);
    }

    /**
     * A space follows each text that texts joins, so the time plus a space matches the first row
     * that shows that time as a whole text.
     */
    private static void tapLine(BusListActivity list, String depTime) {
        pick(listView(list), depTime + " ");
    }

    /**
     * Checks the latest alert's message, presses its positive button and lets the resulting work
     * run.
     */
    private static void answerAlert(String message) {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
    }

    /**
     * Looks two levels deep in the filter panel for a checkbox with exactly that text; finding
     * none fails the test.
     */
    private static CheckBox box(BusListActivity list, String text) {
        ViewGroup panel = list.findViewById(R.id.ll_bus_filter_centerdata);
        for (int i = 0; i < panel.getChildCount(); i++) {
            View child = panel.getChildAt(i);
            for (int j = 0; child instanceof ViewGroup && j < ((ViewGroup) child).getChildCount(); j++) {
                View view = ((ViewGroup) child).getChildAt(j);
                if (view instanceof CheckBox && ((CheckBox) view).getText().toString().equals(text)) {
                    return (CheckBox) view;
                }
            }
        }
        throw new AssertionError("no choice " + text);
    }

    /**
     * performClick toggles the box, so calling this twice on the same box unchecks it again.
     */
    private static void check(BusListActivity list, String text) {
        box(list, text).performClick();
        Screens.idle();
    }

    /**
     * Joins the texts of a view tree depth-first, each non-empty text followed by a space. A view
     * that is not VISIBLE adds nothing, and neither do its children.
     */
    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder s = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            s.append(((TextView) view).getText()).append(' ');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            s.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return s.toString();
    }

    /**
     * Depth-first search for the first view of the given type, the root included; returns null
     * when there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the first row of an adapter view whose shown texts contain {@code text}. */
    private static void pick(AdapterView<?> view, String text) {
        Adapter adapter = view.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each position gets a fresh view rather than a recycled one, so earlier bindings
            // cannot leak in. The click carries the row's own position and id.
            View row = adapter.getView(i, null, view);
            if (texts(row).contains(text)) {
                view.performItemClick(row, i, adapter.getItemId(i));
                Screens.idle();
                return;
            }
        }
        throw new AssertionError("no row with " + text);
    }
}
