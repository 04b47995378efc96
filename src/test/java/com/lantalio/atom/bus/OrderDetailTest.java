/*
 * Drives the order detail screen under Robolectric against orders placed through the module's bus
 * server calls. Each test places an order with submitOrder and opens the detail screen with a
 * BusOrderDetailParam. It then reads the visible text, taps labels, answers alert dialogs and
 * checks the intents the screen starts. All helpers share the server's order state, so an order
 * cancelled by cancelOnServer shows as cancelled on the next load. Request's reachability is a
 * static switch that the error tests turn off, and the @After hook turns it back on for the tests
 * that follow.
 */
package com.lantalio.atom.bus;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.bus.activity.BusStationMapActivity;
import com.lantalio.atom.bus.activity.BusOrderDetailActivity;
import com.lantalio.atom.bus.activity.BusRecommendController;
import com.lantalio.atom.bus.activity.BusServiceMap;
import com.lantalio.atom.bus.activity.BusTextActivity;
import com.lantalio.atom.bus.independent.AppInfo;
import com.lantalio.atom.bus.independent.BuildType;
import com.lantalio.atom.bus.model.param.BusDetailParam;
import com.lantalio.atom.bus.model.param.BusOrderDealParam;
import com.lantalio.atom.bus.model.param.BusOrderDetailParam;
import com.lantalio.atom.bus.model.param.BusOrderSubmitParam;
import com.lantalio.atom.bus.model.response.BusOrderBookingResult;
import com.lantalio.atom.bus.model.response.BusOrderDetailResult;
import com.lantalio.atom.bus.model.response.BusOrderSubmitResult;
import com.lantalio.atom.bus.view.BizRecommedButton;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.pay.outer.activity.CashierActivity;
import com.lantalio.pay.outer.response.BizRecommendResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;

import qunar.sdk.mapapi.QunarMapView;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

    /**
     * Computed once when the class loads, two days after today, and compared in its ISO form, so
     * if today is day D the trip leaves on D+2 and a return search asks for D+3; PayResultTest
     * reads the same value.
     */
    static final LocalDate DEP_DATE = LocalDate.now().plusDays(2);

    /** An order made as the module makes it: a search reply line, its booking, then BUS_ORDER_SUBMIT. */
    static BusOrderSubmitResult submitOrder() {
        // fillBundle yields the booking screen's extras for DEP_DATE: the booking result supplies
        // the coach, and the detail param supplies extParam and agent, which the submit carries
        // over unchanged.
        Bundle fill = BookingTest.fillBundle(DEP_DATE);
        BusOrderBookingResult booking = (BusOrderBookingResult) fill.getSerializable("BusOrderBookingResult");
        BusDetailParam detail = (BusDetailParam) fill.getSerializable("param");
        BusOrderSubmitParam submit = new BusOrderSubmitParam();
        submit.coach = booking.data.coach;
        // The ticket holder's phone becomes order.data.ticketPerson.phone, which every later
        // detail query and cancel sends as the contact phone.
        submit.ticketPerson = new BusOrderSubmitParam.Passenger();
        submit.ticketPerson.name = "张三";
        submit.ticketPerson.certNo = "11010519491231002X";
        submit.ticketPerson.phone = "13800138000";
        submit.extParam = detail.extParam;
        submit.agent = detail.agent;
        BusOrderSubmitResult order = BookingTest.ask(BusServiceMap.BUS_ORDER_SUBMIT, submit);
        // Code 0 is the success the tests expect; a failed submit stops the test here, before any
        // screen opens.
        assertEquals(0, order.bstatus.code);
        return order;
    }

    /**
     * Sends BUS_ORDER_DEAL with opt 1, which these tests use as cancel; after it, detail loads for
     * this order show the cancelled state. The reply is read through BaseResult only to check its
     * status code.
     */
    private static void cancelOnServer(BusOrderSubmitResult order) {
        BusOrderDealParam deal = new BusOrderDealParam();
        deal.opt = 1;
        deal.orderNo = order.data.orderNo;
        deal.contactPhone = order.data.ticketPerson.phone;
        assertEquals(0, ((BaseResult) BookingTest.ask(BusServiceMap.BUS_ORDER_DEAL, deal)).bstatus.code);
    }

    /**
     * queryType is always 1 here, the same value PayResultTest expects the pay result screen to
     * send; extParam may be null, as the unknown-order case passes.
     */
    private static BusOrderDetailActivity open(String orderNo, String phone, String extParam) {
        BusOrderDetailParam param = new BusOrderDetailParam();
        param.orderNo = orderNo;
        param.contactPhone = phone;
        param.extParam = extParam;
        param.queryType = 1;
        Bundle bundle = new Bundle();
        bundle.putSerializable("BusOrderDetailParam", param);
        return Screens.open(BusOrderDetailActivity.class, bundle);
    }

    private static BusOrderDetailActivity open(BusOrderSubmitResult order) {
        return open(order.data.orderNo, order.data.ticketPerson.phone, order.data.extParam);
    }

    /**
     * Clicks the given button of the most recent alert dialog, then idles so the click's posted
     * work (a server reply, the next dialog) has run before the test asserts; with no dialog shown
     * this fails on a null dialog.
     */
    private static void answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        Screens.idle();
    }

    /**
     * String.valueOf turns the dialog's CharSequence message into a String so assertEquals
     * compares text, not object types.
     */
    private static String dialogMessage() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /**
     * The first visible text is the back label, so the second line is the title bar's title; a
     * screen with fewer than two texts fails with an index error.
     */
    private static String title(BusOrderDetailActivity page) {
        return Screens.shownText(page).split("\n")[1];
    }

    /**
     * isShown is true only when the view and every ancestor are visible and attached; an id absent
     * from the layout fails on null.
     */
    private static boolean shown(BusOrderDetailActivity page, int id) {
        return page.findViewById(id).isShown();
    }

    /**
     * Builds one vertical drag: down at y=10, a move every 20 px, up at y=410, so 21 events
     * covering 400 px at x=100, each timed t+y so the gesture lasts 400 ms; the events go straight
     * to the given view.
     */
    private static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        for (int y = 10; y <= 410; y += 20) {
            int action = y == 10 ? MotionEvent.ACTION_DOWN : y == 410 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, action, 100, y, 0));
        }
        Screens.idle();
    }

    /**
     * Resets the static reachability switch even when a test failed while it was off.
     */
    @After
    public void reachServer() {
        Request.setServerReachable(true);
    }

    @Test
    public void unpaidOrderShowsStateCoachAmountAgentPersonActionsAndPayBar() {
        BusOrderSubmitResult order = submitOrder();
        BusOrderDetailActivity page = open(order);
        String shown = Screens.shownText(page);

        // The first two lines after the title follow the shown text order: departure city,
        // station, date and time, then arrival.
        assertEquals("待支付", title(page));
        assertTrue(shown, shown.contains("北京\n北京赵公口汽车站\n" + DEP_DATE + " "));
        assertTrue(shown, shown.contains("06:30\n天津\n天津通莎客运站\n"));
        assertTrue(shown, shown.contains("订单金额\n¥38\n明细\n"));
        assertTrue(shown, shown.contains("代理商\n北京长途客运售票中心\n订单号\n" + order.data.orderNo + "\n"));
        assertTrue(shown, shown.contains("张三\n取票人\n身份证\n1101**********002X\n手机号\n138 0013 8000\n"));
        assertTrue(shown, shown.contains("\n取消订单\n"));
        // (?s) lets .* cross line breaks; a fresh order's countdown must read 50 to 59 minutes,
        // which the 5\d pattern checks.
        assertTrue(shown, shown.matches("(?s).*剩余支付时间\n5\\d:\\d\\d\n立即支付\n.*"));
        // The price breakdown starts collapsed; tapping the detail label expands it under the pay
        // bar, and the collapse label hides it again.
        assertFalse(shown.contains("车票\n¥35×1人"));

        Screens.tap(page, "明细");
        assertTrue(Screens.shownText(page).contains("收起\n立即支付\n车票\n¥35×1人\n服务费\n¥3×1人\n"));
        Screens.tap(page, "收起");
        assertFalse(Screens.shownText(page).contains("车票\n¥35×1人"));
    }

    @Test
    public void payOpensTheCashierWhichAnswersUnpaid() {
        BusOrderDetailActivity page = open(submitOrder());
        // The pay bar is clicked by id because its view is the clickable one, not a text label.
        page.findViewById(R.id.rl_immediate_pay).performClick();

        Intent toCashier = Screens.nextStarted(page);
        assertEquals(CashierActivity.class.getName(), toCashier.getComponent().getClassName());
        // The cashier is built from the very intent the page started, so it sees the order extras
        // the page passed.
        CashierActivity cashier = Robolectric.buildActivity(CashierActivity.class, toCashier).setup().get();
        assertTrue(Screens.shownText(cashier).contains("订单金额：¥38\n暂不支持在线支付\n"));
        cashier.finish();

        // Hands the cashier's result code and intent back to the page as its activity result; the
        // page is expected to finish on this answer.
        shadowOf(page).receiveResult(toCashier, shadowOf(cashier).getResultCode(), shadowOf(cashier).getResultIntent());
        assertTrue(page.isFinishing());
    }

    @Test
    public void cancelAsksCancelsAndReloads() {
        BusOrderDetailActivity page = open(submitOrder());
        Screens.tap(page, "取消订单");
        assertEquals("取消订单？", dialogMessage());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("订单取消成功", dialogMessage());
        answer(DialogInterface.BUTTON_POSITIVE);

        assertEquals("已取消", title(page));
        // A cancelled order has no pay bar and no cancel action.
        assertFalse(shown(page, R.id.rl_immediate_pay));
        String shown = Screens.shownText(page);
        assertTrue(shown, shown.contains("订单已取消，未产生支付，无需退款\n退款详情\n"));
        assertFalse(shown.contains("取消订单"));
    }

    @Test
    public void refundAndInsuranceNoticesOpenTheTextPage() {
        BusOrderDetailActivity page = open(submitOrder());
        Screens.tap(page, "取票、退票须知");
        String shown = Screens.shownText(Screens.open(BusTextActivity.class, textPage(page)));
        assertTrue(shown, shown.startsWith("返回\n取票、退票须知\n1. 请携带取票人身份证件于发车前30分钟到北京赵公口汽车站取票。"));

        Screens.tap(page, "赠送乘客意外险一份");
        shown = Screens.shownText(Screens.open(BusTextActivity.class, textPage(page)));
        assertTrue(shown, shown.startsWith("返回\n赠险说明\n赠送乘客意外险一份\n本订单赠送乘客意外险一份"));
    }

    /**
     * nextStarted removes the intent it returns, so each call reads the next started screen in
     * order, and a tap that starts nothing makes getComponent fail on null.
     */
    static Bundle textPage(BusOrderDetailActivity page) {
        Intent started = Screens.nextStarted(page);
        assertEquals(BusTextActivity.class.getName(), started.getComponent().getClassName());
        return started.getExtras();
    }

    @Test
    public void helpRowAndTheBigBuildsHourRoomButtonSendTheirLinks() {
        // The hour-room button only appears in the BIG build type, and its link carries the
        // arrival city.
        AppInfo.buildType = BuildType.BIG;
        BusOrderDetailActivity page = open(submitOrder());
        Screens.tap(page, "在线服务");
        assertEquals("qunaraphone://hy?url=https://touch.travel.example/bus/service/online", Screens.nextStarted(page).getDataString());
        Screens.tap(page, "钟点房");
        assertEquals("qunaraphone://hotel/hourRoom?city=天津&from=bus", Screens.nextStarted(page).getDataString());
    }

    @Test
    public void returnBookingSendsTheBusSchemeWithCitiesSwappedAndTheNextDay() {
        BusOrderSubmitResult order = submitOrder();
        cancelOnServer(order);
        BusOrderDetailActivity page = open(order);
        Screens.tap(page, "返程预订");

        Intent started = Screens.nextStarted(page);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("qunaraphone://bus/search?dep=天津&arr=北京&depDate=" + DEP_DATE.plusDays(1), started.getData().toString());
    }

    @Test
    public void agentPhoneAsksAndDials() {
        // The agent's phone is dialled only after the confirmation dialog's positive button,
        // through ACTION_DIAL with a tel: URI.
        BusOrderDetailActivity page = open(submitOrder());
        Screens.tap(page, "联系代理商");
        assertEquals("确定要拨打代理商电话:010-67220000", dialogMessage());
        answer(DialogInterface.BUTTON_POSITIVE);

        Intent dial = Screens.nextStarted(page);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-67220000", dial.getData().toString());
    }

    @Test
    public void pullToRefreshLoadsTheOrderAgain() {
        BusOrderSubmitResult order = submitOrder();
        BusOrderDetailActivity page = open(order);
        cancelOnServer(order);

        pullDown(page.findViewById(R.id.bus_order_detail_sv));
        assertEquals("已取消", title(page));
        assertFalse(shown(page, R.id.rl_immediate_pay));
    }

    @Test
    public void loadErrorShowsNetworkFailedAndRetryLoads() {
        BusOrderSubmitResult order = submitOrder();
        // With the server unreachable at open, the failure view replaces the content; after
        // reachability returns, the retry label loads the order again.
        Request.setServerReachable(false);
        BusOrderDetailActivity page = open(order);
        assertTrue(shown(page, R.id.state_network_failed));
        assertFalse(shown(page, R.id.bus_order_detail_content));

        Request.setServerReachable(true);
        Screens.tap(page, "重试");
        assertFalse(shown(page, R.id.state_network_failed));
        assertEquals("待支付", title(page));
        assertTrue(Screens.shownText(page).contains(order.data.orderNo));
    }

    @Test
    public void stationMapOpensTheStationPage() {
        BusOrderDetailActivity page = open(submitOrder());
        // the map block shows once its picture loads, and the stand-in host loads no picture: the tap goes to the block
        page.findViewById(R.id.rl_map).performClick();

        Intent started = Screens.nextStarted(page);
        assertEquals(BusStationMapActivity.class.getName(), started.getComponent().getClassName());
        BusStationMapActivity station = Screens.open(BusStationMapActivity.class, started.getExtras());
        assertTrue(Screens.shownText(station).startsWith("返回\n北京出发车站\n北京赵公口汽车站\n北京市丰台区南三环东路34号\n"));
        // The map view is the first child of the station frame; its first marker must sit at the
        // station's coordinates within 1e-9.
        QunarMapView map = (QunarMapView) ((FrameLayout) station.findViewById(R.id.fl_station_map)).getChildAt(0);
        assertEquals(39.8558, map.getQunarMap().getMarkers().get(0).position.latitude, 1e-9);
        assertEquals(116.4126, map.getQunarMap().getMarkers().get(0).position.longitude, 1e-9);
    }

    @Test
    public void errorCodesShowTheirMessageOrAskToLogIn() {
        BusOrderSubmitResult order = submitOrder();
        // An unknown order number shows the server's message in a dialog while the page keeps its
        // default title and its content stays visible.
        BusOrderDetailActivity unknown = open("B000000000000999", "13800138000", null);
        assertEquals("订单不存在", dialogMessage());
        assertEquals("订单详情", title(unknown));
        assertTrue(shown(unknown, R.id.bus_order_detail_content));

        // The right order with a wrong contact phone shows the mismatch message instead.
        open(order.data.orderNo, "13900000000", order.data.extParam);
        assertEquals("手机号与订单不符", dialogMessage());

        // the server stand-in never answers 17003 or nothing: its reply is handed to the page's callback as Request would
        BusOrderDetailActivity page = open(order);
        // key marks the reply as a detail load; with no result set the page shows its generic
        // failure message.
        NetworkParam expired = new NetworkParam();
        expired.key = BusServiceMap.BUS_ORDER_DETAIL;
        expired.ext = 0;
        page.getTaskCallback().onMsgSearchComplete(expired);
        assertEquals("订单状态获取失败", dialogMessage());
        // Code 17003 makes the page toast the server's text and show it in a dialog whose positive
        // button starts the login link.
        expired.result = JSON.parseObject("{\"bstatus\":{\"code\":17003,\"des\":\"登录已失效，请重新登录\"}}", BusOrderDetailResult.class);
        page.getTaskCallback().onMsgSearchComplete(expired);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("登录已失效，请重新登录", dialogMessage());
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent login = Screens.nextStarted(page);
        assertTrue(login.getData().toString(), login.getData().toString().startsWith("http://login.travel.example/fastlogin?param="));
        // Cancelling before returning from login makes the reload visible: after RESULT_OK the
        // page loads again and the title changes to cancelled.
        cancelOnServer(order);
        shadowOf(page).receiveResult(login, RESULT_OK, null);
        Screens.idle();
        assertEquals("已取消", title(page));
    }

    @Test
    public void recommendButtonsShowTagIconAndSendTheirLink() {
        BusOrderDetailActivity page = open(submitOrder());
        BizRecommendResult result = new BizRecommendResult();
        result.data = new BizRecommendResult.BizRecommendData();
        result.data.recommends = Arrays.asList(
                recommend("car", "接送站", "https://img.travel.example/r/car.png", "qunaraphone://car/order?from=bus", 0, "新"),
                recommend("hotel", "钟点房", "https://img.travel.example/r/hotel.png", "qunaraphone://hotel/hour?from=bus", 1, "惠"));
        // The controller works on the page's views; removing the layout first leaves only the two
        // recommends built here.
        BusRecommendController controller = new BusRecommendController(page);
        controller.removeBizRecommendLayout();
        controller.handleBizRecommendResult(result);

        assertTrue(shown(page, R.id.layout_biz_recommed));
        String shown = Screens.shownText(page);
        assertTrue(shown, shown.contains("新\n接送站\n惠\n钟点房\n"));
        // The first recommend button is the first child of the first row inside the recommend
        // layout.
        BizRecommedButton car = (BizRecommedButton) ((ViewGroup) ((ViewGroup) page.findViewById(R.id.bizRecommedLayout)).getChildAt(0)).getChildAt(0);
        // The icon's controller string includes the image URI, and a placeholder image is set
        // while that image loads.
        assertTrue(String.valueOf(car.imgIcon.getController()).contains("uri=https://img.travel.example/r/car.png,"));
        assertTrue(car.imgIcon.getHierarchy().hasPlaceholderImage());

        Screens.tap(page, "钟点房");
        assertEquals("qunaraphone://hotel/hour?from=bus", Screens.nextStarted(page).getDataString());
        // After the hotel button is tapped and the result shown again, its tag is gone while the
        // car's tag remains.
        controller.removeBizRecommendLayout();
        controller.handleBizRecommendResult(result);
        shown = Screens.shownText(page);
        assertTrue(shown, shown.contains("新\n接送站\n钟点房\n"));
    }

    /**
     * Builds one recommend with a single activity entry carrying its tag label and colour type.
     */
    private static BizRecommendResult.Recommend recommend(String id, String title, String icon, String url, int colorType, String tag) {
        BizRecommendResult.Recommend r = new BizRecommendResult.Recommend();
        r.clientUrl = url;
        r.viewInfo = new BizRecommendResult.ViewInfo();
        r.viewInfo.id = id;
        r.viewInfo.title = title;
        r.viewInfo.icon = icon;
        BizRecommendResult.Activity activity = new BizRecommendResult.Activity();
        activity.colorType = colorType;
        activity.label = tag;
        r.viewInfo.activity = Arrays.asList(activity);
        return r;
    }
}
