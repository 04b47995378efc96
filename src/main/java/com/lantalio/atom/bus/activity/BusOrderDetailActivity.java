/*
 * Shows the details of one bus order: route, tips, refund note, price with an expandable
 * breakdown, station map, agent, passengers, ticket holder, mailing and invoice receivers, help
 * links, order actions and a payment countdown. The BusOrderDetailResult comes either from the
 * launch bundle or from a BUS_ORDER_DETAIL request; onMsgSearchComplete stores it in
 * orderDetailResult, and setOrderDetailDate passes it to a chain of deal_ methods that fill in or
 * hide one section each. Click handlers and dialogs read that stored result later, so they assume
 * at least one successful render has happened. Payment, login, FAQ and order-action flows leave
 * through request codes or network calls and return through onActivityResult and
 * onMsgSearchComplete. A main-thread Handler ticks once a second to drive the pay countdown.
 */
package com.lantalio.atom.bus.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.activity.pay.BusPayController;
import com.lantalio.atom.bus.independent.AppInfo;
import com.lantalio.atom.bus.independent.BuildType;
import com.lantalio.atom.bus.model.UCFastLoginHelper;
import com.lantalio.atom.bus.model.param.BusConstants;
import com.lantalio.atom.bus.model.param.BusFaqParam;
import com.lantalio.atom.bus.model.param.BusOrderDealParam;
import com.lantalio.atom.bus.model.param.BusOrderDetailParam;
import com.lantalio.atom.bus.model.param.OrderAction;
import com.lantalio.atom.bus.model.response.BusFaqResult;
import com.lantalio.atom.bus.model.response.BusOrderAction;
import com.lantalio.atom.bus.model.response.BusOrderBookingResult;
import com.lantalio.atom.bus.model.response.BusOrderDealResult;
import com.lantalio.atom.bus.model.response.BusOrderDetailResult;
import com.lantalio.atom.bus.model.response.BusOrderSubmitResult;
import com.lantalio.atom.bus.model.response.BusTTSPrePayResult;
import com.lantalio.atom.bus.utils.CommonUtils;
import com.lantalio.atom.bus.utils.SchemeRequestHelper;
import com.lantalio.atom.bus.view.BizRecommedButton;
import com.lantalio.atom.bus.view.BizRecommedLayout;
import com.lantalio.atom.bus.view.linearlistview.LinearListView;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.BaseFlipActivity;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.BusinessStateHelper;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.patch.view.DividingLineView;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.pay.outer.activity.CashierActivity;
import com.lantalio.qav.uelog.QavOnClickListener;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.DateTimeUtils;
import com.lantalio.tools.log.UELog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 我的订单->公交->订单详情
 */
public class BusOrderDetailActivity extends BaseFlipActivity implements PullToRefreshBase.OnRefreshListener<ScrollView> {

    /**
     * Simple class name, used as the tag for the UELog events logged on this screen.
     */
    public static final String TAG = BusOrderDetailActivity.class.getSimpleName();

    //订单倒计时
    public static final long ORDEROVERTIME = 60 * 60 * 1000;

    /**
     * Request code for the cashier screen; onActivityResult reads its "action" extra only when the
     * result is RESULT_OK and carries data.
     */
    private static final int REQUEST_CODE_FOR_PAY = 17;
    private static final int REQUEST_CODE_FOR_REFUND = 18;
    /**
     * Request code for the login scheme; a result with this code reloads the order whatever the
     * resultCode is.
     */
    private static final int REQUEST_CODE_FOR_LOGIN = 19;

    /**
     * Prefix placed in front of a help item's jumpUrl to build the scheme that SchemeDispatcher
     * sends.
     */
    private static final String QUNAR_HY = "qunaraphone://hy?url=";

    /**
     * Compared with BusOrderAction.actId from the server. ACTION_NO and ACTION_PAY are also the
     * ext tag on detail requests: onNetError uses it to tell a pull-to-refresh failure (ACTION_NO)
     * from a failure of the first load (ACTION_PAY).
     */
    private static final int ACTION_NO = 0;         //无
    private static final int ACTION_PAY = 2;        //支付
    private static final int ACTION_RETURN = 3;        //购买返程票

    private PullToRefreshScrollView bus_order_detail_sv;
    private View bus_order_detail_content;    //主内容
    private View state_loading, state_login_error, state_network_failed;

    /**
     * Read from the bundle in onCreate; while it is null, doRequestForOrderDetail sends nothing.
     */
    private BusOrderDetailParam orderDetailParam;            //请求参数
    /**
     * Last good result. It is replaced only by a response with status code 0 and non-null data,
     * and every click handler reads its data.
     */
    private BusOrderDetailResult orderDetailResult;            //返回数据

    /**
     * These four list instances are given to their adapters once and then cleared and refilled in
     * place on each render, so each adapter and the activity always share the same list object.
     */
    private List<BusOrderDetailResult.PriceInfo> priceInfos = new ArrayList<BusOrderDetailResult.PriceInfo>();    //支付费用数据
    private List<BusOrderDetailResult.Passenger> passengers = new ArrayList<BusOrderDetailResult.Passenger>();                //乘机人数据

    private List<BusOrderAction> operationList = new ArrayList<BusOrderAction>();        //订单操作数据
    private List<OrderAction> helpList = new ArrayList<OrderAction>();        //帮助数据

    /**
     * Set by setData4Passengers and read by deal_ticketHolder, so deal_passage must run before
     * deal_ticketHolder.
     */
    private boolean isContacts = false;//判断乘机人是否是联系人，默认false

    /**
     * 请求状态
     */
    private BusinessStateHelper stateHelper;

    /**
     * Read from the bundle key "intent_to"; onBackPressed uses it to pick where the back key
     * leads.
     */
    BusConstants.INTENT_TO intentTo;

    /**
     * 列车基本信息
     */
    private View layout_trainInfo;
    private TextView tv_arrCity, tv_arrStation;
    private TextView tv_depTime, tv_depDate, tv_depCity, tv_depStation;

    /**
     * 机场巴士信息
     */
    private View layout_airportInfo;
    private TextView tv_airport_arrCity, tv_airport_arrStation, tv_airport_depDate, tv_airport_depCity, tv_airport_depStation;
    private RelativeLayout rl_airportbus_time;
    private TextView tv_first_bus, tv_interval_time, tv_last_bus;

    /**
     * 提示信息
     */
    private View layout_tips;
    private TextView tv_tips;
    private DividingLineView dv_tips;

    /**
     * 退票说明
     */
    private View layout_refund_info;
    private TextView tv_refund_tips, tv_refund_action;
    private DividingLineView dv_refund_info;

    /**
     * 金额支付
     */
    private View layout_amount_payment,v_orderAccountDetail_dash_line;
    private TextView tv_amount_payment;

    private TextView tv_amount_payment_details, tv_amount_payment_ation;
    private LinearListView llv_amount_payment_details;
    /**
     * Adapters are created on the first render and refreshed with setData afterwards.
     */
    private BusPriceDetailAdapter priceDetailAdapter;

    /**
     * 地图
     */
    private RelativeLayout rl_map;
    private SimpleDraweeView sdv_map;
    private LinearLayout ll_stationInfo;//车站信息
    private TextView tv_stationName, tv_stationAddress;

    private LinearLayout ll_anim;
    private FrameLayout rl_anim;

    private DividingLineView dv_mapView;

    /**
     * 代理商
     */
    private View layout_proxy;
    private TextView tv_proxy_name, tv_order_NO;
    private LinearLayout ll_proxy_phone, ll_proxy_faq, ll_proxy_message;
    private View dv_prox1, dv_prox2;

    /**
     * 乘机人
     */
    private View layout_passage;
    private TextView tv_passenger_count;
    private LinearListView llv_passenger;
    private BusPassengerInfoAdapter busPassengerInfoAdapter;

    /**
     * 出票人
     */
    private View layout_ticket_holder;
    private FrameLayout fl_travel_insurance_faq, fl_insurance_faq;
    private TextView tv_contactsName;
    private TextView tv_IDCard_des, tv_IDCard;//证件类型
    private TextView tv_phone_des, tv_phone;//联系方式
    private DividingLineView dv_ticket_holder1, dv_ticket_holder2;

    /**
     * 自留发货
     */
    private View layout_mailing_ship;
    private TextView tv_mailing_contacts_phone, tv_mailing_contacts_address;
    private DividingLineView dv_mailing_ship1, dv_mailing_ship2;

    /**
     * 保险/发票
     */
    //增值服务之邮寄保险、发票
    private View layout_insurance_invoice;
    private TextView tv_contacts_phone, tv_contacts_address;
    private DividingLineView dv_insurance_invoice1, dv_insurance_invoice2;

    /**
     * 联系我们/帮助
     */
    private View layout_help;
    private BusHelpAdapter helpAdapter;
    private LinearListView llv_help;

    /**
     * 温馨提示
     */
    private View layout_ticket_tip;
    private TextView tv_ticket_tip;
    private DividingLineView dv_ticket_tip1, dv_ticket_tip2;

    /**
     * 订单操作
     */
    private LinearListView llv_operation;
    private BusOperationAdapter operationAdapter;

    /**
     * 推荐
     */
    private View layout_biz_recommed;
    private BizRecommedLayout bizRecommedLayout;

    /**
     * 立即支付
     */
    private RelativeLayout rl_immediate_pay;
    private TextView tv_countDown;
    private TextView tv_immediate_pay;
    /**
     * Wraps the countdown label; the Handler shows it while time remains and hides it at zero.
     */
    private FrameLayout fl_countDown;

    /**
     * 推荐按钮的图片
     */
    private final int[] recommendButtonDrawables = {
            R.drawable.atom_bus_hour_room_icon
    };

    /**车站地图图片加载失败后的重试次数*/
    private int loadCount = 0;

    private int markerHeight;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current result under the same key that startActivity writes and onCreate
        // reads.
        outState.putSerializable("BusOrderDetailResult", orderDetailResult);
    }

    /**
     * 跳转方法
     *
     * @param context
     */
    public static void startActivity(final IBaseActFrag context, BusOrderDetailResult result) {
        // Only the result goes into the bundle, not a BusOrderDetailParam, so onCreate renders
        // straight from this result and doRequestForOrderDetail has no parameter to send.
        Bundle bundle = new Bundle();
        bundle.putSerializable("BusOrderDetailResult", result);
        context.qStartActivity(BusOrderDetailActivity.class, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Action 1 opens the payment result page with the pay result, fromType 4 and the current
        // order. Actions 2, 3 and 4 close this screen with RESULT_OK through qBackForResult. Any
        // other action, a non-OK result or missing data does nothing.
        if (resultCode == RESULT_OK && data != null && requestCode == REQUEST_CODE_FOR_PAY) {
            int action = data.getIntExtra("action", 0);
            switch (action) {
                case 1://支付成功
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("TTSPayResult", data.getSerializableExtra("TTSPayResult"));
                    bundle.putInt("fromType", 4);
                    bundle.putSerializable("BusOrderDetailResult", orderDetailResult);
                    qStartActivity(BusTTSPayResultActivity.class, bundle);
                    break;
                case 2:
                case 3:
                case 4:
                    qBackForResult(RESULT_OK, null);
                    break;
                default:
                    break;
            }
        } else if (requestCode == REQUEST_CODE_FOR_LOGIN) {
            // Reloads the order after the login screen returns, using ACTION_NO so that a failure
            // shows the refresh-style toast and not the full retry page.
            doRequestForOrderDetail(ACTION_NO, stateHelper);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the pay controls that onClick disabled before opening the cashier. It runs on
        // every resume, including the first; when both controls are already enabled nothing
        // changes.
        changePayButtonEnableState();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending countdown tick so the Handler does not touch this activity's views
        // after it is destroyed.
        handler.removeMessages(1);
        super.onDestroy();
    }

    /**
     * 付款完成返回时,设置付款按钮状态
     */
    private void changePayButtonEnableState(){
        // Acts only when the control is disabled. It puts back the text color and border stroke
        // that deal_amountPayment gives the pending-payment button, undoing the gray set in
        // onClick.
        if (!tv_amount_payment_ation.isEnabled()) {
            tv_amount_payment_ation.setTextColor(0xFFFF4500);
            GradientDrawable myGrad = (GradientDrawable) tv_amount_payment_ation.getBackground();
            myGrad.setStroke(3, 0xFFFF4500);
            tv_amount_payment_ation.setEnabled(true);
        }

        if (!rl_immediate_pay.isEnabled()) {
            rl_immediate_pay.setEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_bus_order_detail);
        setTitleBar("订单详情", true);

        // initView has to run before the bundle is read, because the BusinessStateHelper built
        // below takes views that initView looks up.
        initView();

        orderDetailParam = (BusOrderDetailParam) myBundle.getSerializable("BusOrderDetailParam");
        orderDetailResult = (BusOrderDetailResult) myBundle.getSerializable("BusOrderDetailResult");
        intentTo = (BusConstants.INTENT_TO) myBundle.getSerializable("intent_to");
        stateHelper = new BusinessStateHelper(this, bus_order_detail_content, state_loading, state_network_failed, state_login_error);

        // Renders at once only when the bundle result has data and status code 0. Otherwise it
        // fetches with the ACTION_PAY tag, so a network failure shows the retry page in place of
        // an empty screen.
        if (orderDetailResult != null && orderDetailResult.data != null && orderDetailResult.bstatus.code == 0) {
            setOrderDetailDate(orderDetailResult);
        } else {
            doRequestForOrderDetail(ACTION_PAY, stateHelper);
        }
    }

    /**
     * Looks up every section's views once; the deal_ methods and onClick all assume these fields
     * are set. Clickable views are wrapped in QOnClickListener(this), which routes taps to this
     * activity's onClick, where the view id picks the branch.
     */
    public void initView() {
        bus_order_detail_content = findViewById(R.id.bus_order_detail_content);
        state_loading = findViewById(R.id.state_loading);
        state_login_error = findViewById(R.id.state_login_error);
        state_network_failed = findViewById(R.id.state_network_failed);

        bus_order_detail_sv = (PullToRefreshScrollView) bus_order_detail_content.findViewById(R.id.bus_order_detail_sv);
        bus_order_detail_sv.setOnRefreshListener(this);
        bus_order_detail_sv.setPullLabel("下拉可以刷新...");

        layout_trainInfo = bus_order_detail_content.findViewById(R.id.layout_trainInfo);

        tv_arrCity = (TextView) layout_trainInfo.findViewById(R.id.tv_arrCity);
        tv_arrStation = (TextView) layout_trainInfo.findViewById(R.id.tv_arrStation);

        tv_depTime = (TextView) layout_trainInfo.findViewById(R.id.tv_depTime);
        tv_depDate = (TextView) layout_trainInfo.findViewById(R.id.tv_depDate);
        tv_depCity = (TextView) layout_trainInfo.findViewById(R.id.tv_depCity);
        tv_depStation = (TextView) layout_trainInfo.findViewById(R.id.tv_depStation);

        // The pre-draw listener is added before any text is set; it waits until both city fields
        // are filled before it checks line counts.
        adjustCoachInfoUIByTextLines();

        layout_airportInfo = bus_order_detail_content.findViewById(R.id.layout_airportInfo);

        tv_airport_arrCity = (TextView) layout_airportInfo.findViewById(R.id.atom_bus_tv_airport_arrCity);
        tv_airport_arrStation = (TextView) layout_airportInfo.findViewById(R.id.atom_bus_tv_airport_arrStation);

        tv_airport_depDate = (TextView) layout_airportInfo.findViewById(R.id.atom_bus_tv_airport_depDate);
        tv_airport_depCity = (TextView) layout_airportInfo.findViewById(R.id.atom_bus_tv_airport_depCity);
        tv_airport_depStation = (TextView) layout_airportInfo.findViewById(R.id.atom_bus_tv_airport_depStation);

        adjustCoachInfoUIByTextLines2AirportBus();

        rl_airportbus_time = (RelativeLayout) layout_airportInfo.findViewById(R.id.atom_bus_rl_airportbus_time);
        tv_first_bus = (TextView) layout_airportInfo.findViewById(R.id.atom_bus_tv_first_bus);
        tv_interval_time = (TextView) layout_airportInfo.findViewById(R.id.atom_bus_tv_interval_time);
        tv_last_bus = (TextView) layout_airportInfo.findViewById(R.id.atom_bus_tv_last_bus);

        layout_tips = bus_order_detail_content.findViewById(R.id.layout_tips);
        tv_tips = (TextView) layout_tips.findViewById(R.id.tv_tips);
        dv_tips = (DividingLineView) bus_order_detail_content.findViewById(R.id.dv_tips);

        layout_refund_info = bus_order_detail_content.findViewById(R.id.layout_refund_info);
        tv_refund_tips = (TextView) layout_refund_info.findViewById(R.id.tv_refund_tips);
        tv_refund_action = (TextView) layout_refund_info.findViewById(R.id.tv_refund_action);
        QavOnClickListener.setOnClickListener(tv_refund_action, new QOnClickListener(this));
        dv_refund_info = (DividingLineView) bus_order_detail_content.findViewById(R.id.dv_refund_info);

        layout_amount_payment = bus_order_detail_content.findViewById(R.id.layout_amount_payment);
        tv_amount_payment = (TextView) layout_amount_payment.findViewById(R.id.tv_amount_payment);
        tv_amount_payment_details = (TextView) layout_amount_payment.findViewById(R.id.tv_amount_payment_details);
        QavOnClickListener.setOnClickListener(tv_amount_payment_details, new QOnClickListener(this));
        tv_amount_payment_ation = (TextView) layout_amount_payment.findViewById(R.id.tv_amount_payment_ation);
        QavOnClickListener.setOnClickListener(tv_amount_payment_ation, new QOnClickListener(this));

        v_orderAccountDetail_dash_line = layout_amount_payment.findViewById(R.id.v_orderAccountDetail_dash_line);
        llv_amount_payment_details = (LinearListView) layout_amount_payment.findViewById(R.id.llv_amount_payment_details);
        // Price-detail rows are separated by a 0.5 dp line drawn with a ColorDrawable; the
        // passenger and help lists below use the same line with 15 dp padding.
        llv_amount_payment_details.setDividerDrawable(new ColorDrawable(0x99D1D3D4));
        llv_amount_payment_details.setDividerThickness(BitmapHelper.dip2px(0.5f));

        rl_map = (RelativeLayout) bus_order_detail_content.findViewById(R.id.rl_map);
        sdv_map = (SimpleDraweeView) bus_order_detail_content.findViewById(R.id.sdv_map);
        ll_stationInfo = (LinearLayout) bus_order_detail_content.findViewById(R.id.ll_stationInfo);
        tv_stationName = (TextView) bus_order_detail_content.findViewById(R.id.tv_stationName);
        tv_stationAddress = (TextView) bus_order_detail_content.findViewById(R.id.tv_stationAddress);
        QavOnClickListener.setOnClickListener(rl_map, new QOnClickListener(this));
        dv_mapView = (DividingLineView) bus_order_detail_content.findViewById(R.id.dv_mapView);

        ll_anim = (LinearLayout) bus_order_detail_content.findViewById(R.id.ll_anim);
        rl_anim = (FrameLayout) bus_order_detail_content.findViewById(R.id.rl_anim);

        layout_proxy = bus_order_detail_content.findViewById(R.id.layout_proxy);
        tv_proxy_name = (TextView) layout_proxy.findViewById(R.id.tv_proxy_name);
        tv_order_NO = (TextView) layout_proxy.findViewById(R.id.tv_order_NO);
        ll_proxy_phone = (LinearLayout) layout_proxy.findViewById(R.id.ll_proxy_phone);
        QavOnClickListener.setOnClickListener(ll_proxy_phone, new QOnClickListener(this));
        ll_proxy_faq = (LinearLayout) layout_proxy.findViewById(R.id.ll_proxy_faq);
        QavOnClickListener.setOnClickListener(ll_proxy_faq, new QOnClickListener(this));
        ll_proxy_message = (LinearLayout) layout_proxy.findViewById(R.id.ll_proxy_message);
        QavOnClickListener.setOnClickListener(ll_proxy_message, new QOnClickListener(this));
        dv_prox1 = layout_proxy.findViewById(R.id.dv_prox1);
        dv_prox2 = layout_proxy.findViewById(R.id.dv_prox2);

        layout_passage = bus_order_detail_content.findViewById(R.id.layout_passage);
        tv_passenger_count = (TextView) layout_passage.findViewById(R.id.tv_passenger_count);
        llv_passenger = (LinearListView) layout_passage.findViewById(R.id.llv_passenger);
        llv_passenger.setDividerDrawable(new ColorDrawable(0x99D1D3D4));
        llv_passenger.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        llv_passenger.setDividerThickness(BitmapHelper.dip2px(0.5f));
        llv_passenger.setDividerPadding(BitmapHelper.dip2px(15));

        layout_ticket_holder = bus_order_detail_content.findViewById(R.id.layout_ticket_holder);
        tv_contactsName = (TextView) layout_ticket_holder.findViewById(R.id.tv_contactsName);
        tv_IDCard_des = (TextView) layout_ticket_holder.findViewById(R.id.tv_IDCard_des);
        tv_IDCard = (TextView) layout_ticket_holder.findViewById(R.id.tv_IDCard);
        tv_phone_des = (TextView) layout_ticket_holder.findViewById(R.id.tv_phone_des);
        tv_phone = (TextView) layout_ticket_holder.findViewById(R.id.tv_phone);
        fl_travel_insurance_faq = (FrameLayout) layout_ticket_holder.findViewById(R.id.atom_bus_fl_travel_insurance_faq);
        fl_insurance_faq = (FrameLayout) layout_ticket_holder.findViewById(R.id.fl_insurance_faq);

        dv_ticket_holder1 = (DividingLineView) bus_order_detail_content.findViewById(R.id.dv_ticket_holder1);
        dv_ticket_holder2 = (DividingLineView) bus_order_detail_content.findViewById(R.id.dv_ticket_holder2);

        layout_mailing_ship = bus_order_detail_content.findViewById(R.id.layout_mailing_ship);
        // The mailing section reuses the ids tv_contacts_phone and tv_contacts_address. Because
        // the lookup is scoped to layout_mailing_ship, it finds different views from the lookup on
        // layout_insurance_invoice further down.
        tv_mailing_contacts_phone = (TextView) layout_mailing_ship.findViewById(R.id.tv_contacts_phone);
        tv_mailing_contacts_address = (TextView) layout_mailing_ship.findViewById(R.id.tv_contacts_address);

        dv_mailing_ship1 = (DividingLineView) bus_order_detail_content.findViewById(R.id.dv_mailing_ship1);
        dv_mailing_ship2 = (DividingLineView) bus_order_detail_content.findViewById(R.id.dv_mailing_ship2);

        layout_insurance_invoice = bus_order_detail_content.findViewById(R.id.layout_insurance_invoice);
        tv_contacts_phone = (TextView) layout_insurance_invoice.findViewById(R.id.tv_contacts_phone);
        tv_contacts_address = (TextView) layout_insurance_invoice.findViewById(R.id.tv_contacts_address);

        dv_insurance_invoice1 = (DividingLineView) bus_order_detail_content.findViewById(R.id.dv_insurance_invoice1);
        dv_insurance_invoice2 = (DividingLineView) bus_order_detail_content.findViewById(R.id.dv_insurance_invoice2);

        layout_help = bus_order_detail_content.findViewById(R.id.layout_help);
        llv_help = (LinearListView) layout_help.findViewById(R.id.llv_help);
        llv_help.setDividerDrawable(new ColorDrawable(0x99D1D3D4));
        llv_help.setShowDividers(LinearLayout.SHOW_DIVIDER_BEGINNING | LinearLayout.SHOW_DIVIDER_MIDDLE);
        llv_help.setDividerThickness(BitmapHelper.dip2px(0.5f));
        llv_help.setDividerPadding(BitmapHelper.dip2px(15));

        llv_help.setOnItemClickListener(new LinearListView.OnItemClickListener() {

            @Override
            public void onItemClick(LinearListView parent, View view, final int position, long id) {
                // The position is checked against the current helpList size. A menu containing
                // "在线服务" is logged as onlineServiceClicked and any other non-empty menu as
                // transparentLabelClicked; an empty menu logs nothing, and an empty jumpUrl sends
                // no scheme.
                if (!ArrayUtils.isEmpty(helpList) && helpList.size() > position) {
                    OrderAction action = helpList.get(position);
                    if (!TextUtils.isEmpty(action.menu)) {
                        if (action.menu.contains("在线服务")) {
                            new UELog(BusOrderDetailActivity.this).log(TAG, "onlineServiceClicked");
                        } else {
                            new UELog(BusOrderDetailActivity.this).log(TAG, "transparentLabelClicked");
                        }
                    }
                    if (!TextUtils.isEmpty(action.jumpUrl)) {
                        SchemeDispatcher.sendScheme(BusOrderDetailActivity.this, QUNAR_HY + action.jumpUrl);
                    }
                }
            }
        });

        layout_ticket_tip = bus_order_detail_content.findViewById(R.id.layout_ticket_tip);
        tv_ticket_tip = (TextView) layout_ticket_tip.findViewById(R.id.tv_ticket_tip);

        dv_ticket_tip1 = (DividingLineView) bus_order_detail_content.findViewById(R.id.dv_ticket_tip1);
        dv_ticket_tip2 = (DividingLineView) bus_order_detail_content.findViewById(R.id.dv_ticket_tip2);

        llv_operation = (LinearListView) bus_order_detail_content.findViewById(R.id.llv_operation);
        llv_operation.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        llv_operation.setOnItemClickListener(new LinearListView.OnItemClickListener() {

            @Override
            public void onItemClick(LinearListView parent, View view, int position, long id) {
                // Items with actId ACTION_NO do nothing. An item with a non-empty msg first asks
                // for confirmation, with its menu as the title; both paths then reach
                // dealBusOrder, which shows a confirmation of its own before it sends anything.
                if (ArrayUtils.isEmpty(operationList)||operationList.size()<=position)
                    return;
                final BusOrderAction action = operationList.get(position);
                if (action.actId == ACTION_NO)
					return;
				if (TextUtils.isEmpty(action.msg)){
					dealBusOrder(action);
				}else{
					new AlertDialog.Builder(getContext()).setTitle(action.menu).setMessage(action.msg)
							.setPositiveButton(R.string.atom_bus_sure, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									dealBusOrder(action);
								}
							}).setNegativeButton(R.string.atom_bus_cancel, null).create().show();
				}
            }
        });

        layout_biz_recommed = bus_order_detail_content.findViewById(R.id.layout_biz_recommed);
        bizRecommedLayout = (BizRecommedLayout) layout_biz_recommed.findViewById(R.id.bizRecommedLayout);

        // The bottom pay bar is shown only by deal_orderOperation, and its tap goes to onClick
        // like the other registered views.
        rl_immediate_pay = (RelativeLayout) bus_order_detail_content.findViewById(R.id.rl_immediate_pay);
        tv_countDown = (TextView) bus_order_detail_content.findViewById(R.id.tv_countDown);
        fl_countDown = (FrameLayout) bus_order_detail_content.findViewById(R.id.fl_countDown);
        tv_immediate_pay = (TextView) bus_order_detail_content.findViewById(R.id.tv_immediate_pay);
        QavOnClickListener.setOnClickListener(rl_immediate_pay, new QOnClickListener(this));
    }

    /**
     * 请求订单详情
     *
     * @param ext
     */
    public void doRequestForOrderDetail(int ext, BusinessStateHelper stateHelper) {
        // With no request parameter the call does nothing at all, not even a state change. For
        // queryType 0 the user identity is copied in again on every call, so a reload after
        // logging in sends the current account.
        if (orderDetailParam != null) {

            if (orderDetailParam.queryType == 0) {
                //uuid userName userId
                orderDetailParam.uuid = UCUtils.getInstance().getUuid();
                orderDetailParam.userName = UCUtils.getInstance().getUsername();
                orderDetailParam.userid = UCUtils.getInstance().getUserid();
            }
            // ACTION_NO passes 1 and ACTION_PAY passes 5 to stateHelper before the request; any
            // other ext leaves the displayed state unchanged.
            switch (ext) {
                case ACTION_NO:
                    if (stateHelper != null)
                        stateHelper.setViewShown(1);
                    break;
                case ACTION_PAY:
                    if (stateHelper != null) {
                        stateHelper.setViewShown(5);
                    }
                    break;
            }
            // ext travels with the request and comes back as param.ext in onNetError; the request
            // also carries RequestFeature.ADD_CANCELPRE.
            Request.startRequest(getTaskCallback(), orderDetailParam, ext,
                    BusServiceMap.BUS_ORDER_DETAIL, RequestFeature.ADD_CANCELPRE);
        }
    }

    /**
     * Call order matters: deal_passage sets isContacts before deal_ticketHolder reads it. Most
     * deal_ methods hide their section when its data is missing, so a re-render after a refresh
     * removes sections the new result no longer has.
     */
    private void setOrderDetailDate(BusOrderDetailResult orderDetailResult) {

        deal_title(orderDetailResult);

        deal_trainInfo(orderDetailResult);

        deal_tips(orderDetailResult);

        deal_refundInfo(orderDetailResult);

        deal_amountPayment(orderDetailResult);

        deal_map(orderDetailResult);

        deal_proxy(orderDetailResult);

        deal_passage(orderDetailResult);

        deal_ticketHolder(orderDetailResult);

        deal_mailingShip(orderDetailResult);

        deal_insuranceInvoice(orderDetailResult);

        deal_help(orderDetailResult);

        deal_ticketTip(orderDetailResult);

        deal_orderOperation(orderDetailResult);

        deal_biz_recommed(orderDetailResult);
    }

    //订单状态
    private void deal_title(BusOrderDetailResult orderDetailResult) {
        // The title is the server's order status text, or "订单详情" when that is empty. If shareMsgs
        // holds an entry with shareType "2", the title is set a second time with a share button
        // added.
        if (!TextUtils.isEmpty(orderDetailResult.data.orderStatusDes))
            setTitleBar(orderDetailResult.data.orderStatusDes, true);
        else
            setTitleBar("订单详情", true);

        // 读取shareType为2的分享文字

        if (!ArrayUtils.isEmpty(orderDetailResult.data.shareMsgs)) {
            // Only the first entry with shareType "2" is used; any later matches are ignored.
            BusOrderDetailResult.ShareMsg shareMsg = null;
            for (BusOrderDetailResult.ShareMsg msg : orderDetailResult.data.shareMsgs) {
                if ("2".equals(msg.shareType)) {
                    shareMsg = msg;
                    break;
                }
            }
            if (shareMsg != null) {
                final String shareTitle = shareMsg.shareTitle;
                final String shareContent = shareMsg.shareMsg;
                final String shareUrl = shareMsg.shareUrl;

                TitleBarItem mTitleBarShare = new TitleBarItem(this);
                // Only the right padding changes, to 10 px through BitmapHelper.px; the other
                // sides keep the item's own padding.
                mTitleBarShare.setPadding(
                        mTitleBarShare.getPaddingLeft(), mTitleBarShare.getPaddingTop(),
                        BitmapHelper.px(10), mTitleBarShare.getPaddingBottom());
                mTitleBarShare.setVisibility(View.VISIBLE);
                mTitleBarShare.setTextTypeItem("分享");
                QavOnClickListener.setOnClickListener(mTitleBarShare, new QOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The share icon bitmap is decoded anew on each tap and passed with the
                        // title, text and URL captured when the result was rendered.
                        Bitmap bitmap = BitmapHelper.decodeResource(getResources(),
                                R.drawable.atom_bus_qunar_icon);
                        SchemeRequestHelper.getInstance().sendCommonShareScheme(getContext(), shareTitle, shareContent, shareUrl, bitmap);
                    }
                }));
                setTitleBar(TextUtils.isEmpty(orderDetailResult.data.orderStatusDes) ? "订单详情" : orderDetailResult.data.orderStatusDes, true, mTitleBarShare);
            }
        }
    }

    //车次信息
    private void deal_trainInfo(BusOrderDetailResult orderDetailResult) {

        // A coachType of "airportBus" fills the airport layout; any other value, including null,
        // fills the general layout. A null coach hides both layouts.
        if (orderDetailResult.data.coach != null)
        {
            if ("airportBus".equals(orderDetailResult.data.coach.coachType))
            {
                tv_airport_arrCity.setText(orderDetailResult.data.coach.arrCity);
                tv_airport_arrStation.setText(orderDetailResult.data.coach.arrStation);
                // Date and weekday are joined with one space, e.g. depDate "2-10" and depWeek
                // "Mon" give "2-10 Mon".
                tv_airport_depDate.setText(orderDetailResult.data.coach.depDate + " " + orderDetailResult.data.coach.depWeek);
                tv_airport_depCity.setText(orderDetailResult.data.coach.depCity);
                tv_airport_depStation.setText(orderDetailResult.data.coach.depStation);

                // Without extraData the first-bus, interval and last-bus row is hidden, and the
                // rest of the airport layout still shows.
                if (orderDetailResult.data.coach.extraData != null)
                {
                    tv_first_bus.setText(orderDetailResult.data.coach.extraData.beginTime);
                    tv_interval_time.setText(orderDetailResult.data.coach.extraData.interval);
                    tv_last_bus.setText(orderDetailResult.data.coach.extraData.endTime);
                    rl_airportbus_time.setVisibility(View.VISIBLE);
                }
                else
                {
                    rl_airportbus_time.setVisibility(View.GONE);
                }

                layout_trainInfo.setVisibility(View.GONE);
                layout_airportInfo.setVisibility(View.VISIBLE);
            }
            else
            {

                tv_arrCity.setText(orderDetailResult.data.coach.arrCity);
                tv_arrStation.setText(orderDetailResult.data.coach.arrStation);
                tv_depTime.setText(orderDetailResult.data.coach.depTime);
                tv_depDate.setText(orderDetailResult.data.coach.depDate + " " + orderDetailResult.data.coach.depWeek);
                tv_depCity.setText(orderDetailResult.data.coach.depCity);
                tv_depStation.setText(orderDetailResult.data.coach.depStation);
                layout_airportInfo.setVisibility(View.GONE);
                layout_trainInfo.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            layout_trainInfo.setVisibility(View.GONE);
            layout_airportInfo.setVisibility(View.GONE);
        }
    }



    /**
     * 根据文本内容调整列车信息样式
     */
    private void adjustCoachInfoUIByTextLines() {
        layout_trainInfo.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                boolean coachInitialized = !TextUtils.isEmpty(tv_arrCity.getText().toString()) && !TextUtils.isEmpty(tv_depCity.getText().toString());
                // Returns true, letting the frame draw and keeping the listener for later frames,
                // while either city text is empty or both fit on one line. Once either wraps, the
                // branch below runs once.
                if (!coachInitialized
                        || (tv_arrCity.getLineCount() <= 1 && tv_depCity.getLineCount() <= 1)) {
                    return true;
                } else {
                    // A city that wraps is shrunk to 20 dip, and the vertical padding of it and
                    // its station line is set to zero so the taller text fits; left and right
                    // padding are kept.
                    if (tv_arrCity.getLineCount() > 1) {
                        tv_arrCity.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                        tv_arrCity.setPadding(tv_arrCity.getPaddingLeft(), 0, tv_arrCity.getPaddingRight(), 0);
                        tv_arrStation.setPadding(tv_arrStation.getPaddingLeft(), 0, tv_arrStation.getPaddingRight(), 0);
                    }
                    if (tv_depCity.getLineCount() > 1) {
                        tv_depCity.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                        tv_depCity.setPadding(tv_depCity.getPaddingLeft(), 0, tv_depCity.getPaddingRight(), 0);
                        tv_depStation.setPadding(tv_depStation.getPaddingLeft(), 0, tv_depStation.getPaddingRight(), 0);
                    }
                    // The listener removes itself, and returning false cancels this frame so the
                    // new size and padding are laid out before anything is drawn.
                    layout_trainInfo.getViewTreeObserver().removeOnPreDrawListener(this);
                    return false;
                }
            }
        });
    }

    /**
     * 机场巴士，根据文本内容调整列车信息样式
     */
    private void adjustCoachInfoUIByTextLines2AirportBus() {
        layout_airportInfo.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                boolean coachInitialized = !TextUtils.isEmpty(tv_airport_arrCity.getText().toString()) && !TextUtils.isEmpty(tv_airport_depCity.getText().toString());
                // Same rule as adjustCoachInfoUIByTextLines, applied to the airport-bus city and
                // station views through the airport layout's own observer.
                if (!coachInitialized
                        || (tv_airport_arrCity.getLineCount() <= 1 && tv_airport_depCity.getLineCount() <= 1)) {
                    return true;
                } else {
                    if (tv_airport_arrCity.getLineCount() > 1) {
                        tv_airport_arrCity.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                        tv_airport_arrCity.setPadding(tv_airport_arrCity.getPaddingLeft(), 0, tv_airport_arrCity.getPaddingRight(), 0);
                        tv_airport_arrStation.setPadding(tv_airport_arrStation.getPaddingLeft(), 0, tv_airport_arrStation.getPaddingRight(), 0);
                    }
                    if (tv_airport_depCity.getLineCount() > 1) {
                        tv_airport_depCity.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                        tv_airport_depCity.setPadding(tv_airport_depCity.getPaddingLeft(), 0, tv_airport_depCity.getPaddingRight(), 0);
                        tv_airport_depStation.setPadding(tv_airport_depStation.getPaddingLeft(), 0, tv_airport_depStation.getPaddingRight(), 0);
                    }
                    layout_airportInfo.getViewTreeObserver().removeOnPreDrawListener(this);
                    return false;
                }
            }
        });
    }

    //提示信息
    private void deal_tips(BusOrderDetailResult orderDetailResult) {
        // The top tip and its divider are shown together, only when topTip is non-empty.
        if (!TextUtils.isEmpty(orderDetailResult.data.topTip)) {
            tv_tips.setText(orderDetailResult.data.topTip);
            layout_tips.setVisibility(View.VISIBLE);
            dv_tips.setVisibility(View.VISIBLE);
        } else {
            layout_tips.setVisibility(View.GONE);
            dv_tips.setVisibility(View.GONE);
        }
    }

    //退款说明
    private void deal_refundInfo(BusOrderDetailResult orderDetailResult) {
        // Shown only when haveRefundDetail is true, refundDetail is present and its tip is
        // non-empty. The tv_refund_action branch of onClick reads refundDetail, which this check
        // ensures exists whenever that button is on screen.
        if (!orderDetailResult.data.haveRefundDetail || orderDetailResult.data.refundDetail == null || TextUtils.isEmpty(orderDetailResult.data.refundDetail.tip)) {
            layout_refund_info.setVisibility(View.GONE);
            dv_refund_info.setVisibility(View.GONE);
        } else {
            tv_refund_tips.setText(orderDetailResult.data.refundDetail.tip);

            layout_refund_info.setVisibility(View.VISIBLE);
            dv_refund_info.setVisibility(View.VISIBLE);
        }

    }

    //支付费用
    private void deal_amountPayment(BusOrderDetailResult orderDetailResult) {

        // The breakdown is collapsed and the toggle reset to "明细" on every render, so a
        // pull-to-refresh closes a breakdown the user had opened.
        v_orderAccountDetail_dash_line.setVisibility(View.GONE);
        llv_amount_payment_details.setVisibility(View.GONE);

        tv_amount_payment_details.setText("明细");

        // An empty orderPrice leaves the amount text as it was; otherwise "¥" is put before the
        // server string.
        if (!TextUtils.isEmpty(orderDetailResult.data.orderPrice))
            tv_amount_payment.setText("¥" + orderDetailResult.data.orderPrice);

        // Status text "待支付" makes this a pay button. Failing that, a null coach or coachType
        // "ship" hides it with INVISIBLE, which keeps its space. Every other order gets a "返程预订"
        // button with a different color; onClick uses the same status test to decide what a tap
        // does.
        if ("待支付".equals(orderDetailResult.data.orderStatusDes)) {
            tv_amount_payment_ation.setText("立即支付");
            tv_amount_payment_ation.setTextColor(0xFFFF4500);
            GradientDrawable myGrad = (GradientDrawable) tv_amount_payment_ation.getBackground();
            myGrad.setStroke(3, 0xFFFF4500);
        } else if (orderDetailResult.data.coach==null || "ship".equals(orderDetailResult.data.coach.coachType))
        {
            tv_amount_payment_ation.setVisibility(View.INVISIBLE);
        }
        else {
            tv_amount_payment_ation.setVisibility(View.VISIBLE);
            tv_amount_payment_ation.setText("返程预订");
            tv_amount_payment_ation.setTextColor(0xFF1BA9BA);
            GradientDrawable myGrad = (GradientDrawable) tv_amount_payment_ation.getBackground();
            myGrad.setStroke(3, 0xFF1BA9BA);
        }

        // priceInfos is cleared before refilling, so an empty priceDetail leaves the breakdown
        // with no rows.
        priceInfos.clear();

        if (!ArrayUtils.isEmpty(orderDetailResult.data.priceDetail))
            priceInfos.addAll(orderDetailResult.data.priceDetail);

        if (priceDetailAdapter == null) {
            priceDetailAdapter = new BusPriceDetailAdapter(this, priceInfos);
            llv_amount_payment_details.setAdapter(priceDetailAdapter);
            llv_amount_payment_details.setVisibility(View.GONE);

        } else {
            priceDetailAdapter.setData(priceInfos);
            llv_amount_payment_details.setVisibility(View.GONE);
        }
    }

    //地图
    private void deal_map(final BusOrderDetailResult orderDetailResult) {

        // The map block needs both lat and lng. When they exist, it stays in its current
        // visibility until the image loads and showMapAnim reveals it.
        if (orderDetailResult.data.stationInfo == null || TextUtils.isEmpty(orderDetailResult.data.stationInfo.lat) || TextUtils.isEmpty(orderDetailResult.data.stationInfo.lng)) {
            rl_map.setVisibility(View.GONE);
            dv_mapView.setVisibility(View.GONE);
        } else {

            if (!TextUtils.isEmpty(orderDetailResult.data.stationInfo.name) && !TextUtils.isEmpty(orderDetailResult.data.stationInfo.address)) {
                String stationName = orderDetailResult.data.stationInfo.name;
                String stationAddress = orderDetailResult.data.stationInfo.address;
                // Station names longer than 12 characters are cut to 12 plus "…", and addresses to
                // 20 plus "…"; a 15-character name shows its first 12 characters and the ellipsis.
                tv_stationName.setText(stationName.length() > 12 ? stationName.substring(0, 12) + "…" : stationName);
                tv_stationAddress.setText(stationAddress.length() > 20 ? stationAddress.substring(0, 20) + "…" : stationAddress);
                ll_stationInfo.setVisibility(View.VISIBLE);
            } else {
                ll_stationInfo.setVisibility(View.INVISIBLE);
            }

            String url = getMapUrl(orderDetailResult.data.stationInfo.lng, orderDetailResult.data.stationInfo.lat, orderDetailResult.data.mapIconUrl);
            final Uri uri = Uri.parse(url);
            ControllerListener controllerListener = new BaseControllerListener() {
                @Override
                public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                    // Only the first successful load animates the map into view; later loads, for
                    // example after a refresh, find rl_map already visible and skip the animation.
                    if (rl_map.getVisibility() != View.VISIBLE) {
                        showMapAnim(com.lantalio.atom.bus.base.BitmapHelper.dip2px(getContext(), 120.5f));
                    }
                }

                @Override
                public void onFailure(String id, Throwable throwable) {

                    // Failures retry with the same URI and this same listener, so each failed
                    // retry comes back here. loadCount is a field, so at most three retries happen
                    // over the whole life of the activity.
                    if(loadCount < 3){
                        sdv_map.setController(Fresco.newDraweeControllerBuilder().setControllerListener(this).setUri(uri).build());
                        loadCount++;
                    }
                }
            };
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(controllerListener)
                    .setUri(uri)
                    .build();
            sdv_map.setController(controller);
        }
    }

    public void showMapAnim(final float targetHeight) {
        // Makes the map block visible, then slides ll_anim to y = targetHeight over 300 ms. When
        // the slide ends, rl_anim's height grows by the same distance so the moved content still
        // fits, e.g. measured 300 px plus a target of 360 px gives 660 px.
        rl_map.setVisibility(View.VISIBLE);
        dv_mapView.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(ll_anim, "y", targetHeight);
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                int height = rl_anim.getMeasuredHeight();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (height + targetHeight));
                rl_anim.setLayoutParams(params);
            }
        });
        animator.start();
    }

    /**
     * 拼接百度静态地图的url，地图中心点略向北偏移
     *
     * @param lng
     * @param lat
     * @return
     */
    private String getMapUrl(String lng, String lat, String markerId) {
        // The image height is fixed at 240 px, and the width scales the screen width by 240 over
        // the map view's height in px. With a 1080 px screen and a 120 dp view of 360 px: 1080 ×
        // 240 / 360 = 720, so the image keeps the view's shape at a 240 px height. Integer
        // division drops fractions.
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        int imageViewWidth = 240;
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int sdv_mapHeight = BitmapHelper.dip2px(120);

        int mapWidth = screenWidth * imageViewWidth / sdv_mapHeight;
        // lat must parse as a double; lng goes into the URL as text, unchanged. The marker stays
        // at the true lat while the center moves 0.001 degrees, so the marker appears below the
        // middle of the image.
        double centerLat = Double.parseDouble(lat) + 0.001;

        // Baidu static map request: center, size in pixels, zoom 17, a marker at the station, and
        // mapIconUrl passed as the marker style after "-1,".
        return "http://api.map.baidu.com/staticimage?center=" + lng + "," + centerLat + "&copyright=1" +
                "&width=" + mapWidth + "&height=" + imageViewWidth + "&zoom=17" +
                "&markers=" + lng + "," + lat +
                "&markerStyles=-1," + markerId;
    }

    //代理商
    private void deal_proxy(BusOrderDetailResult orderDetailResult) {
        // Agent name and order number overwrite the old text only when present. The phone and
        // ticket-message rows, each with its divider, appear only when their data exists, which
        // the ll_proxy_phone and ll_proxy_message branches of onClick rely on.
        if (orderDetailResult.data.agent != null && !TextUtils.isEmpty(orderDetailResult.data.agent.name)) {
            tv_proxy_name.setText(orderDetailResult.data.agent.name);
        }

        if (!TextUtils.isEmpty(orderDetailResult.data.orderNo)) {
            tv_order_NO.setText(orderDetailResult.data.orderNo);
        }

        if (orderDetailResult.data.agent != null && !TextUtils.isEmpty(orderDetailResult.data.agent.phone)) {
            ll_proxy_phone.setVisibility(View.VISIBLE);
            dv_prox1.setVisibility(View.VISIBLE);
        } else {
            ll_proxy_phone.setVisibility(View.GONE);
            dv_prox1.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(orderDetailResult.data.ticketMsg)) {
            ll_proxy_message.setVisibility(View.VISIBLE);
            dv_prox2.setVisibility(View.VISIBLE);
        } else {
            ll_proxy_message.setVisibility(View.GONE);
            dv_prox2.setVisibility(View.GONE);
        }
    }

    //乘机人
    private void deal_passage(BusOrderDetailResult orderDetailResult) {

        // passengers and isContacts are reset first so a re-render neither doubles the list nor
        // keeps an earlier match.
        passengers.clear();
        isContacts = false;

        if (!ArrayUtils.isEmpty(orderDetailResult.data.passengers)) {
            // The passenger count text is set only when the list is non-empty; otherwise it keeps
            // its earlier value.
            tv_passenger_count.setText("(本订单共" + orderDetailResult.data.passengers.size() + "人)");
            setData4Passengers(orderDetailResult.data.passengers, orderDetailResult.data.ticketPerson);

        }

        if (busPassengerInfoAdapter == null) {
            busPassengerInfoAdapter = new BusPassengerInfoAdapter(this, passengers);
            llv_passenger.setAdapter(busPassengerInfoAdapter);
        } else {
            busPassengerInfoAdapter.setData(passengers);
        }
    }

    /**
     * A passenger counts as the ticket holder when both the name and certNoObj.value equal the
     * ticketPerson's. Such a passenger gets type 1 and the holder's phone, goes to the front of
     * the list and sets isContacts; all others keep server order.
     */
    private void setData4Passengers(List<BusOrderDetailResult.Passenger> person, BusOrderDetailResult.Passenger ticketPerson) {
        for (BusOrderDetailResult.Passenger p : person) {
            if (ticketPerson != null && p.name.equals(ticketPerson.name) && p.certNoObj != null && ticketPerson.certNoObj != null && p.certNoObj.value.equals(ticketPerson.certNoObj.value)) {
                p.type = 1;
                p.phone = ticketPerson.phone;
                // Each match is inserted at index 0, so with several matches the last one ends up
                // first.
                passengers.add(0, p);
                isContacts = true;
            } else {
                passengers.add(p);
            }
        }
    }

    //出票人
    private void deal_ticketHolder(BusOrderDetailResult orderDetailResult) {

        // The separate ticket-holder block is hidden when there is no ticketPerson, or when
        // setData4Passengers already found that person among the passengers.
        if (orderDetailResult.data.ticketPerson == null || isContacts) {
            layout_ticket_holder.setVisibility(View.GONE);
            dv_ticket_holder1.setVisibility(View.GONE);
            dv_ticket_holder2.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(orderDetailResult.data.ticketPerson.name))
                tv_contactsName.setText(orderDetailResult.data.ticketPerson.name);

            // The ID row is filled only when both the type description and the display number are
            // non-empty; otherwise it keeps its earlier text.
            if (!TextUtils.isEmpty(orderDetailResult.data.ticketPerson.certTypeDes) && orderDetailResult.data.ticketPerson.certNoObj != null && !TextUtils.isEmpty(orderDetailResult.data.ticketPerson.certNoObj.display)) {
                tv_IDCard_des.setText(orderDetailResult.data.ticketPerson.certTypeDes);
                tv_IDCard.setText(orderDetailResult.data.ticketPerson.certNoObj.display);
            }

            if (!TextUtils.isEmpty(orderDetailResult.data.ticketPerson.phone)) {
                tv_phone_des.setText("手机号");
                // Spaces are inserted at index 3 and then 8, so "12345678901" becomes "123 4567
                // 8901".
                StringBuffer buffer = new StringBuffer(orderDetailResult.data.ticketPerson.phone);
                try {
                    buffer.insert(3, " ");
                    buffer.insert(8, " ");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tv_phone.setText(buffer.toString());
            }
            // Both insurance FAQ frames are always hidden here.
            fl_insurance_faq.setVisibility(View.GONE);
            fl_travel_insurance_faq.setVisibility(View.GONE);

            layout_ticket_holder.setVisibility(View.VISIBLE);
            dv_ticket_holder1.setVisibility(View.VISIBLE);
            dv_ticket_holder2.setVisibility(View.VISIBLE);
        }
    }

    //自留发货
    private void deal_mailingShip(BusOrderDetailResult orderDetailResult) {
        // Receiver name and phone are joined by three spaces, and address and zip code by a comma;
        // each line is written only when both of its parts are non-empty.
        if (orderDetailResult.data.expressReceiver == null) {
            layout_mailing_ship.setVisibility(View.GONE);
            dv_mailing_ship1.setVisibility(View.GONE);
            dv_mailing_ship2.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(orderDetailResult.data.expressReceiver.name) && !TextUtils.isEmpty(orderDetailResult.data.expressReceiver.phone))
                tv_mailing_contacts_phone.setText(orderDetailResult.data.expressReceiver.name + "   " + orderDetailResult.data.expressReceiver.phone);

            if (!TextUtils.isEmpty(orderDetailResult.data.expressReceiver.address) && !TextUtils.isEmpty(orderDetailResult.data.expressReceiver.zipCode))
                tv_mailing_contacts_address.setText(orderDetailResult.data.expressReceiver.address + "," + orderDetailResult.data.expressReceiver.zipCode);

            layout_mailing_ship.setVisibility(View.VISIBLE);
            dv_mailing_ship1.setVisibility(View.VISIBLE);
            dv_mailing_ship2.setVisibility(View.VISIBLE);
        }
    }

    //保险发票
    private void deal_insuranceInvoice(BusOrderDetailResult orderDetailResult) {
        // Same rules as deal_mailingShip, applied to the receiver used for insurance and invoice
        // mailing.
        if (orderDetailResult.data.receiver == null) {
            layout_insurance_invoice.setVisibility(View.GONE);
            dv_insurance_invoice1.setVisibility(View.GONE);
            dv_insurance_invoice2.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(orderDetailResult.data.receiver.name) && !TextUtils.isEmpty(orderDetailResult.data.receiver.phone))
                tv_contacts_phone.setText(orderDetailResult.data.receiver.name + "   " + orderDetailResult.data.receiver.phone);

            if (!TextUtils.isEmpty(orderDetailResult.data.receiver.address) && !TextUtils.isEmpty(orderDetailResult.data.receiver.zipCode))
                tv_contacts_address.setText(orderDetailResult.data.receiver.address + "," + orderDetailResult.data.receiver.zipCode);

            layout_insurance_invoice.setVisibility(View.VISIBLE);
            dv_insurance_invoice1.setVisibility(View.VISIBLE);
            dv_insurance_invoice2.setVisibility(View.VISIBLE);
        }
    }

    //帮助
    private void deal_help(BusOrderDetailResult orderDetailResult) {
        // helpList is cleared before the emptiness check, so even a hidden help section leaves the
        // shared list empty for the click listener.
        helpList.clear();
        if (ArrayUtils.isEmpty(orderDetailResult.data.callCenterTagActionList)) {
            layout_help.setVisibility(View.GONE);
        } else {
            helpList.addAll(orderDetailResult.data.callCenterTagActionList);
            if (helpAdapter == null) {
                helpAdapter = new BusHelpAdapter(this, helpList);
                llv_help.setAdapter(helpAdapter);
            } else {
                helpAdapter.setData(helpList);
            }

            layout_help.setVisibility(View.VISIBLE);
        }
    }

    //温馨提示
    private void deal_ticketTip(BusOrderDetailResult orderDetailResult) {
        if (TextUtils.isEmpty(orderDetailResult.data.warmTip)) {
            layout_ticket_tip.setVisibility(View.GONE);
            dv_ticket_tip1.setVisibility(View.GONE);
            dv_ticket_tip2.setVisibility(View.GONE);
        } else {
            tv_ticket_tip.setText(orderDetailResult.data.warmTip);
            layout_ticket_tip.setVisibility(View.VISIBLE);
            dv_ticket_tip1.setVisibility(View.VISIBLE);
            dv_ticket_tip2.setVisibility(View.VISIBLE);
        }
    }

    //订单操作
    private void deal_orderOperation(BusOrderDetailResult orderDetailResult) {
        // Resetting the pay bar and cancelling any pending tick first means a re-render never runs
        // two countdown chains and hides the bar when the pay action has gone.
        operationList.clear();
        rl_immediate_pay.setVisibility(View.GONE);
        handler.removeMessages(1);
        if (!ArrayUtils.isEmpty(orderDetailResult.data.orderActions)) {
            for (BusOrderAction action : orderDetailResult.data.orderActions) {
                // A pay action is not listed with the other operations; it shows the bottom pay
                // bar. Every other action goes to the list in server order.
                if (action.actId == ACTION_PAY) {
                    if (!TextUtils.isEmpty(orderDetailResult.data.orderTime)) {
                        if (DateTimeUtils.getCurrentDateTime() != null) {
                            // orderTime must be a decimal string of epoch milliseconds, because it
                            // goes through Long.parseLong.
                            long orderCreateTime = Long.parseLong(orderDetailResult.data.orderTime);//毫秒数
                            long currentDateTime = DateTimeUtils.getCurrentDateTime().getTimeInMillis();
                            // ORDEROVERTIME is 60 × 60 × 1000 = 3,600,000 ms. For an order created
                            // 15 minutes ago: 3,600,000 − 900,000 = 2,700,000 ms left. An order
                            // older than one hour gives a negative value, and the first tick then
                            // hides the label.
                            countDown = ORDEROVERTIME + orderCreateTime - currentDateTime;

                            Message message = handler.obtainMessage(1);
                            // The first tick comes one second later, so the countdown label first
                            // shows after that tick.
                            handler.sendMessageDelayed(message, 1000);
                            rl_immediate_pay.setVisibility(View.VISIBLE);
                        }
                    }
                    // The bar is shown for any pay action, including when there is no orderTime
                    // and no countdown was started.
                    rl_immediate_pay.setVisibility(View.VISIBLE);
                } else {
                    operationList.add(action);
                }
            }
        }
        if (operationAdapter == null) {
            operationAdapter = new BusOperationAdapter(this, operationList);
            llv_operation.setAdapter(operationAdapter);
        } else {
            operationAdapter.setData(operationList);
        }
    }

    /**
     * Parses data with a new SimpleDateFormat in the default locale; returns -1 when parsing
     * fails.
     */
    public long getTimeMillis(String data, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        long time = -1;
        try {
            time = sdf.parse(data).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Milliseconds left to pay; set in deal_orderOperation and lowered by 1000 on each Handler
     * tick.
     */
    private long countDown;

    /**
     * Created while the activity is built on the main thread, so ticks run on the main looper and
     * may touch views.
     */
    final Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Each what-1 message subtracts one second. While time remains it schedules
                    // the next tick and shows the formatted value; at zero or below it hides the
                    // label and schedules nothing more, ending the chain.
                    countDown -= 1000;
                    if (countDown > 0) {
                        Message message = handler.obtainMessage(1);
                        handler.sendMessageDelayed(message, 1000);

                        tv_countDown.setText(formatTime(countDown));
                        fl_countDown.setVisibility(View.VISIBLE);
                    } else {
                        fl_countDown.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Takes away days, hours and minutes in turn and returns only zero-padded minutes and seconds.
     * Example: 2,699,000 ms gives 0 days, 0 hours, 44 minutes, 59 seconds, shown as "44:59".
     */
    public static String formatTime(long ms) {

        int ss = 1000;
        int mi = ss * 60;
        int hh = mi * 60;
        int dd = hh * 24;

        long day = ms / dd;
        long hour = (ms - day * dd) / hh;
        long minute = (ms - day * dd - hour * hh) / mi;
        long second = (ms - day * dd - hour * hh - minute * mi) / ss;

        String strMinute = minute < 10 ? "0" + minute : "" + minute;//分钟
        String strSecond = second < 10 ? "0" + second : "" + second;//秒

        return strMinute + ":" + strSecond;
    }

    /**
     * 处理订单，取消等
     *
     * @param action
     */
    private void dealBusOrder(final OrderAction action) {

        // Every action sent here asks "取消订单？" before anything is sent; cancelling the dialog sends
        // nothing, and the dialog cannot be dismissed by tapping outside it.
        AlertDialog builder = new AlertDialog.Builder(getContext())
                .setTitle(R.string.atom_bus_notice).setMessage("取消订单？")
                .setPositiveButton(R.string.atom_bus_sure, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BusOrderDealParam busWayOrderDealParam = new BusOrderDealParam();
                        // The request carries the action id, the ticket holder's phone when there
                        // is one, the order number, the current user's name and uuid, and the
                        // order's extParam.
                        busWayOrderDealParam.opt = action.actId;
                        if (orderDetailResult.data.ticketPerson != null)
                            busWayOrderDealParam.contactPhone = orderDetailResult.data.ticketPerson.phone;
                        busWayOrderDealParam.orderNo = orderDetailResult.data.orderNo;
                        //uuid userName
                        busWayOrderDealParam.username = UCUtils.getInstance().getUsername();
                        busWayOrderDealParam.uuid = UCUtils.getInstance().getUuid();
                        busWayOrderDealParam.extra = orderDetailResult.data.extParam;
                        new UELog(BusOrderDetailActivity.this).log(BusOrderDetailActivity.class.getSimpleName(), action.actId + "");
                        // The request runs with BLOCK and ADD_CANCELSAMET; its answer arrives in
                        // the BUS_ORDER_DEAL branch of onMsgSearchComplete.
                        Request.startRequest(getTaskCallback(), busWayOrderDealParam, BusServiceMap.BUS_ORDER_DEAL,
                                RequestFeature.BLOCK,
                                RequestFeature.ADD_CANCELSAMET);
                    }
                }).setNegativeButton(R.string.atom_bus_cancel, null).setCancelable(false).create();
        builder.show();
    }

    private void deal_biz_recommed(BusOrderDetailResult orderDetailResult) {
        // The recommendation block appears only when hourRoomAction is non-empty and the build
        // type is BIG.
        if (ArrayUtils.isEmpty(orderDetailResult.data.hourRoomAction) ||
                AppInfo.buildType != BuildType.BIG) {

            layout_biz_recommed.setVisibility(View.GONE);
        } else {

            // Old buttons are removed before new ones are added, so repeated renders do not stack
            // duplicates.
            bizRecommedLayout.removeAllViews();
            addRecommendBtn(orderDetailResult.data.hourRoomAction);
            layout_biz_recommed.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 下拉刷新订单详情
     */
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // The loading title stays until the response: success sets it again through deal_title,
        // and a network failure sets the failure title in onNetError.
        getTitleBar().setTitle("正在获取订单信息...");
        new UELog(BusOrderDetailActivity.this).log(TAG, "pullDownToRefresh");
        doRequestForOrderDetail(ACTION_NO, stateHelper);
    }

    @Override
    public void onClick(final View v) {
        // The base class handles the click first; the view id then picks the branch, and ids with
        // no case are ignored.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_immediate_pay://立即支付
                // Without payInfo there is nothing to pay with, so a notice is shown and the
                // cashier is not opened.
                if (orderDetailResult.data.payInfo == null) {
                    qShowAlertMessage(R.string.atom_bus_notice, getString(R.string.atom_bus_tts_no_payment));
                } else {
                    // Disabled until onResume re-enables it, so a second tap cannot open a second
                    // cashier while the first is being shown.
                    rl_immediate_pay.setEnabled(false);
                    CashierActivity.startAvtivity(this, orderDetailResult.data,
                            BusPayController.class, REQUEST_CODE_FOR_PAY);
                }
                break;
            case R.id.rl_map:
                // The departure city goes to the map screen, or an empty string when there is no
                // coach data.
                BusStationMapActivity.startActivity(this, orderDetailResult.data.stationInfo, orderDetailResult.data.coach == null ? "" : orderDetailResult.data.coach.depCity);
                break;
            case R.id.tv_amount_payment_details://明细
                // Each tap shows or hides the breakdown rows and dashed line together and switches
                // the label between "明细" and "收起".
                if (llv_amount_payment_details.getVisibility() == View.VISIBLE) {
                    v_orderAccountDetail_dash_line.setVisibility(View.GONE);
                    llv_amount_payment_details.setVisibility(View.GONE);
                    tv_amount_payment_details.setText("明细");
                } else {
                    v_orderAccountDetail_dash_line.setVisibility(View.VISIBLE);
                    llv_amount_payment_details.setVisibility(View.VISIBLE);
                    tv_amount_payment_details.setText("收起");
                }
                break;
            case R.id.tv_amount_payment_ation:
                if ("待支付".equals(orderDetailResult.data.orderStatusDes)) {
                	if (orderDetailResult.data.payInfo == null) {
                		qShowAlertMessage(R.string.atom_bus_notice, getString(R.string.atom_bus_tts_no_payment));
                	} else {
						new UELog(BusOrderDetailActivity.this).log(TAG, "goToPay");
						// Grayed and disabled until changePayButtonEnableState restores it on
						// resume.
						tv_amount_payment_ation.setEnabled(false);
						tv_amount_payment_ation.setTextColor(0xFF888888);
						GradientDrawable myGrad = (GradientDrawable) tv_amount_payment_ation.getBackground();
						myGrad.setStroke(3, 0xFF888888);
						CashierActivity.startAvtivity(this, orderDetailResult.data,
								BusPayController.class, REQUEST_CODE_FOR_PAY);
					}
                } else {// 返程预订
                    new UELog(this).log(TAG, "buyReturnTicket");
                    BusOrderSubmitResult.Coach coach = orderDetailResult.data.coach;
                    Calendar buyDate = Calendar.getInstance();
                    // The return date is tomorrow, unless departure is later than that, in which
                    // case it is the day after departure. If today is day D and departure is D+5,
                    // D+1 is earlier, so D+6 is used; for a departure today, D+1 is kept.
                    Calendar backDate = DateTimeUtils.getDateAdd(buyDate, 1);
                    if (backDate.compareTo(DateTimeUtils.getCalendar(coach.depDate)) < 0) {
                        backDate = DateTimeUtils.getDateAdd(DateTimeUtils.getCalendar(coach.depDate), 1);
                    }
                    String backDateString = DateTimeUtils.printCalendarByPattern(backDate, "yyyy-MM-dd");
                    // Departure and arrival cities are swapped so the search looks for the trip
                    // back.
                    SchemeDispatcher.sendScheme(this, String.format("qunaraphone://bus/search?dep=%s&arr=%s&depDate=%s", coach.arrCity, coach.depCity, backDateString));
                }
                break;
            case R.id.ll_proxy_phone:
                new AlertDialog.Builder(getContext()).setTitle(R.string.atom_bus_notice)
                        .setMessage("确定要拨打代理商电话:" + orderDetailResult.data.agent.phone)
                        .setPositiveButton(R.string.atom_bus_sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The number comes from agent.phone, which deal_proxy checked
                                // before showing this row.
                                processAgentPhoneCall(orderDetailResult.data.agent.phone);
                            }
                        }).setNegativeButton(R.string.atom_bus_cancel, null).create().show();
                break;
            case R.id.ll_proxy_faq:
                // Sends a FAQ request whose answer opens a text page through onMsgSearchComplete.
                notice4Refund();
                break;
            case R.id.ll_proxy_message:
                // Opens a text page titled "出票短信" with the ticket message that made deal_proxy
                // show this row.
                BusTextActivity.startActivity(this, "出票短信", orderDetailResult.data.ticketMsg);
                break;
            case R.id.tv_refund_action://退款详情
                if (!TextUtils.isEmpty(orderDetailResult.data.refundDetail.refundDetailUrl)) {
                    String[] urls = orderDetailResult.data.refundDetail.refundDetailUrl.split("\\?");
                    String param = urls.length > 1 ? urls[1] : "";
                    if (!TextUtils.isEmpty(orderDetailResult.data.refundDetail.token)) {
                        param += "&" + "ordertoken=" + orderDetailResult.data.refundDetail.token;
                    }
                    CommonUtils.postWebView(getContext(), urls[0], param);
                }

                break;
            default:
                break;
        }
    }

    public void notice4Refund() {
        BusFaqParam faqParam = new BusFaqParam();
        // Ship orders use type 10 and airport-bus orders type 12, and both send the order number;
        // every other order uses type 1 without one. onMsgSearchComplete gives these three types
        // the same fixed page title.
        if (orderDetailResult.data.coach != null && "ship".equals(orderDetailResult.data.coach.coachType))
        {
            faqParam.type = 10;
            faqParam.orderNo = orderDetailResult.data.orderNo;
        }
        else if (orderDetailResult.data.coach != null && "airportBus".equals(orderDetailResult.data.coach.coachType))
        {
            faqParam.type = 12;
            faqParam.orderNo = orderDetailResult.data.orderNo;
        }
        else
        {
            faqParam.type = 1;
        }
        faqParam.extParam = orderDetailResult.data.extParam;
        // The ext tag is 1; the FAQ branch of onMsgSearchComplete reads faqParam.type, not ext.
        Request.startRequest(getTaskCallback(), faqParam, 1, BusServiceMap.BUS_FAQ, RequestFeature.BLOCK, RequestFeature.CANCELABLE);
    }

    public void notice4TravelInsurance(BusOrderBookingResult.Insurance insurance) {
        BusFaqParam faqParam = new BusFaqParam();
        // Type 3 FAQ request for a booking-time insurance object, sent with ext 3; the answer's
        // title, or "保险说明", heads the page.
        faqParam.type = 3;
        faqParam.insurance = insurance;
        faqParam.extParam = orderDetailResult.data.extParam;
        Request.startRequest(getTaskCallback(), faqParam, 3, BusServiceMap.BUS_FAQ, RequestFeature.BLOCK, RequestFeature.CANCELABLE);
    }

    public void notice4Insurance(BusOrderSubmitResult.InsuranceOrder insurance) {
        BusFaqParam faqParam = new BusFaqParam();
        // Same type 3 request as notice4TravelInsurance, but for an order's insurance record and
        // with ext 1.
        faqParam.type = 3;
        faqParam.insurance = insurance;
        faqParam.extParam = orderDetailResult.data.extParam;
        Request.startRequest(getTaskCallback(), faqParam, 1, BusServiceMap.BUS_FAQ, RequestFeature.BLOCK, RequestFeature.CANCELABLE);
    }


    public void notice4InsuranceGift(BusTTSPrePayResult.InsuranceGift insurance) {
        BusFaqParam faqParam = new BusFaqParam();
        // Type 4 request for a gifted insurance; unlike the other FAQ requests it sends no
        // extParam.
        faqParam.type = 4;
        faqParam.insuranceGift = insurance;
        Request.startRequest(getTaskCallback(), faqParam, 4, BusServiceMap.BUS_FAQ, RequestFeature.BLOCK, RequestFeature.CANCELABLE);
    }

    @Override
    public void onNetError(NetworkParam param) {
        super.onNetError(param);

        // Only detail-request failures are handled here; other keys go no further than the base
        // class.
        if (param.key == BusServiceMap.BUS_ORDER_DETAIL) {

            // ext is the int that doRequestForOrderDetail passed, boxed as an Integer.
            int ext = (Integer) param.ext;
            if (ext == ACTION_PAY) {
                stateHelper.setViewShown(3);
                // The retry button is rebound on each failure and repeats the first-load request,
                // so another failure comes back here.
                QavOnClickListener.setOnClickListener(state_network_failed.findViewById(R.id.pub_pat_btn_retry), new QOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        doRequestForOrderDetail(ACTION_PAY, stateHelper);
                    }
                }));
            } else if (ext == ACTION_NO) {
                // A failed refresh keeps the content already shown: it stops the pull spinner,
                // changes the title and shows a toast.
                bus_order_detail_sv.onRefreshComplete();
                getTitleBar().setTitle("订单状态获取失败");
                showToast("网络不太给力，部分信息加载失败，请稍后重试");

            }
        }
    }

    //对返回数据进行处理
    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        if (param.key == BusServiceMap.BUS_ORDER_DETAIL) {
            BusOrderDetailResult detailResult = (BusOrderDetailResult) param.result;
            // The pull spinner is stopped for every detail response, good or bad.
            bus_order_detail_sv.onRefreshComplete();

            if (detailResult == null || detailResult.data == null || detailResult.bstatus.code!= 0) {
                // Status code 17003 is handled as a login problem: the message is shown, a login
                // dialog is offered and the stored cookie is removed. Logging in returns through
                // REQUEST_CODE_FOR_LOGIN and reloads the order.
                if (detailResult != null && detailResult.bstatus.code == 17003) {
                    showToast(detailResult.bstatus.des);
                    showLoginDialog(detailResult.bstatus.des);
                    UCUtils.getInstance().removeCookie();
                } else
                {
                    // Other failures show the server message, or a default text when there is no
                    // result, and keep the previous orderDetailResult.
                    qShowAlertMessage(R.string.atom_bus_notice, detailResult == null ? "订单状态获取失败" : detailResult.bstatus.des);
                    stateHelper.setViewShown(1);
                }
            } else {
                // The new result is saved before rendering so that clicks after this point read
                // the current order.
                orderDetailResult = detailResult;
                setOrderDetailDate(orderDetailResult);
                stateHelper.setViewShown(1);

            }
        } else if (param.key == BusServiceMap.BUS_FAQ) {
            BusFaqResult busFaqResult = (BusFaqResult) param.result;
            BusFaqParam faqParam = (BusFaqParam) param.param;
            // A successful answer without data is ignored without any message.
            if (busFaqResult.data == null && busFaqResult.bstatus.code == 0)
                return;
            if (busFaqResult.bstatus.code == 0) {
                // Types 1, 10 and 12 use the pickup and refund title; other types use the server
                // title or fall back to "保险说明".
                String title = faqParam.type == 1 || faqParam.type == 10 || faqParam.type == 12 ? "取票、退票须知" : (TextUtils.isEmpty(busFaqResult.data.title) ? "保险说明" : busFaqResult.data.title);
                BusTextActivity.startActivity(this, title, busFaqResult.data.contents, busFaqResult.data.insuranceQueryUrl);
            } else {
                qShowAlertMessage(R.string.atom_bus_notice, busFaqResult.bstatus.des);
            }
        } else if (param.key == BusServiceMap.BUS_ORDER_DEAL) {
            BusOrderDealResult result = (BusOrderDealResult) param.result;
            // Success and failure both show the server message in a dialog that cannot be
            // cancelled, and pressing OK reloads the order. Success also shows it as a toast.
            if (result.bstatus.code == 0) {
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.atom_bus_notice)
                        .setMessage(result.bstatus.des)
                        .setPositiveButton(R.string.atom_bus_sure,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                        doRequestForOrderDetail(ACTION_NO, stateHelper);
                                    }
                                }).setCancelable(false).create().show();
                showToast(result.bstatus.des);
            } else {
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.atom_bus_notice)
                        .setMessage(result.bstatus.des)
                        .setPositiveButton(R.string.atom_bus_sure,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                        doRequestForOrderDetail(ACTION_NO, stateHelper);
                                    }
                                }).setCancelable(false).create().show();
            }
        }
    }

    /**
     * 显示登录对话框
     *
     * @param content
     */
    private void showLoginDialog(String content) {

        new AlertDialog.Builder(getContext()).setTitle(R.string.atom_bus_notice)
                .setMessage(content)
                .setPositiveButton(R.string.atom_bus_uc_login, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // UCFastLoginHelper(4) is turned into JSON and URL-encoded into the param
                        // query; the login result comes back through REQUEST_CODE_FOR_LOGIN.
                        SchemeDispatcher.sendSchemeForResult(
                                BusOrderDetailActivity.this,
                                String.format("http://login.travel.example/fastlogin?param=%s",
                                        Uri.encode(JSON.toJSONString(new UCFastLoginHelper(4)))), REQUEST_CODE_FOR_LOGIN);

                    }
                }).setNegativeButton(R.string.atom_bus_cancel, null).create().show();
    }

    @Override
    public void onBackPressed() {

        // When opened with BUS_MAIN, back returns to BusSearchMainActivity with CLEAR_TOP, passes
        // intent_to HOME to it and finishes this screen. Otherwise the default back runs after
        // setting RESULT_OK.
        if (intentTo != null && intentTo == BusConstants.INTENT_TO.BUS_MAIN) {
            Intent intent = new Intent(this, BusSearchMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            Bundle bundle = new Bundle();
            bundle.putSerializable("intent_to", BusConstants.INTENT_TO.HOME);
            intent.putExtras(bundle);

            startActivity(intent);
            finish();
        } else {
            setResult(RESULT_OK);
            super.onBackPressed();
        }
    }

    /**
     * 加入业务推荐按钮
     */
    private void addRecommendBtn(List<OrderAction> recommendButtons) {
        int size = 0;

        // Only as many buttons as there are icons are added. recommendButtonDrawables holds one
        // icon, so with three actions only the first becomes a button.
        if (recommendButtonDrawables.length < recommendButtons.size()) {
            size = recommendButtonDrawables.length;
        } else {
            size = recommendButtons.size();
        }

        for (int i = 0; i < size; i++) {
            final OrderAction button = recommendButtons.get(i);
            BizRecommedButton bizRecommedButton = new BizRecommedButton(this);
            bizRecommedButton.setLabel(button.menu);
            bizRecommedButton.setIcon(recommendButtonDrawables[i]);
            QavOnClickListener.setOnClickListener(bizRecommedButton, new QOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The jumpUrl is sent exactly as given, without the prefix that help items
                    // receive.
                    SchemeDispatcher.sendScheme(BusOrderDetailActivity.this, button.jumpUrl);
                }
            }));
            bizRecommedLayout.addBizRecommedButton(bizRecommedButton);
        }
    }
}
