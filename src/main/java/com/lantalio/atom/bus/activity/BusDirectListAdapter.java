/*
 * Binds each coach line into one recycled row layout. The row shows either an airport-bus view or
 * a station-to-station view, chosen by the line's coach type. newView inflates the row and tags
 * the child ids that bindView later fetches with getViewFromTag, so the two id lists must stay in
 * step. bindView styles the shared button by read state and booking status. For non-airport lines
 * it wires the map and ship-FAQ areas to dialogs on a BusListActivity host, enabling each only
 * when its data is present.
 */
package com.lantalio.atom.bus.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.model.param.BusConstants;
import com.lantalio.atom.bus.model.response.BusLineCommon;
import com.lantalio.atom.bus.view.AirportBusItemView;
import com.lantalio.atom.bus.view.BusLinesItemViewStaToSta;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;
import com.lantalio.qav.uelog.QavOnClickListener;
import com.lantalio.tools.log.UELog;

import java.util.List;

public class BusDirectListAdapter extends QSimpleAdapter<BusLineCommon.CoachLine>
{
    /**
     * Flag value callers can pass as the type argument; the two-argument constructor passes 0
     * instead.
     */
    public static final int TYPE_RECOMMEND = 1;

    private int type;
    /**
     * Built once from the constructor's context and used only by the map-area click to record the
     * tap.
     */
    private UELog ueLog;

    public BusDirectListAdapter(Context context, List<BusLineCommon.CoachLine> objects)
    {
        this(context, objects, 0);
    }

    public BusDirectListAdapter(Context context, List<BusLineCommon.CoachLine> objects, int type)
    {
        super(context, objects);
        this.type = type;
        this.ueLog=new UELog(context);
    }

    @Override
    protected View newView(final Context context, ViewGroup parent)
    {
        View view = inflate(R.layout.atom_bus_direct_list_item_view_sta2sta, parent);
        // Every id that bindView looks up must be tagged here, since bindView reaches children
        // only through getViewFromTag.
        setIdToTag(view, R.id.rliv_bus_direct_lineitem);
        setIdToTag(view, R.id.atom_bus_view_airportbus);
        setIdToTag(view, R.id.ll_btn);
        setIdToTag(view, R.id.ll_bMap);
        setIdToTag(view, R.id.atom_bus_ll_fag_ship);
        return view;
    }

    @Override
    protected void bindView(View view, final Context context, final BusLineCommon.CoachLine item, int position)
    {
        View ll_btn = getViewFromTag(view, R.id.ll_btn);
        ll_btn.setBackgroundResource(0);

        // Both branches set a selector, so a recycled row never keeps the previous line's read or
        // unread look.
        if (item.isReaded) {
            ll_btn.setBackgroundResource(R.drawable.atom_bus_button_readed_selector);
        } else {
            ll_btn.setBackgroundResource(R.drawable.atom_bus_button_white_color_selector);
        }

        // Only the two bookable statuses, ENABLE_BOOK and ADVANCEBOOK, make the button
        // non-focusable; any other status value leaves it focusable.
        if (BusConstants.BusStateType.ENABLE_BOOK.getValue() != item.status && BusConstants.BusStateType.ADVANCEBOOK.getValue() != item.status) {
            ll_btn.setFocusable(true);
        } else {
            ll_btn.setFocusable(false);
        }

        AirportBusItemView airportBusItemView = (AirportBusItemView) getViewFromTag(view, R.id.atom_bus_view_airportbus);
        final BusLinesItemViewStaToSta busLinesItemView = (BusLinesItemViewStaToSta) getViewFromTag(view, R.id.rliv_bus_direct_lineitem);


        // Exactly one of the two item views is visible per row. Both visibilities are set every
        // time because the recycled row may have shown the other kind of line before.
        if ("airportBus".equals(item.coach.coachType)) {
            busLinesItemView.setVisibility(View.GONE);
            airportBusItemView.setVisibility(View.VISIBLE);
            airportBusItemView.setData(item);
        } else {
            airportBusItemView.setVisibility(View.GONE);
            busLinesItemView.setVisibility(View.VISIBLE);
            busLinesItemView.setDatas(item);

            LinearLayout ll_bMap = (LinearLayout) getViewFromTag(view, R.id.ll_bMap);// 站点地图划单独处理点击区域
            // The listener is replaced on every bind so it captures the current item rather than
            // the one the recycled row showed earlier.
            QavOnClickListener.setOnClickListener(ll_bMap, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a BusListActivity host can show the station-map dialog. The log call is
                    // wrapped so a logging failure cannot break the click.
                    if (context instanceof BusListActivity && item != null && item.coach != null) {
                        ((BusListActivity) context).showDialogAnim(item.coach);
                        try {
                            ueLog.log(context.getClass().getSimpleName(), "ll_bMap"+item.coach.name);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } 
            });
            LinearLayout ll_fag_ship = (LinearLayout) getViewFromTag(view, R.id.atom_bus_ll_fag_ship);
            QavOnClickListener.setOnClickListener(ll_fag_ship, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof BusListActivity) {

                        ((BusListActivity) context).showShipFaqDialog(item);
                    }
                }
            });


            // Example: a ship line with status ENABLE_BOOK and non-null noticeInfo gets a
            // clickable FAQ area. A ship line in ADVANCEBOOK status, or any non-ship line, has the
            // area disabled.
            if (item.coach != null && "ship".equals(item.coach.coachType) && BusConstants.BusStateType.ENABLE_BOOK.getValue() == item.status && item.coach.noticeInfo != null) {
                ll_fag_ship.setEnabled(true);
            } else {
                ll_fag_ship.setEnabled(false);
            }


            // TextUtils.isEmpty treats null and "" alike, so a missing or blank longitude or
            // latitude disables the map area.
            if (TextUtils.isEmpty(item.coach.lng) || TextUtils.isEmpty(item.coach.lat)) {
                ll_bMap.setEnabled(false);
            } else {
                ll_bMap.setEnabled(true);
            }
        }
    }
}
