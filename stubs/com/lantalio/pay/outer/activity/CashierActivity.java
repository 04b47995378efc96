/** Stand-in for the host's cashier (com.lantalio.pay.outer.activity): billing is not rebuilt, it always answers unpaid unless a test calls setPaid(true),
 * and a paid answer is told to the bus server stand-in as a pay system tells the merchant's server. */
package com.lantalio.pay.outer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.pay.outer.controller.BasePayController;
import com.lantalio.pay.outer.model.BasePayData;
import com.lantalio.server.bus.BusServer;

public class CashierActivity extends Activity {

    private static boolean paid;

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static void startAvtivity(Activity act, BasePayData data, Class<? extends BasePayController> controller, int requestCode) {
        Intent intent = new Intent(act, CashierActivity.class);
        intent.putExtra("payData", data);
        intent.putExtra("controller", controller.getName());
        act.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BasePayData payData = (BasePayData) getIntent().getSerializableExtra("payData");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = BitmapHelper.dip2px(20);
        root.setPadding(padding, padding, padding, padding);
        addText(root, "收银台", 20);
        if (payData != null && payData.payInfo != null && payData.payInfo.orderPrice != null) {
            addText(root, "订单金额：¥" + payData.payInfo.orderPrice, 16);
        }
        addText(root, "暂不支持在线支付", 16);
        Button back = new Button(this);
        back.setText("返回");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(back);
        setContentView(root);
    }

    private void addText(LinearLayout root, String text, int sizeSp) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextSize(sizeSp);
        tv.setPadding(0, 0, 0, BitmapHelper.dip2px(15));
        root.addView(tv);
    }

    @Override
    public void finish() {
        if (paid) {
            BusServer.handle("PAY_NOTIFY", JSON.toJSONString(getIntent().getSerializableExtra("payData")));
        }
        setResult(RESULT_OK, new Intent().putExtra("action", paid ? 1 : 2));
        super.finish();
    }
}
