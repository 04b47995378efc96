/*
 * Robolectric tests of the coach booking flow from the order fill page onward. fillBundle builds
 * the fill page's extras from real replies by running BusServer.handle in-process through ask.
 * Each test then drives the screens by tapping shown texts and hands returned intents back by
 * hand, for example by calling onNewIntent on the fill page. The ticket-holder form is checked
 * through tip, which types the three fields, taps 完成 and reads the first field error. Login state
 * in UCUtils and the paid flag of CashierActivity are static, so the first is cleared after every
 * test and the second is reset in a finally block.
 */
package com.lantalio.atom.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.bus.activity.BusOrderDetailActivity;
import com.lantalio.atom.bus.activity.BusOrderFillActivity;
import com.lantalio.atom.bus.activity.BusPassengerListActivity;
import com.lantalio.atom.bus.activity.BusServiceMap;
import com.lantalio.atom.bus.activity.BusTTSPayResultActivity;
import com.lantalio.atom.bus.activity.BusTextActivity;
import com.lantalio.atom.bus.activity.BusTicketPersonEditActivity;
import com.lantalio.atom.bus.model.param.BusDetailParam;
import com.lantalio.atom.bus.model.param.BusOrderDetailParam;
import com.lantalio.atom.bus.model.param.BusOrderSubmitParam;
import com.lantalio.atom.bus.model.param.BusSta2StaParam;
import com.lantalio.atom.bus.model.response.BusLineCommon;
import com.lantalio.atom.bus.model.response.BusOrderBookingResult;
import com.lantalio.atom.bus.model.response.BusOrderSubmitResult;
import com.lantalio.atom.bus.model.response.BusSta2StaResult;
import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.outer.activity.CashierActivity;
import com.lantalio.server.bus.BusServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {

    /**
     * An ID number the form accepts; the fill page and the edit form show it back unchanged, and
     * one test enters it with spaces.
     */
    private static final String ID = "11010519491231002X";
    private static final String PHONE = "13800138000";

    /**
     * A test that logs in would otherwise leave the session to later tests, whose forms expect the
     * logged-out hint and the login flow.
     */
    @After
    public void logOut() {
        UCUtils.getInstance().removeCookie();
    }

    @Test
    public void formChecksEachFieldAndEnablesFinishWithAllThree() {
        BusTicketPersonEditActivity form = form(fillPage());
        assertTrue(Screens.shownText(form).startsWith("返回\n添加取票人\n"));
        // With every field empty, and again with only two filled, the finish button stays
        // disabled. It enables only once name, ID and phone all hold text, and emptying any one of
        // them disables it again.
        assertFalse(finishEnabled(form));
        type(form, R.id.atom_bus_et_passenger_name, "张三");
        type(form, R.id.atom_bus_et_credentials_num, ID);
        assertFalse(finishEnabled(form));
        type(form, R.id.atom_bus_et_phone_num, PHONE);
        assertTrue(finishEnabled(form));
        type(form, R.id.atom_bus_et_credentials_num, "");
        assertFalse(finishEnabled(form));
        // A one-element array lets the anonymous listener count changes from inside its callback.
        int[] changes = {0};
        ((TextView) form.findViewById(R.id.atom_bus_et_passenger_name)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changes[0]++;
            }

            public void afterTextChanged(Editable s) {
            }
        });
        // Thirty characters are typed but the field keeps the first 29, and the listener on that
        // field sees exactly two text changes for this one setText.
        type(form, R.id.atom_bus_et_passenger_name, "张三张三张三张三张三张三张三张三张三张三张三张三张三张三张三");
        assertEquals(2, changes[0]);
        assertEquals("张三张三张三张三张三张三张三张三张三张三张三张三张三张", text(form, R.id.atom_bus_et_passenger_name));

        // Two spaces make the field non-empty, so the finish button enables, yet the name still
        // counts as missing.
        assertEquals("请输入乘客姓名", tip(form, "  ", ID, PHONE));
        assertEquals("姓名中不能含有除汉字，字母，“空格”和“/”以外的其它字符", tip(form, "张3", ID, PHONE));
        assertEquals("身份证号长度有误，请重新输入后提交", tip(form, "张三", "1101051949", PHONE));
        assertEquals("身份证号码中有不能识别的字符", tip(form, "张三", "1101051949X2310021", PHONE));
        // Eighteen characters of accepted kinds that the form still rejects, so this one fails on
        // content rather than on length or characters.
        assertEquals("身份证信息错误", tip(form, "张三", "110105194912310021", PHONE));
        assertEquals("请输入正确的手机号码", tip(form, "张三", ID, "12345678901"));
        // Every submission above was refused, so the form never started another screen.
        assertNull(Screens.nextStarted(form));
    }

    @Test
    public void formReturnsThePersonToTheFillPage() {
        BusOrderFillActivity fill = fillPage();
        BusTicketPersonEditActivity form = form(fill);
        // Spaces inside the ID are accepted, and the fill page and the edit form later show it
        // without them.
        assertNull(tip(form, "张三", "110105 19491231 002X", PHONE));
        Intent back = Screens.nextStarted(form);
        assertEquals(BusOrderFillActivity.class.getName(), back.getComponent().getClassName());
        // The return intent targets the fill page with FLAG_ACTIVITY_SINGLE_TOP, so the existing
        // page receives it through onNewIntent, which the test calls itself.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        fill.onNewIntent(back);
        Screens.idle();
        assertTrue(Screens.shownText(fill).contains("张三\n身份证 " + ID + "\n手机号 " + PHONE));

        // Opening the form again after a person is chosen gives the edit title, with the stored ID
        // and phone already filled in.
        BusTicketPersonEditActivity edit = form(fill);
        assertTrue(Screens.shownText(edit).startsWith("返回\n编辑取票人\n"));
        assertEquals(ID, text(edit, R.id.atom_bus_et_credentials_num));
        assertEquals(PHONE, text(edit, R.id.atom_bus_et_phone_num));
    }

    @Test
    public void passengerListIsReachedThroughTheLoginAndReturnsAPerson() {
        BusOrderFillActivity fill = fillPage();
        BusTicketPersonEditActivity form = form(fill);
        // While logged out, the form shows the login hint, and tapping the list entry starts a
        // for-result ACTION_VIEW request to the login page.
        assertTrue(Screens.shownText(form).contains("登录后可从常用乘客中选择"));
        Screens.tap(form, "从常用乘客中选择");
        ShadowActivity.IntentForResult login = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, login.intent.getAction());
        assertTrue(login.intent.getDataString().startsWith("http://mob.uc.example/fastlogin?param="));

        // Login is simulated by marking the user logged in and answering the login request with a
        // passenger reply in jsonData.
        UCUtils.getInstance().login("u1", "user");
        shadowOf(form).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("jsonData", passengers(PHONE)));
        Screens.idle();
        // After the login result the form closes itself and starts the passenger list. The list
        // shows the passenger's NI certificate, not the PP one listed first.
        assertTrue(form.isFinishing());
        BusPassengerListActivity list = Robolectric.buildActivity(BusPassengerListActivity.class,
                Screens.nextStarted(form)).setup().get();
        assertTrue(Screens.shownText(list).contains("李明\n身份证 " + ID));

        // Picking the first passenger returns to the fill page with the name, the ID and the
        // reply's contact phone.
        fill.onNewIntent(pick(list));
        Screens.idle();
        assertTrue(Screens.shownText(fill).contains("李明\n身份证 " + ID + "\n手机号 " + PHONE));

        // Now that the user is logged in, the hint is gone, and the same tap still starts an
        // ACTION_VIEW intent.
        BusTicketPersonEditActivity again = form(fill);
        assertFalse(Screens.shownText(again).contains("登录后可从常用乘客中选择"));
        Screens.tap(again, "从常用乘客中选择");
        assertEquals(Intent.ACTION_VIEW, Screens.nextStarted(again).getAction());
    }

    @Test
    public void phoneComesFromTheContactsAfterThePermissionIsAsked() {
        // Registers the stub provider under the contacts authority, so the form's contact queries
        // reach the Contacts class below.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        BusTicketPersonEditActivity form = form(fillPage());
        Screens.tap(form, "通讯录");
        // Tapping 通讯录 first asks for READ_CONTACTS and does not open the contact picker yet.
        ShadowActivity.PermissionsRequest asked = shadowOf(form).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, asked.requestedPermissions[0]);
        assertFalse(Intent.ACTION_PICK.equals(shadowOf(form).getNextStartedActivityForResult().intent.getAction()));
        // A denial gives a toast and no picker.
        form.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("需要授予权限才能使用此功能", ShadowToast.getTextOfLatestToast());

        // The permission is granted on the application as well as reported as granted, and the
        // callback then opens ACTION_PICK on the contacts URI.
        shadowOf(form.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        form.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());

        // Contact 7 is the only id for which the stub provider returns a phone number, so picking
        // it fills the phone field.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        assertEquals("13912345678", text(form, R.id.atom_bus_et_phone_num));
    }

    @Test
    public void submitMakesAnOrderAndTheUnpaidCashierOpensItsDetail() {
        BusOrderFillActivity fill = fillPage();
        // The fill page for tomorrow's first 北京→天津 line shows the route, the stations, the
        // departure and the ¥35 price. Passing shown as the message prints the whole text if the
        // check fails.
        String shown = Screens.shownText(fill);
        assertTrue(shown, shown.contains("北京 - 天津\n北京赵公口汽车站 - 天津通莎客运站\n"
                + LocalDate.now().plusDays(1) + " 06:30 发车\n¥35"));
        BusTicketPersonEditActivity form = form(fill);
        tip(form, "张三", ID, PHONE);
        // Hands the form's return intent to the fill page, as the single-top start would.
        fill.onNewIntent(Screens.nextStarted(form));

        Screens.tap(fill, "提交订单");
        // Submitting opens the cashier for a result, and the cashier shows ¥38 for this order.
        ShadowActivity.IntentForResult pay = shadowOf(fill).getNextStartedActivityForResult();
        assertEquals(CashierActivity.class.getName(), pay.intent.getComponent().getClassName());
        CashierActivity cashier = Robolectric.buildActivity(CashierActivity.class, pay.intent).setup().get();
        assertTrue(Screens.shownText(cashier).contains("订单金额：¥38"));
        // Leaving the unpaid cashier with 返回 sets its result, which is fed back to the fill page
        // by hand.
        Screens.tap(cashier, "返回");
        shadowOf(fill).receiveResult(pay.intent, shadowOf(cashier).getResultCode(), shadowOf(cashier).getResultIntent());

        // An unpaid result sends the fill page to the order detail with an order number starting
        // with B and the contact phone, and the fill page finishes.
        Intent detail = Screens.nextStarted(fill);
        assertEquals(BusOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        BusOrderDetailParam param = (BusOrderDetailParam) detail.getSerializableExtra("BusOrderDetailParam");
        assertTrue(param.orderNo.startsWith("B"));
        assertEquals(PHONE, param.contactPhone);
        assertTrue(fill.isFinishing());
        // The detail page loads that order and shows its number with the 待支付 state.
        BusOrderDetailActivity page = Robolectric.buildActivity(BusOrderDetailActivity.class, detail).setup().get();
        Screens.idle();
        assertTrue(Screens.shownText(page).contains(param.orderNo));
        assertTrue(Screens.shownText(page).contains("待支付"));
    }

    @Test
    public void paidCashierOpensThePayResult() {
        BusOrderFillActivity fill = fillPage();
        BusTicketPersonEditActivity form = form(fill);
        tip(form, "张三", ID, PHONE);
        fill.onNewIntent(Screens.nextStarted(form));
        Screens.tap(fill, "提交订单");
        ShadowActivity.IntentForResult pay = shadowOf(fill).getNextStartedActivityForResult();

        // The static paid flag makes the cashier report a payment. The finally block clears it, so
        // a failing step cannot leave a paid cashier for other tests.
        CashierActivity.setPaid(true);
        try {
            CashierActivity cashier = Robolectric.buildActivity(CashierActivity.class, pay.intent).setup().get();
            Screens.tap(cashier, "返回");
            shadowOf(fill).receiveResult(pay.intent, shadowOf(cashier).getResultCode(), shadowOf(cashier).getResultIntent());
        } finally {
            CashierActivity.setPaid(false);
        }

        // A paid result opens the pay result page instead, carrying the submit reply whose order
        // number that page shows.
        Intent result = Screens.nextStarted(fill);
        assertEquals(BusTTSPayResultActivity.class.getName(), result.getComponent().getClassName());
        BusOrderSubmitResult order = (BusOrderSubmitResult) result.getSerializableExtra("BusOrderSubmitResult");
        BusTTSPayResultActivity payResult = Screens.open(BusTTSPayResultActivity.class, result.getExtras());
        assertTrue(Screens.shownText(payResult).contains("订单号\n" + order.data.orderNo + "\n"));

        Screens.tap(payResult, "订单详情");
        BusOrderDetailActivity detail = Screens.open(BusOrderDetailActivity.class, Screens.nextStarted(payResult).getExtras());
        String shown = Screens.shownText(detail);
        // The paid detail starts with 已支付 and offers none of the pay, cancel or no-refund actions.
        assertTrue(shown, shown.startsWith("返回\n已支付\n"));
        assertFalse(shown, shown.contains("立即支付") || shown.contains("取消订单") || shown.contains("无需退款"));
        // The 出票短信 entry opens the text page, whose extras come from a helper in OrderDetailTest,
        // and the text it shows names the order.
        Screens.tap(detail, "出票短信");
        assertTrue(Screens.shownText(Screens.open(BusTextActivity.class, OrderDetailTest.textPage(detail)))
                .contains("出票短信\n【汽车票】订单" + order.data.orderNo + "已出票"));
    }

    @Test
    public void submitWithoutAPersonOrRefusedShowsTheReason() {
        BusOrderFillActivity fill = fillPage();
        // With no ticket holder, submitting only shows a dialog and starts nothing.
        Screens.tap(fill, "提交订单");
        assertEquals("请添加取票人", dialogMessage());
        assertNull(Screens.nextStarted(fill));

        // The passenger list is opened straight from the fill page's extras plus a parsed reply
        // whose passenger has no phone, which skips the login flow.
        Bundle bundle = fillBundle(LocalDate.now().plusDays(1));
        bundle.putSerializable("PassengerListResult", JSON.parseObject(passengers(null),
                com.lantalio.atom.bus.model.PassengerListResult.class));
        fill.onNewIntent(pick(Screens.open(BusPassengerListActivity.class, bundle)));
        Screens.tap(fill, "提交订单");
        // A passenger without a phone reaches the fill page but is stopped at submit.
        assertEquals("请填写正确的11位手机号码", dialogMessage());
        assertNull(Screens.nextStarted(fill));
    }

    @Test
    public void nameRulesShowTheirMessages() {
        BusTicketPersonEditActivity form = form(fillPage());
        // Each pair is a name and the error it must give. The name doubles as the assertion
        // message, so a failure shows which case broke.
        String[][] cases = {
                {"张", "乘客姓名过短，请输入正确的姓名"},
                {"张三张三张三张三张三张三张三张三", "乘客姓名过长，请输入正确的姓名"},
                {"张 三", "乘客中文姓名中不能含有空格，请修改后再重新提交"},
                {"/zhang", "乘客姓名不能以“/”开头或结尾"},
                {"张/三", "乘客中文姓名中不能含有“/”，请修改后再重新提交"},
                {"zhang san", "请在全部输入拼音或英文时，请在姓与名之间添加“/”，且只能有一个“/”，请修改后再重新提交"},
                {"zhang/s/an", "请在全部输入拼音或英文时，请在姓与名之间添加“/”，且只能有一个“/”，请修改后再重新提交"},
                {"zhang三", "拼音后面不能再输入汉字或空格，汉字需要用拼音替代，请修改后再重新提交"},
                {"张san/feng", "乘客姓名为“汉字+英文”格式时，不能含有“/”，请修改后再重新提交"},
                {"张 san", "乘客姓名为“汉字+英文”格式时不能含有空格，请修改后再重新提交"},
        };
        for (String[] c : cases) {
            assertEquals(c[0], c[1], tip(form, c[0], ID, PHONE));
        }
        // None of the rejected names started a screen, so each nextStarted call below sees only
        // its own submission.
        assertNull(Screens.nextStarted(form));
        // Accepted names pass through unchanged to the person sent back; this includes 14
        // characters, while the 16 above are refused.
        for (String good : new String[] {"张三", "zhang/san", "张san", "张三张三张三张三张三张三张三"}) {
            assertNull(good, tip(form, good, ID, PHONE));
            assertEquals(good, person(Screens.nextStarted(form)).name);
        }
    }

    @Test
    public void idCardAndPhoneChecksAsTheFormUsesThem() {
        BusTicketPersonEditActivity form = form(fillPage());
        // Eighteen-character IDs ending in an upper- or lower-case x, and a 15-digit ID, are all
        // accepted and sent back exactly as typed.
        for (String good : new String[] {"440304199001011233", "11010519491231002x", "110105491231002"}) {
            assertNull(good, tip(form, "张三", good, PHONE));
            assertEquals(good, person(Screens.nextStarted(form)).certNo);
        }
        // Malformed IDs of both lengths share one message.
        for (String bad : new String[] {"11010519901301123X", "110105491331002", "11010549123100X"}) {
            assertEquals(bad, "身份证信息错误", tip(form, "张三", bad, PHONE));
        }
        // Ten digits are refused, and so are eleven digits starting with 2 or with 12.
        for (String bad : new String[] {"1380013800", "23800138000", "12800138000"}) {
            assertEquals(bad, "请输入正确的手机号码", tip(form, "张三", ID, bad));
        }
        // Spaces in the phone are dropped before it is sent back.
        assertNull(tip(form, "张三", ID, "139 1234 5678"));
        assertEquals("13912345678", person(Screens.nextStarted(form)).phone);
    }

    /** The fill page's bundle as the coach list builds it: the booking reply of the first 北京→天津 line of that day. */
    static Bundle fillBundle(LocalDate depDate) {
        BusSta2StaParam search = new BusSta2StaParam();
        search.dep = "北京";
        search.arr = "天津";
        search.depDate = depDate.toString();
        // Runs the station-to-station search in-process and takes the first line of its reply.
        BusSta2StaResult lines = ask(BusServiceMap.BUS_SEARCH_STATION_TO_STATION, search);
        BusLineCommon.CoachLine line = lines.data.coachLines.get(0);
        BusDetailParam detail = new BusDetailParam();
        detail.coach = line.coach;
        // The cities come from the search reply's data and are set on the coach before the booking
        // request is sent.
        detail.coach.depCity = lines.data.depCity;
        detail.coach.arrCity = lines.data.arrCity;
        detail.extParam = line.extParam;
        detail.agent = line.agent;
        Bundle bundle = new Bundle();
        // Both the booking reply and the request that produced it are stored, under the same keys
        // the list's own intent to the fill page carries.
        bundle.putSerializable("BusOrderBookingResult", (BusOrderBookingResult) ask(BusServiceMap.BUS_ORDER_BOOKING, detail));
        bundle.putSerializable("param", detail);
        return bundle;
    }

    /**
     * Serializes the param to JSON, answers it with BusServer.handle by the key's name, and parses
     * the reply into the key's result class. The cast to T is unchecked, so a caller expecting the
     * wrong type fails with a ClassCastException where it uses the value.
     */
    @SuppressWarnings("unchecked")
    static <T> T ask(BusServiceMap key, BaseParam param) {
        return (T) JSON.parseObject(BusServer.handle(key.name(), JSON.toJSONString(param)), key.getClazz());
    }

    /**
     * Tomorrow keeps the departure in the future whatever day the tests run.
     */
    private static BusOrderFillActivity fillPage() {
        return Screens.open(BusOrderFillActivity.class, fillBundle(LocalDate.now().plusDays(1)));
    }

    /**
     * Opens the ticket-holder form the way the fill page does: tap 取票人, check the started intent's
     * target, then build and set up that activity from it.
     */
    private static BusTicketPersonEditActivity form(BusOrderFillActivity fill) {
        Screens.tap(fill, "取票人");
        Intent intent = Screens.nextStarted(fill);
        assertEquals(BusTicketPersonEditActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BusTicketPersonEditActivity.class, intent).setup().get();
    }

    /**
     * Builds a successful passenger list reply with one passenger, who holds a PP certificate
     * before an NI one carrying ID. A null phone is written as JSON null rather than as a string.
     */
    private static String passengers(String phone) {
        return "{\"bstatus\":{\"code\":0},\"data\":{\"passengers\":[{\"name\":\"李明\",\"contactPhone\":"
                + (phone == null ? "null" : "\"" + phone + "\"")
                + ",\"certs\":[{\"type\":\"PP\",\"number\":\"E1234567\"},{\"type\":\"NI\",\"number\":\"" + ID + "\"}]}]}}";
    }

    /**
     * Clicks the first row using a freshly bound view and returns the intent the list starts,
     * which must target the fill page.
     */
    private static Intent pick(BusPassengerListActivity list) {
        ListView lv = list.findViewById(R.id.atom_bus_lv_passengers);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        Intent back = Screens.nextStarted(list);
        assertEquals(BusOrderFillActivity.class.getName(), back.getComponent().getClassName());
        return back;
    }

    /**
     * Checks the marker the return intent carries under key_for_new_intent, then unwraps the
     * passenger the form sent back.
     */
    private static BusOrderSubmitParam.Passenger person(Intent back) {
        assertEquals(80, back.getIntExtra("key_for_new_intent", 0));
        return (BusOrderSubmitParam.Passenger) back.getSerializableExtra("curTicketPerson");
    }

    /**
     * setText fires the field's watchers, so the finish button's state follows each call.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean finishEnabled(Activity form) {
        return form.findViewById(R.id.atom_bus_btn_finish).isEnabled();
    }

    /** Fills the form, taps 完成 and returns the error the form then shows, or null. */
    private static String tip(Activity form, String name, String cert, String phone) {
        int[] ids = {R.id.atom_bus_et_passenger_name, R.id.atom_bus_et_credentials_num, R.id.atom_bus_et_phone_num};
        String[] values = {name, cert, phone};
        for (int i = 0; i < ids.length; i++) {
            type(form, ids[i], values[i]);
            ((TextView) form.findViewById(ids[i])).setError(null);
        }
        // Every value passed must be non-empty, since the finish button enables only when all
        // three fields are filled; a two-space name still passes this check.
        assertTrue(finishEnabled(form));
        Screens.tap(form, "完成");
        // Fields are read in name, ID, phone order, so only the first error found is returned.
        for (int id : ids) {
            CharSequence error = ((TextView) form.findViewById(id)).getError();
            if (error != null) {
                return error.toString();
            }
        }
        return null;
    }

    /**
     * Reads the latest dialog's message, then dismisses the dialog so it does not stay open over
     * the next steps.
     */
    private static String dialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.dismiss();
        return message;
    }

    /**
     * Stub contacts provider. Phone queries return a number only for contact id 7, and any other
     * query returns one contact whose id is the URI's last segment.
     */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Phone queries are recognised by URI prefix; data1 is the column Phone.NUMBER names.
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[] {"data1"});
                // args[0] is the selection argument holding the contact id; for any other id the
                // cursor stays empty.
                if ("7".equals(args[0])) {
                    phones.addRow(new Object[] {"13912345678"});
                }
                return phones;
            }
            MatrixCursor contact = new MatrixCursor(new String[] {ContactsContract.PhoneLookup._ID,
                    ContactsContract.PhoneLookup.DISPLAY_NAME});
            contact.addRow(new Object[] {uri.getLastPathSegment(), "王五"});
            return contact;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
