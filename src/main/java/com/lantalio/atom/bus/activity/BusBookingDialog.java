/*
 * Builds a title-less dialog from a coach line. The title and notice depend on whether coachType
 * is "ship", and the cancel view dismisses the dialog. The confirm view gets no listener here, so
 * the caller fetches it through getButtonSure and attaches its own action.
 */
package com.lantalio.atom.bus.activity;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.model.response.BusLineCommon;
import com.lantalio.qav.uelog.QavOnClickListener;

public class BusBookingDialog extends Dialog {

    /**
     * Default notice, used only for non-ship lines whose noticeInfo is empty.
     */
    private static final String CROWDF_NOTICE = "该线路为众筹线路，满足最低成行人数后发车；未能成行将全额退款。";

    private TextView tvSure;

    public BusBookingDialog(Context context, BusLineCommon.CoachLine coachLine) {
        super(context);
        // Must run before setContentView, because Android refuses window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.atom_bus_booking_dialog);
        // Putting the constant first keeps a null coachType from throwing, and treats it as not
        // ship.
        boolean isShip = "ship".equals(coachLine.coach.coachType);
        String notice = coachLine.coach.noticeInfo;
        ((TextView) findViewById(R.id.atom_bus_tv_booking_title)).setText(isShip ? "乘船须知" : "众筹线路说明");
        ((TextView) findViewById(R.id.atom_bus_tv_booking_notice)).setText(!isShip && TextUtils.isEmpty(notice) ? CROWDF_NOTICE : notice);
        tvSure = (TextView) findViewById(R.id.atom_bus_tv_booking_sure);
        QavOnClickListener.setOnClickListener(findViewById(R.id.atom_bus_tv_booking_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public TextView getButtonSure() {
        return tvSure;
    }
}
