/*
 * Shows the screen that follows a finished bus ticket payment, built from an order detail result
 * passed in the launch bundle or fetched from the network when none was passed. onCreate reads the
 * saved results, then either fills the page at once or shows the loading state and requests the
 * order detail; onMsgSearchComplete fills the page when the reply arrives. fillInThePayResultPage
 * then fills each section in turn: trip, price, agent and order number, tips, action buttons, the
 * title bar share item and an optional promotion dialog. The share flow checks the login state,
 * may start a quick login for result, then fetches config share messages and caches them for later
 * clicks.
 */
package com.lantalio.atom.bus.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.base.QAVLogManager;
import com.lantalio.atom.bus.common.UIUtil;
import com.lantalio.atom.bus.model.UCFastLoginHelper;
import com.lantalio.atom.bus.model.param.BusConstants;
import com.lantalio.atom.bus.model.param.BusOrderDetailParam;
import com.lantalio.atom.bus.model.param.ConfigParam;
import com.lantalio.atom.bus.model.param.OrderAction;
import com.lantalio.atom.bus.model.response.BusOrderDetailResult;
import com.lantalio.atom.bus.model.response.BusOrderSubmitResult;
import com.lantalio.atom.bus.model.response.BusTTSPrePayResult;
import com.lantalio.atom.bus.model.response.ConfigResult;
import com.lantalio.atom.bus.utils.CommonDialogUtils;
import com.lantalio.atom.bus.utils.SchemeRequestHelper;
import com.lantalio.atom.bus.utils.ShareUtil;
import com.lantalio.atom.bus.view.BizRecommedButton;
import com.lantalio.atom.bus.view.BizRecommedLayout;
import com.lantalio.atom.bus.view.linearlistview.LinearListView;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.BaseFlipActivity;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.BusinessStateHelper;
import com.lantalio.patch.util.DataUtils;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.patch.view.DividingLineView;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.qav.uelog.QavOnClickListener;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.DateTimeUtils;

import java.util.Calendar;
import java.util.List;

public class BusTTSPayResultActivity extends BaseFlipActivity {
    /**
     * Icons for the order action buttons; its length caps how many actions addRecommendBtn shows,
     * so with one entry only the first action ever gets a button.
     */
    private final int[] recommendButtonDrawables = {
            R.drawable.atom_bus_hour_room_icon
    };
    /** 支付结果页标题 */
    private final String PAY_RESULT_TITLE = "支付完成";
    /** 订单详情标题 */
    private final String ORDER_DETIAL_LABEL = "订单详情";
    @From(R.id.llv_amount_payment_details)
    private LinearListView llv_amount_payment_details;
    @From(R.id.ll_coach_info)
    private LinearLayout ll_coach_info;
    @From(R.id.ll_coach_airportbus_info)
    private LinearLayout ll_coach_airportbus_info;
    @From(R.id.v_orderAccountDetail_dash_line)
    private View orderAccountDetail_dash_line;
    @From(R.id.tv_amount_payment)
    private TextView tv_amount_payment;
    @From(R.id.tv_amount_payment_details)
    private TextView tv_amount_payment_details;
    @From(R.id.tv_amount_payment_ation)
    private TextView tv_amount_payment_ation;
    @From(R.id.tv_arrCity)
    private TextView tv_arrCity;
    @From(R.id.tv_arrStation)
    private TextView tv_arrStation;
    @From(R.id.tv_depCity)
    private TextView tv_depCity;
    @From(R.id.tv_depStation)
    private TextView tv_depStation;
    @From(R.id.tv_depDate)
    private TextView tv_depDate;
    @From(R.id.tv_depTime)
    private TextView tv_depTime;
    @From(R.id.atom_bus_tv_airport_arrCity)
    private TextView tv_airport_arrCity;
    @From(R.id.atom_bus_tv_airport_arrStation)
    private TextView tv_airport_arrStation;
    @From(R.id.atom_bus_tv_airport_depDate)
    private TextView tv_airport_depDate;
    @From(R.id.atom_bus_tv_airport_depCity)
    private TextView tv_airport_depCity;
    @From(R.id.atom_bus_tv_airport_depStation)
    private TextView tv_airport_depStation;
    @From(R.id.atom_bus_rl_airportbus_time)
    private RelativeLayout rl_airportbus_time;
    @From(R.id.atom_bus_tv_first_bus)
    private TextView tv_first_bus;
    @From(R.id.atom_bus_tv_last_bus)
    private TextView tv_last_bus;
    @From(R.id.atom_bus_tv_interval_time)
    private TextView tv_interval_time;
    @From(R.id.tv_agent_name)
    private TextView tv_agent_name;
    @From(R.id.fl_agent_phone)
    private FrameLayout fl_agent_phone;
    @From(R.id.tv_order_no)
    private TextView tv_order_no;
    @From(R.id.v_agent_phone_divider_line)
    private View v_agent_phone_divider_line;
    @From(R.id.tv_agent_name_label)
    private TextView tv_agent_name_label;
    @From(R.id.tv_order_no_label)
    private TextView tv_order_no_label;
    @From(R.id.rl_agent_info)
    private RelativeLayout rl_agent_info;
    @From(R.id.dl_warm_tips)
    private DividingLineView dl_warm_tips;
    @From(R.id.atom_bus_tv_warm_tips)
    private TextView tvWarmTips;
    @From(R.id.pub_pat_rl_loading_container)
    private RelativeLayout rl_loading_container;
    @From(R.id.ll_tts_pay_result_content)
    private LinearLayout ll_tts_pay_result_content;
    @From(R.id.pub_pat_ll_network_failed)
    private LinearLayout ll_network_failed;
    @From(R.id.pub_pat_btn_retry)
    private Button btn_retry;
    @From(R.id.atom_bus_back_search)
    private Button bBackSearch;
    /**
     * Result of the order submit step, if the caller passed one; when present it takes priority
     * over orderDetailResult for the order number, contact phone and tips.
     */
    private BusOrderSubmitResult orderSubmitResult;
    /**
     * Order detail that drives every section of the page; it comes from the launch bundle or from
     * the BUS_ORDER_DETAIL reply, and each fill method expects its data to be non-null.
     */
    private BusOrderDetailResult orderDetailResult;
    @From(R.id.bizRecommedLayout)
    private BizRecommedLayout bizRecommedLayout;
    /** 异常状态辅助类 */
    BusinessStateHelper stateHelper;
    /**
     * Request code for the quick login screen; onActivityResult matches it to resume the share
     * flow after login.
     */
    private static final int QUICK_LOGIN_CODE_FOR_ORDERFILL = 0x13;
    /**
     * Text for the tips section; initData sets it from the detail result, then overwrites it from
     * the submit result when that result has data.
     */
    private String afterPayTips;
    /**
     * Share messages cached from the first successful BUS_CONFIG reply, so later share clicks
     * share them directly without another request.
     */
    private List<BusOrderDetailResult.ShareMsg> extendShareMsgs;
    @From(R.id.dl_agent_info)
    private DividingLineView dl_agent_info;
    /**
     * Static holder that onDestroy resets to null, so a value does not outlive this screen.
     */
    public static BusTTSPrePayResult.InsuranceGift insuranceGift = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_bus_tts_pay_result);
        // Built after setContentView because it takes views from this layout: the content, the
        // loading container and the network failure panel.
        stateHelper = new BusinessStateHelper(this, ll_tts_pay_result_content,
                rl_loading_container, ll_network_failed);
        QavOnClickListener.setOnClickListener(btn_retry, new QOnClickListener(this));
        // Must run before the check below, since it loads orderDetailResult from the bundle.
        initData();
        setTitleBar(PAY_RESULT_TITLE, true);
        if(orderDetailResult != null && orderDetailResult.data != null) {
            fillInThePayResultPage();
        } else {
            // No usable detail was passed, so the helper is switched to state 5 and the order
            // detail is requested; the page is filled later in onMsgSearchComplete, or the screen
            // closes if the reply is bad.
            stateHelper.setViewShown(5);
            Request.startRequest(getTaskCallback(), getBusOrderDetailParam(),
                    BusServiceMap.BUS_ORDER_DETAIL, RequestFeature.ADD_CANCELPRE);
        }
    }

    /**
     * Reads both results from myBundle; if both carry data, the submit result's afterPayTips wins
     * because it is read second.
     */
    public void initData() {
        orderSubmitResult = (BusOrderSubmitResult) myBundle.getSerializable("BusOrderSubmitResult");
        orderDetailResult = (BusOrderDetailResult) myBundle.getSerializable("BusOrderDetailResult");
        if(orderDetailResult != null && orderDetailResult.data != null) {
            afterPayTips = orderDetailResult.data.afterPayTips;
        }
        if(orderSubmitResult != null && orderSubmitResult.data != null) {
            afterPayTips = orderSubmitResult.data.afterPayTips;
        }
    }

    /**
     * Fills every section from orderDetailResult; it runs both on creation and after each
     * successful detail reply, so each section sets its own visibility instead of relying on
     * layout defaults.
     */
    public void fillInThePayResultPage() {
        fillInCoachInfoSection();
        fillInOrderAccountSection();
        fillInAgentAndOrderNoSection();
        fillInWarmTipsSection();
        fillInAvailableOperationSection();
        fillHotelShareSection();
        showRecommendActiveDialog();
    }

    /**
     * Shows a full-screen promotion dialog only when the order data has extendActive set; it opens
     * again each time the page is filled.
     */
    private void showRecommendActiveDialog() {
        if (orderDetailResult.data.extendActive) {
            final Dialog dialog = new Dialog(this, R.style.atom_bus_RecommendDialog);
            dialog.setContentView(R.layout.atom_bus_recommend_dialog);
            ImageView ib_close = (ImageView) dialog.findViewById(R.id.atom_bus_iv_close);
            Button btn_call = (Button) dialog.findViewById(R.id.atom_bus_btn_call);
            TextView tv_rule = (TextView) dialog.findViewById(R.id.atom_bus_tv_rule);
            Window window = dialog.getWindow();
            // The decor view gets a transparent background and 35 dp of bottom padding, and the
            // window is made to match the parent in both directions so the dialog covers the
            // screen.
            window.getDecorView().setPadding(0, 0, 0, UIUtil.dip2px(35));
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            WindowManager.LayoutParams params = window.getAttributes();
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
            dialog.show();
            QavOnClickListener.setOnClickListener(ib_close, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            QavOnClickListener.setOnClickListener(btn_call, new QOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The call button runs the same share flow as other share entries, including
                    // the login check.
                    onShareClick();
                }
            }));
            QavOnClickListener.setOnClickListener(tv_rule, new QOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The rule link opens only when checkRuleUrl is present; the URL is encoded
                    // and passed as the url parameter of a scheme handled by SchemeDispatcher.
                    if (!TextUtils.isEmpty(orderDetailResult.data.checkRuleUrl)) {
                        SchemeDispatcher.sendScheme(BusTTSPayResultActivity.this,
                                "qunaraphone://hy?url=" + Uri.encode(orderDetailResult.data.checkRuleUrl));
                    }
                }
            }));
        }
    }

    /**
     * Logs the click, then if the user is valid it shares the cached messages or fetches them
     * through requestConfig; otherwise it starts quick login for result, and onActivityResult
     * calls requestConfig after a successful login.
     */
    private void onShareClick() {
        QAVLogManager.log(this, "", "BusPayFinishCommendUserAndroid");
        if (UCUtils.getInstance().userValidate()) {
            if (!ArrayUtils.isEmpty(extendShareMsgs)) {
                ShareUtil.shareList(this, extendShareMsgs);
            } else {
                requestConfig();
            }
        } else {
            UCFastLoginHelper uc = new UCFastLoginHelper(12);
            SchemeDispatcher.sendSchemeForResult(this,
                    String.format("http://mob.uc.qunar.com/fastlogin?param=%s", Uri.encode(JSON.toJSONString(uc))),
                    QUICK_LOGIN_CODE_FOR_ORDERFILL);
        }
    }

    /**
     * Sends the user id, name and uuid with the BLOCK feature; onMsgSearchComplete caches and
     * shares the returned messages.
     */
    private void requestConfig() {
        ConfigParam param = new ConfigParam();
        param.userid = UCUtils.getInstance().getUserid();
        param.userName = UCUtils.getInstance().getUsername();
        param.uuid = UCUtils.getInstance().getUuid();
        Request.startRequest(getTaskCallback(), param, BusServiceMap.BUS_CONFIG, RequestFeature.BLOCK);
    }

    /**
     * Chooses between the airport bus layout and the normal coach layout by coachType, showing one
     * and hiding the other; with no coach both are hidden.
     */
    public void fillInCoachInfoSection() {
        if(orderDetailResult.data.coach != null) {
            // Registered before the branch, so the airport layout gets its line check even when
            // the normal layout is shown; since the listener runs at draw time, the texts set
            // below are already in place when it checks them.
            adjustCoachInfoUIByTextLines2AirportBus();
            if ("airportBus".equals(orderDetailResult.data.coach.coachType)) {
                tv_airport_arrCity.setText(orderDetailResult.data.coach.arrCity);
                tv_airport_arrStation.setText(orderDetailResult.data.coach.arrStation);
                tv_airport_depDate.setText(orderDetailResult.data.coach.depDate + " " + orderDetailResult.data.coach.depWeek);
                tv_airport_depCity.setText(orderDetailResult.data.coach.depCity);
                tv_airport_depStation.setText(orderDetailResult.data.coach.depStation);
                // Without extraData the first bus, last bus and interval row is hidden instead of
                // being left with old text.
                if (null != orderDetailResult.data.coach.extraData) {
                    tv_first_bus.setText(orderDetailResult.data.coach.extraData.beginTime);
                    tv_interval_time.setText(orderDetailResult.data.coach.extraData.interval);
                    tv_last_bus.setText(orderDetailResult.data.coach.extraData.endTime);
                    rl_airportbus_time.setVisibility(View.VISIBLE);
                } else {
                    rl_airportbus_time.setVisibility(View.GONE);
                }
                ll_coach_info.setVisibility(View.GONE);
                ll_coach_airportbus_info.setVisibility(View.VISIBLE);
            } else {
                adjustCoachInfoUIByLines();
                tv_arrCity.setText(orderDetailResult.data.coach.arrCity);
                tv_arrStation.setText(orderDetailResult.data.coach.arrStation);
                tv_depCity.setText(orderDetailResult.data.coach.depCity);
                tv_depStation.setText(orderDetailResult.data.coach.depStation);
                tv_depDate.setText(orderDetailResult.data.coach.depDate + " " + orderDetailResult.data.coach.depWeek);
                tv_depTime.setText(orderDetailResult.data.coach.depTime);
                ll_coach_airportbus_info.setVisibility(View.GONE);
                ll_coach_info.setVisibility(View.VISIBLE);
            }
        } else {
            ll_coach_info.setVisibility(View.GONE);
            ll_coach_airportbus_info.setVisibility(View.GONE);
        }
    }

    /**
     * Waits for the first draw where both city names have text; if either wraps past one line, its
     * text drops to 20 dp and loses top and bottom padding.
     */
    private void adjustCoachInfoUIByLines() {
        ll_coach_info.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                boolean isRenderComplete = false;
                String arrCity = tv_arrCity.getText().toString();
                String depCity = tv_depCity.getText().toString();
                boolean coachInitialized = (!TextUtils.isEmpty(arrCity) && !TextUtils.isEmpty(depCity));
                if (coachInitialized && (tv_arrCity.getLineCount() > 1 || tv_depCity.getLineCount() > 1)) {
                    if (tv_arrCity.getLineCount() > 1) {
                        tv_arrCity.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                        tv_arrCity.setPadding(tv_arrCity.getPaddingLeft(), 0, tv_arrCity.getPaddingRight(), 0);
                    }
                    if (tv_depCity.getLineCount() > 1) {
                        tv_depCity.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                        tv_depCity.setPadding(tv_depCity.getPaddingLeft(), 0, tv_depCity.getPaddingRight(), 0);
                    }
                    // After shrinking, the listener removes itself and returns false, which
                    // cancels this frame so the next draw uses the new size. While the names are
                    // empty or fit on one line, it returns true and stays registered, checking
                    // again on later draws.
                    ll_coach_info.getViewTreeObserver().removeOnPreDrawListener(this);
                } else {
                    isRenderComplete = true;
                }
                return isRenderComplete;
            }
        });
    }

    /**
     * Same line check as adjustCoachInfoUIByLines but for the airport layout; it also clears the
     * vertical padding of the matching station text so the station sits close to the shrunken
     * city.
     */
    private void adjustCoachInfoUIByTextLines2AirportBus() {
        ll_coach_airportbus_info.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                boolean isRenderComplete = false;
                String arrCity = tv_airport_arrCity.getText().toString();
                String depCity = tv_airport_depCity.getText().toString();
                boolean coachInitialized = (!TextUtils.isEmpty(arrCity) && !TextUtils.isEmpty(depCity));
                if (coachInitialized && (tv_airport_arrCity.getLineCount() > 1 || tv_airport_depCity.getLineCount() > 1)) {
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
                    ll_coach_airportbus_info.getViewTreeObserver().removeOnPreDrawListener(this);
                } else {
                    isRenderComplete = true;
                }
                return isRenderComplete;
            }
        });
    }

    /**
     * Shows the price with a yuan sign, for example an orderPrice of 58 shows as "¥58", and sets
     * the detail toggle label.
     */
    public void fillInOrderAccountSection() {
        tv_amount_payment.setText("¥" + orderDetailResult.data.orderPrice);
        tv_amount_payment_details.setText("明细");
        // The return booking action is hidden for ship orders and when there is no coach;
        // INVISIBLE keeps its space in the row.
        if (orderDetailResult.data.coach == null || "ship".equals(orderDetailResult.data.coach.coachType)) {
            tv_amount_payment_ation.setVisibility(View.INVISIBLE);
        } else {
            tv_amount_payment_ation.setVisibility(View.VISIBLE);
            tv_amount_payment_ation.setText("返程预订");
            // The background is cast to GradientDrawable, so the view's background resource must
            // be a shape drawable; the stroke is 3 px in the same color as the text.
            tv_amount_payment_ation.setTextColor(0xFF1BA9BA);
            ((GradientDrawable) tv_amount_payment_ation.getBackground()).setStroke(3, 0xFF1BA9BA);
        }

        QavOnClickListener.setOnClickListener(tv_amount_payment_ation, new QOnClickListener(this));

        // The price detail list starts collapsed; onClick expands or collapses it using the dash
        // line's visibility as the state, so the two must always change together.
        if (!ArrayUtils.isEmpty(orderDetailResult.data.priceDetail)) {
            BusPriceDetailAdapter adapter = new BusPriceDetailAdapter(this, orderDetailResult.data.priceDetail);
            llv_amount_payment_details.setAdapter(adapter);
            llv_amount_payment_details.setVisibility(View.GONE);
        }
        QavOnClickListener.setOnClickListener(tv_amount_payment_details, new QOnClickListener(this));
    }

    /**
     * The section is hidden only when there is no agent and no order number; otherwise each row
     * inside is shown or hidden according to its own field.
     */
    public void fillInAgentAndOrderNoSection() {
        if (orderDetailResult.data.agent == null && TextUtils.isEmpty(orderDetailResult.data.orderNo)) {
            rl_agent_info.setVisibility(View.GONE);
            dl_agent_info.setVisibility(View.GONE);
        } else {
            dl_agent_info.setVisibility(View.VISIBLE);
            rl_agent_info.setVisibility(View.VISIBLE);

            if (orderDetailResult.data.agent != null) {
                if(!TextUtils.isEmpty(orderDetailResult.data.agent.name)) {
                    tv_agent_name.setText(orderDetailResult.data.agent.name);
                    tv_agent_name.setVisibility(View.VISIBLE);
                    tv_agent_name_label.setVisibility(View.VISIBLE);
                } else {
                    tv_agent_name.setVisibility(View.GONE);
                    tv_agent_name_label.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(orderDetailResult.data.agent.phone)) {
                    fl_agent_phone.setVisibility(View.VISIBLE);
                    v_agent_phone_divider_line.setVisibility(View.VISIBLE);
                    // A click listener is attached only when a phone exists, because onClick reads
                    // agent.phone without a null check.
                    QavOnClickListener.setOnClickListener(fl_agent_phone, new QOnClickListener(this));
                } else {
                    fl_agent_phone.setVisibility(View.GONE);
                    v_agent_phone_divider_line.setVisibility(View.GONE);
                }
            }
            if(!TextUtils.isEmpty(orderDetailResult.data.orderNo)) {
                tv_order_no.setText(orderDetailResult.data.orderNo);
                tv_order_no.setVisibility(View.VISIBLE);
                tv_order_no_label.setVisibility(View.VISIBLE);
            } else {
                tv_order_no.setVisibility(View.GONE);
                tv_order_no_label.setVisibility(View.GONE);
            }
        }
    }

    public void fillInWarmTipsSection() {
        // Tips and their divider are shown together, and only when afterPayTips has text.
        if(TextUtils.isEmpty(afterPayTips)){
            tvWarmTips.setVisibility(View.GONE);
            dl_warm_tips.setVisibility(View.GONE);
        }else{
            tvWarmTips.setText(afterPayTips);
            tvWarmTips.setVisibility(View.VISIBLE);
            dl_warm_tips.setVisibility(View.VISIBLE);
        }
    }

    public void fillInAvailableOperationSection() {
        // Old buttons are cleared first, so filling the page again after a detail reply does not
        // add the same buttons twice.
        bizRecommedLayout.removeAllViews();
        //添加订单详情按钮
        addOrderDetailButton();
        //返回查询
        if (!TextUtils.isEmpty(DataUtils.getPreferences("searchQuery",""))) {
            addBackToSearch();
        }

        fillInHotelDrainageSection();
    }


    private void fillInHotelDrainageSection() {
        // Order actions come only from the submit result; when the page was opened with a detail
        // result alone, no actions are added.
        if (orderSubmitResult != null && orderSubmitResult.data != null
                && !ArrayUtils.isEmpty(orderSubmitResult.data.hourRoomAction)) {
            addRecommendBtn(orderSubmitResult.data.hourRoomAction);
        }
    }

    /**
     * Adds a share item to the title bar using the first submit share message whose shareType is
     * "2"; with no such message the plain title is set again, and without a submit result the
     * title from onCreate stays.
     */
    private void fillHotelShareSection() {
        if( orderSubmitResult != null && orderSubmitResult.data != null
                && orderSubmitResult.data.shareMsgs != null) {
            BusOrderSubmitResult.ShareMsg shareMsg = null;
            for (BusOrderSubmitResult.ShareMsg msg : orderSubmitResult.data.shareMsgs) {
                if ("2".equals(msg.shareType)) {
                    shareMsg = msg;
                    break;
                }
            }
            if (shareMsg == null) {
                setTitleBar(PAY_RESULT_TITLE, true);
                return;
            }
            // Copied into final locals so the click listener keeps the values even if the list
            // changes later.
            final String shareTitle = shareMsg.shareTitle;
            final String shareContent = shareMsg.shareMsg;
            final String shareUrl = shareMsg.shareUrl;
            TitleBarItem mTitleBarShare = new TitleBarItem(this);
            mTitleBarShare.setVisibility(View.VISIBLE);
            mTitleBarShare.setImageTypeItem(R.drawable.atom_bus_bt_shared_selector, 0, BitmapHelper.dip2px(7));
            QavOnClickListener.setOnClickListener(mTitleBarShare, new QOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The app icon bitmap is decoded on each click and sent with the title, text
                    // and URL through the common share scheme.
                    Bitmap bitmap = BitmapHelper.decodeResource(getResources(), R.drawable.atom_bus_qunar_icon);
                    SchemeRequestHelper.getInstance().sendCommonShareScheme(getContext(), shareTitle,
                            shareContent, shareUrl, bitmap);
                }
            }));
            setTitleBar(PAY_RESULT_TITLE, true, mTitleBarShare);
        }
    }

    private void addBackToSearch() {
        bBackSearch.setVisibility(View.VISIBLE);
        QavOnClickListener.setOnClickListener(bBackSearch, this);
    }

    public void addOrderDetailButton() {
        BizRecommedButton bizRecommedButton = new BizRecommedButton(this);
        bizRecommedButton.setLabel(ORDER_DETIAL_LABEL);
        bizRecommedButton.setIcon(R.drawable.atom_bus_r_icon_order_detail);
        QavOnClickListener.setOnClickListener(bizRecommedButton, new QOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotToOrderDetailPage();
            }
        }));
        addBizRecommendBtn(bizRecommedButton);
    }

    /**
     * Opens the order detail screen, using the same parameters as the detail request, and finishes
     * this one; the back key also comes here.
     */
    private void gotToOrderDetailPage() {
        Bundle bundle = new Bundle();
        bundle.putSerializable(BusOrderDetailParam.class.getSimpleName(), getBusOrderDetailParam());
        bundle.putSerializable("intent_to", BusConstants.INTENT_TO.BUS_MAIN);
        qStartActivity(BusOrderDetailActivity.class, bundle);
        finish();
    }

    @NonNull
    private BusOrderDetailParam getBusOrderDetailParam() {
        BusOrderDetailParam orderDetailParam = new BusOrderDetailParam();
        orderDetailParam.userName = UCUtils.getInstance().getUsername();
        orderDetailParam.uuid = UCUtils.getInstance().getUuid();
        orderDetailParam.queryType = 1;
        if(orderSubmitResult != null && orderSubmitResult.data != null) {
            orderDetailParam.orderNo = orderSubmitResult.data.orderNo;
            if (orderSubmitResult.data.ticketPerson != null) {
                orderDetailParam.contactPhone = orderSubmitResult.data.ticketPerson.phone;
            }
            orderDetailParam.extParam = orderSubmitResult.data.extParam;
        } else if (orderDetailResult != null && orderDetailResult.data != null) {
            orderDetailParam.orderNo = orderDetailResult.data.orderNo;
            if (orderDetailResult.data.ticketPerson != null) {
                orderDetailParam.contactPhone = orderDetailResult.data.ticketPerson.phone;
            }
            orderDetailParam.extParam = orderDetailResult.data.extParam;
        }
        return orderDetailParam;
    }

    private void addRecommendBtn(List<OrderAction> recommendButtons) {
        // Takes the smaller of the icon count and the action count; for example 3 actions with 1
        // icon give 1 button, and an empty list gives none.
        int size = recommendButtonDrawables.length < recommendButtons.size() ? recommendButtonDrawables.length : recommendButtons.size();
        for (int i = 0; i < size; i++) {
            final OrderAction button = recommendButtons.get(i);
            BizRecommedButton bizRecommedButton = new BizRecommedButton(this);
            bizRecommedButton.setLabel(button.menu);
            bizRecommedButton.setIcon(recommendButtonDrawables[i]);
            QavOnClickListener.setOnClickListener(bizRecommedButton, new QOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each button opens its action's jumpUrl through the scheme dispatcher; the
                    // action is captured as a final local for the listener.
                    SchemeDispatcher.sendScheme(BusTTSPayResultActivity.this, button.jumpUrl);
                }
            }));
            addBizRecommendBtn(bizRecommedButton);
        }
    }

    private void addBizRecommendBtn(BizRecommedButton bizRecommedButton) {
        bizRecommedLayout.addBizRecommedButton(bizRecommedButton);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes both results back under the same keys that initData reads, so a recreated screen
        // can fill the page without a new request.
        myBundle.putSerializable("BusOrderSubmitResult", orderSubmitResult);
        myBundle.putSerializable("BusOrderDetailResult", orderDetailResult);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first. Views are then matched by id for the agent phone and by
        // identity for the rest, and each branch reads the fields its section set up.
        super.onClick(v);
        if (v.getId() == R.id.fl_agent_phone) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.atom_bus_notice)
                    .setMessage("确定拨打代理商电话:" + orderDetailResult.data.agent.phone)
                    .setPositiveButton(R.string.atom_bus_sure, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            // The dialog is dismissed before the call is handed to
                            // processAgentPhoneCall with the agent's number.
                            processAgentPhoneCall(orderDetailResult.data.agent.phone);
                        }
                    }).setNegativeButton(R.string.atom_bus_cancel, null).create().show();

        } else if (v.equals(bBackSearch)) {
            // Reopens the voice suggestion search with the stored query, encoded as the query
            // parameter.
            SchemeDispatcher.sendScheme(this, "qunaraphone://voice/suggestion?query=" + Uri.encode(DataUtils.getPreferences("searchQuery","")));
        } else if (v.equals(tv_amount_payment_details)) {
            // A GONE dash line means collapsed, so this expands the list and relabels the toggle;
            // the other branch collapses it again.
            if (orderAccountDetail_dash_line.getVisibility() == View.GONE) {
                orderAccountDetail_dash_line.setVisibility(View.VISIBLE);
                llv_amount_payment_details.setVisibility(View.VISIBLE);
                tv_amount_payment_details.setText("收起");
            } else {
                orderAccountDetail_dash_line.setVisibility(View.GONE);
                llv_amount_payment_details.setVisibility(View.GONE);
                tv_amount_payment_details.setText("明细");
            }
        } else if (v.equals(tv_amount_payment_ation)) {
            //跳转到返程预订
            Calendar calendar = DateTimeUtils.getCalendar(orderDetailResult.data.coach.depDate);
            // The return trip swaps the cities, departing from this order's arrival city to its
            // departure city, and searches one day after the original departure date, formatted as
            // yyyy-MM-dd.
            Calendar backDate = DateTimeUtils.getDateAdd(calendar, 1);//加一天
            String returnDateString = DateTimeUtils.printCalendarByPattern(backDate, "yyyy-MM-dd");
            SchemeDispatcher.sendScheme(this,
                    String.format("qunaraphone://bus/search?dep=%s&arr=%s&depDate=%s", orderDetailResult.data.coach.arrCity, orderDetailResult.data.coach.depCity
                            , returnDateString));
        }else if (v.equals(btn_retry)){
            // Retry repeats the request made in onCreate, with the same state code and parameters.
            stateHelper.setViewShown(5);
            Request.startRequest(getTaskCallback(), getBusOrderDetailParam(),
                    BusServiceMap.BUS_ORDER_DETAIL, RequestFeature.ADD_CANCELPRE);
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        // A detail reply fills the page only when data is present and bstatus.code is 0; any other
        // reply closes the screen.
        if (param.key == BusServiceMap.BUS_ORDER_DETAIL) {
            orderDetailResult = (BusOrderDetailResult) param.result;
            if(orderDetailResult != null && orderDetailResult.data != null
                    && orderDetailResult.bstatus.code == 0) {
                stateHelper.setViewShown(1);
                fillInThePayResultPage();
            } else {
                finish();
            }
        }
        // A successful config reply with share messages caches them in extendShareMsgs and opens
        // the share list right away, finishing the share the user started.
        if (param.key == BusServiceMap.BUS_CONFIG) {
            ConfigResult result = (ConfigResult) param.result;
            if (result.bstatus.code == 0) {
                if (!ArrayUtils.isEmpty(result.data.extendShareMsgs)) {
                    extendShareMsgs = result.data.extendShareMsgs;
                    ShareUtil.shareList(this, result.data.extendShareMsgs);
                }
            }
        }
    }

    @Override
    public void onNetError(NetworkParam param) {
        super.onNetError(param);
        // Only a failed detail request switches the helper to state 3; config request failures
        // leave the page as it is.
        if(param.key == BusServiceMap.BUS_ORDER_DETAIL) {
            stateHelper.setViewShown(3);
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not just close the screen: it opens order detail and finishes this activity.
        gotToOrderDetailPage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with data continues, and only for the quick login code; the
        // user is checked again before requestConfig runs.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == QUICK_LOGIN_CODE_FOR_ORDERFILL) {
                if (UCUtils.getInstance().userValidate()) {
                    requestConfig();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static insuranceGift and the stored search query, so a later pay result
        // screen shows no back-to-search button unless a new query is stored.
        insuranceGift = null;
        DataUtils.putPreferences("searchQuery","");
    }
    @Override
    public void qShowAlertMessage(final String title, String message) {
        // Alert messages are routed through CommonDialogUtils.
        CommonDialogUtils.showAlertMessage(this,title,message);
    }

    @Override
    public void qShowAlertMessage(final int title, final String message) {
        CommonDialogUtils.showAlertMessage(this,title,message);
    }

    /**
     * Same routing for the overload that takes title and message resource ids.
     */
    public void qShowAlertMessage(final int titleId, int messageId) {
        CommonDialogUtils.showAlertMessage(this,titleId,messageId);
    }
}
