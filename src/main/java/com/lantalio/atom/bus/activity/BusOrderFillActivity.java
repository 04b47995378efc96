/*
 * Shows the order form for one booked coach trip and carries it through submission and payment.
 * onCreate restores the booking result, detail param, ticket person and submit result from
 * myBundle, then fills in route, stations, time and price. The ticket person comes from
 * BusTicketPersonEditActivity, or arrives later through onNewIntent. Submit sends
 * BUS_ORDER_SUBMIT, and a successful reply opens the cashier with REQUEST_CODE_FOR_PAY.
 * onActivityResult then opens either the pay result page or the order detail page and closes this
 * one. onSaveInstanceState writes the two changing fields back into myBundle, where onCreate reads
 * them again.
 */
package com.lantalio.atom.bus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.activity.pay.BusPayController;
import com.lantalio.atom.bus.model.param.BusDetailParam;
import com.lantalio.atom.bus.model.param.BusOrderDetailParam;
import com.lantalio.atom.bus.model.param.BusOrderSubmitParam;
import com.lantalio.atom.bus.model.response.BusOrderBookingResult;
import com.lantalio.atom.bus.model.response.BusOrderSubmitResult;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.BaseFlipActivity;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.pay.outer.activity.CashierActivity;
import com.lantalio.qav.uelog.QavOnClickListener;

/**
 * 填写订单
 */
public class BusOrderFillActivity extends BaseFlipActivity {

    /**
     * Request code for the cashier; onActivityResult ignores every other code.
     */
    private static final int REQUEST_CODE_FOR_PAY = 1;

    @From(R.id.atom_bus_fill_tv_route)
    private TextView tvRoute;

    @From(R.id.atom_bus_fill_tv_stations)
    private TextView tvStations;

    @From(R.id.atom_bus_fill_tv_dep_time)
    private TextView tvDepTime;

    @From(R.id.atom_bus_fill_tv_price)
    private TextView tvPrice;

    @From(R.id.atom_bus_fill_ll_ticket_person)
    private LinearLayout llTicketPerson;

    @From(R.id.atom_bus_fill_tv_ticket_person)
    private TextView tvTicketPerson;

    @From(R.id.atom_bus_fill_btn_submit)
    private Button btnSubmit;

    /**
     * Holds the coach being booked. onCreate reads it without a null check, so the launching
     * bundle must contain it.
     */
    private BusOrderBookingResult orderBookingResult;
    private BusDetailParam detailParam;
    /**
     * Null until a ticket person is picked, and submit is refused while it is null.
     */
    private BusOrderSubmitParam.Passenger ticketPerson;
    /**
     * Set only by a successful submit reply, and read after payment to build the next page.
     */
    private BusOrderSubmitResult orderSubmitResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_bus_order_fill);
        setTitleBar("填写订单", true);
        orderBookingResult = (BusOrderBookingResult) myBundle.getSerializable("BusOrderBookingResult");
        detailParam = (BusDetailParam) myBundle.getSerializable("param");
        ticketPerson = (BusOrderSubmitParam.Passenger) myBundle.getSerializable("curTicketPerson");
        orderSubmitResult = (BusOrderSubmitResult) myBundle.getSerializable("BusOrderSubmitResult");

        BusOrderSubmitResult.Coach coach = orderBookingResult.data.coach;
        tvRoute.setText(coach.depCity + " - " + coach.arrCity);
        tvStations.setText(coach.depStation + " - " + coach.arrStation);
        tvDepTime.setText(coach.depDate + " " + coach.depTime + " 发车");
        tvPrice.setText("¥" + coach.price);
        refreshTicketPerson();

        QavOnClickListener.setOnClickListener(llTicketPerson, new QOnClickListener(this));
        QavOnClickListener.setOnClickListener(btnSubmit, new QOnClickListener(this));
        // The savedInstanceState check shows the code-12008 notice only on first creation, not
        // again after recreation.
        if (savedInstanceState == null && orderBookingResult.bstatus.code == 12008) {
            qShowAlertMessage(R.string.atom_bus_notice, orderBookingResult.bstatus.des);
        }
    }

    private void refreshTicketPerson() {
        if (ticketPerson == null) {
            tvTicketPerson.setText("请添加取票人");
        } else {
            // Three lines: name, ID number and phone.
            tvTicketPerson.setText(ticketPerson.name + "\n身份证 " + ticketPerson.certNo + "\n手机号 " + ticketPerson.phone);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an intent carrying key_for_new_intent equal to 80, as BusPassengerListActivity
        // sends, replaces the ticket person; any other new intent leaves it unchanged.
        if (intent.getIntExtra("key_for_new_intent", -1) == 80) {
            ticketPerson = (BusOrderSubmitParam.Passenger) intent.getSerializableExtra("curTicketPerson");
            refreshTicketPerson();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(llTicketPerson)) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("BusOrderBookingResult", orderBookingResult);
            bundle.putSerializable("curTicketPerson", ticketPerson);
            // The edit page opens in add mode when no person exists yet and in edit mode
            // otherwise, and it also receives the current person.
            bundle.putInt("title_type", ticketPerson == null ? BusTicketPersonEditActivity.TYPE_ADD : BusTicketPersonEditActivity.TYPE_EDIT);
            qStartActivity(BusTicketPersonEditActivity.class, bundle);
        } else if (v.equals(btnSubmit)) {
            if (ticketPerson == null) {
                qShowAlertMessage(R.string.atom_bus_notice, "请添加取票人");
                return;
            }
            // The submit param combines the booked coach, the chosen ticket person, and extParam
            // and agent from the detail param.
            BusOrderSubmitParam param = new BusOrderSubmitParam();
            param.coach = orderBookingResult.data.coach;
            param.ticketPerson = ticketPerson;
            param.extParam = detailParam.extParam;
            param.agent = detailParam.agent;
            Request.startRequest(getTaskCallback(), param, BusServiceMap.BUS_ORDER_SUBMIT,
                    RequestFeature.BLOCK, RequestFeature.ADD_CANCELSAMET);
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        if (param.key == BusServiceMap.BUS_ORDER_SUBMIT) {
            BusOrderSubmitResult result = (BusOrderSubmitResult) param.result;
            if (result.bstatus.code == 0) {
                // Stored before the cashier opens, because onActivityResult needs its order number
                // and extParam once payment returns.
                orderSubmitResult = result;
                CashierActivity.startAvtivity(this, result.data, BusPayController.class, REQUEST_CODE_FOR_PAY);
            } else {
                qShowAlertMessage(R.string.atom_bus_notice, result.bstatus.des);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_FOR_PAY) {
            return;
        }
        Bundle bundle = new Bundle();
        // Only an action extra of 1 leads to the pay result page. A null intent or any other value
        // falls back to the order detail page, which is queried by order number and the ticket
        // person's phone.
        if (data != null && data.getIntExtra("action", 0) == 1) {
            bundle.putSerializable("BusOrderSubmitResult", orderSubmitResult);
            qStartActivity(BusTTSPayResultActivity.class, bundle);
        } else {
            BusOrderDetailParam orderDetailParam = new BusOrderDetailParam();
            orderDetailParam.orderNo = orderSubmitResult.data.orderNo;
            orderDetailParam.contactPhone = ticketPerson.phone;
            orderDetailParam.extParam = orderSubmitResult.data.extParam;
            orderDetailParam.queryType = 1;
            bundle.putSerializable("BusOrderDetailParam", orderDetailParam);
            qStartActivity(BusOrderDetailActivity.class, bundle);
        }
        // Finishing in both branches closes the fill form once the cashier returns.
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored under the same keys onCreate reads, before super.onSaveInstanceState runs.
        myBundle.putSerializable("curTicketPerson", ticketPerson);
        myBundle.putSerializable("BusOrderSubmitResult", orderSubmitResult);
        super.onSaveInstanceState(outState);
    }
}
