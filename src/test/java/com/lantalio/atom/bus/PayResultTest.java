/*
 * Tests the pay result screen, opened either with a BusOrderSubmitResult, from which the screen
 * loads the order itself, or with a ready BusOrderDetailResult that a test can edit first. Orders
 * come from OrderDetailTest.submitOrder, so they share its departure date and server state. The
 * tests read the shown text, tap labels and check the share, login, detail and search intents the
 * screen starts. Server reachability is switched back on after each test.
 */
package com.lantalio.atom.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lantalio.atom.bus.activity.BusOrderDetailActivity;
import com.lantalio.atom.bus.activity.BusServiceMap;
import com.lantalio.atom.bus.activity.BusTTSPayResultActivity;
import com.lantalio.atom.bus.model.param.BusOrderDetailParam;
import com.lantalio.atom.bus.model.response.BusOrderDetailResult;
import com.lantalio.atom.bus.model.response.BusOrderSubmitResult;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.util.UCUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PayResultTest {

    /**
     * The screen loads the order from the server on open, so what it shows depends on Request's
     * reachability switch.
     */
    private static BusTTSPayResultActivity open(BusOrderSubmitResult order) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("BusOrderSubmitResult", order);
        return Screens.open(BusTTSPayResultActivity.class, bundle);
    }

    @After
    public void reachServer() {
        Request.setServerReachable(true);
    }

    @Test
    public void loadsTheOrderAndShowsCoachAmountAgentOrderNoAndWarmTips() {
        BusOrderSubmitResult order = OrderDetailTest.submitOrder();
        BusTTSPayResultActivity page = open(order);
        String shown = Screens.shownText(page);

        // The back label comes first, then the payment-complete title.
        assertTrue(shown, shown.startsWith("返回\n支付完成\n"));
        assertTrue(shown, shown.contains("北京\n北京赵公口汽车站\n" + OrderDetailTest.DEP_DATE + " "));
        assertTrue(shown, shown.contains("06:30\n天津\n天津通莎客运站\n"));
        assertTrue(shown, shown.contains("订单金额\n¥38\n明细\n返程预订\n"));
        assertTrue(shown, shown.contains("北京长途客运售票中心\n订单号\n" + order.data.orderNo + "\n"));
        // The pickup tip names the contact phone and the departure station.
        assertTrue(shown, shown.contains("出票成功后将发送短信至13800138000，请凭短信和身份证件到北京赵公口汽车站取票。\n订单详情\n"));

        Screens.tap(page, "明细");
        assertTrue(Screens.shownText(page).contains("收起\n返程预订\n车票\n¥35×1人\n服务费\n¥3×1人\n"));
        Screens.tap(page, "收起");
        assertFalse(Screens.shownText(page).contains("车票\n¥35×1人"));
    }

    @Test
    public void titleBarShareSendsTheTripMessage() {
        BusTTSPayResultActivity page = open(OrderDetailTest.submitOrder());
        Screens.tap(page, "分享");
        Uri share = Screens.nextStarted(page).getData();
        assertEquals("share", share.getHost());
        assertTrue(share.getQueryParameter("content"), share.getQueryParameter("content").startsWith("我在旅行App预订了北京到天津的汽车票"));
    }

    @Test
    public void recommendDialogSharesTheUsersMessageAfterLogin() {
        // Clearing the cookie makes the user logged out, so the recommend dialog's button asks for
        // login with a result.
        UCUtils.getInstance().removeCookie();
        BusTTSPayResultActivity page = open(OrderDetailTest.submitOrder());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.atom_bus_btn_call).performClick();
        Screens.idle();
        ShadowActivity.IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
        assertTrue(login.intent.getDataString().contains("fastlogin?param="));

        // After logging in and returning RESULT_OK, the page shares a coupon message that begins
        // with the logged-in user's name; the cookie is cleared again so later tests start logged
        // out.
        UCUtils.getInstance().login("u7", "小王");
        shadowOf(page).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        Screens.idle();
        Uri share = Screens.nextStarted(page).getData();
        assertEquals("share", share.getHost());
        assertTrue(share.getQueryParameter("content"), share.getQueryParameter("content").startsWith("小王送你一张10元汽车票优惠券"));
        UCUtils.getInstance().removeCookie();
    }

    @Test
    public void orderDetailButtonOpensTheOrderPage() {
        BusOrderSubmitResult order = OrderDetailTest.submitOrder();
        BusTTSPayResultActivity page = open(order);
        // The detail button finishes this page and starts the order detail with queryType 1;
        // opened with those extras, the detail shows the unpaid order.
        Screens.tap(page, "订单详情");

        assertTrue(page.isFinishing());
        Intent started = Screens.nextStarted(page);
        assertEquals(BusOrderDetailActivity.class.getName(), started.getComponent().getClassName());
        BusOrderDetailParam param = (BusOrderDetailParam) started.getSerializableExtra("BusOrderDetailParam");
        assertEquals(1, param.queryType);
        BusOrderDetailActivity detail = Screens.open(BusOrderDetailActivity.class, started.getExtras());
        assertTrue(Screens.shownText(detail).startsWith("返回\n待支付\n"));
        assertTrue(Screens.shownText(detail).contains(order.data.orderNo));
    }

    @Test
    public void returnBookingSendsTheBusSchemeWithCitiesSwappedAndTheNextDay() {
        BusTTSPayResultActivity page = open(OrderDetailTest.submitOrder());
        Screens.tap(page, "返程预订");

        Intent started = Screens.nextStarted(page);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("qunaraphone://bus/search?dep=天津&arr=北京&depDate=" + OrderDetailTest.DEP_DATE.plusDays(1),
                started.getDataString());
    }

    /**
     * Opens the screen with a detail result given directly, so a test's edits to it reach the
     * screen.
     */
    private static BusTTSPayResultActivity openPaid(BusOrderDetailResult detail) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("BusOrderDetailResult", detail);
        return Screens.open(BusTTSPayResultActivity.class, bundle);
    }

    /**
     * Queries the server directly with only the order number and contact phone set.
     */
    private static BusOrderDetailResult detailOf(BusOrderSubmitResult order) {
        BusOrderDetailParam param = new BusOrderDetailParam();
        param.orderNo = order.data.orderNo;
        param.contactPhone = order.data.ticketPerson.phone;
        return BookingTest.ask(BusServiceMap.BUS_ORDER_DETAIL, param);
    }

    @Test
    public void orderWithoutCoachOffersNoReturnBooking() {
        BusOrderDetailResult detail = detailOf(OrderDetailTest.submitOrder());
        // Without a coach the amount still shows, but no return booking is offered.
        detail.data.coach = null;
        String shown = Screens.shownText(openPaid(detail));
        assertTrue(shown, shown.contains("订单金额\n¥38\n明细\n"));
        assertFalse(shown, shown.contains("返程预订"));
    }

    @Test
    public void aReusedPriceRowShowsAnEmptyItemAsAFreshRowDoes() {
        BusOrderDetailResult detail = detailOf(OrderDetailTest.submitOrder());
        // Appends an empty price item after the ticket and service fee rows, so it sits at index
        // 2.
        detail.data.priceDetail.add(new BusOrderDetailResult.PriceInfo());
        ViewGroup rows = openPaid(detail).findViewById(R.id.llv_amount_payment_details);
        ListAdapter adapter = ReflectionHelpers.getField(rows, "adapter");
        // The adapter is read by reflection from the list's adapter field; item 2 is drawn into
        // the row already filled for item 0, and both its texts must come out empty rather than
        // keep item 0's.
        View row = adapter.getView(2, adapter.getView(0, null, rows), rows);
        assertEquals("", ((TextView) row.findViewById(R.id.tv_priceName)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.tv_priceDes)).getText().toString());
    }

    @Test
    public void retryAfterAFailedFirstLoadLoadsTheOrder() {
        BusOrderSubmitResult order = OrderDetailTest.submitOrder();
        // With the server unreachable, the first load shows the network failure view and no order
        // number; retry after reachability returns fills the order in.
        Request.setServerReachable(false);
        BusTTSPayResultActivity page = open(order);
        assertTrue(page.findViewById(R.id.pub_pat_ll_network_failed).isShown());
        assertFalse(Screens.shownText(page).contains(order.data.orderNo));

        Request.setServerReachable(true);
        Screens.tap(page, "重试");
        assertFalse(page.findViewById(R.id.pub_pat_ll_network_failed).isShown());
        assertTrue(Screens.shownText(page).contains("订单号\n" + order.data.orderNo + "\n"));
    }
}
