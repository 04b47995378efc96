/*
 * Runs the bus search form: it inflates a layout, binds its views by field injection, and draws
 * departure city, arrival city, date and a row of past searches from the shared mInfo object.
 * Clicks go through onClick, which dispatches by view id to handlers that open the station
 * suggestion screen or the calendar fragment through the hosting BusSearchMainActivity. Their
 * result callbacks write into mInfo, save the pair through SearchHistoryManager and redraw only
 * the part that changed. refreshView reloads history and then redraws everything.
 * requestBusListActivity checks the pair, records it in history, rebuilds the history row and
 * starts the result list with a BusSta2StaParam.
 */
package com.lantalio.atom.bus.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.activity.BusListActivity;
import com.lantalio.atom.bus.activity.BusSearchMainActivity;
import com.lantalio.atom.bus.activity.suggestion.BusStationSuggestionActivity;
import com.lantalio.atom.bus.base.BusBaseHolder;
import com.lantalio.atom.bus.common.CalendarUtil;
import com.lantalio.atom.bus.common.OnActivityResultListener;
import com.lantalio.atom.bus.common.SearchHistoryManager;
import com.lantalio.atom.bus.common.StoreManager;
import com.lantalio.atom.bus.common.StringUtil;
import com.lantalio.atom.bus.common.UELogManager;
import com.lantalio.atom.bus.common.UIUtil;
import com.lantalio.atom.bus.model.param.BusSta2StaParam;
import com.lantalio.atom.bus.model.response.BusCityListResult;
import com.lantalio.atom.bus.module.calendar.CalendarFragment;
import com.lantalio.atom.bus.utils.AnimationUtils;
import com.lantalio.atom.bus.utils.CommonDialogUtils;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.utils.inject.Injector;
import com.lantalio.qav.uelog.QavOnClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BusSearchMainHolder extends BusBaseHolder<BusSearchMainHolder.BusSearchMainData> {
    /**
     * Request code that getDepDate passes to startFragmentForResult. It is public, so code outside
     * this class can match against it.
     */
    public static final int REQUEST_CALENDAR = 381;

    /**
     * Scheme strings handed to SchemeDispatcher by the two promotion entries in onClick. They are
     * passed through unchanged, so their encoding must already be what the dispatcher expects.
     */
    private static final String SCHEME_AIRPORTBUS_URL = "qunaraphone://hy?url=http%3a%2f%2fbus-hy.example%2f";
    private static final String SCHEME_SCENIC_ARRIVE_URL =
            "qunaraphone://hy?url=http://bus-portal.example/portal/dispatch?source=app.android";

    @From(R.id.atom_bus_tv_tips)
    private TextView tv_tips;
    @From(R.id.atom_bus_rl_tips)
    private RelativeLayout rl_tips;

    @From(R.id.atom_bus_ll_search_content)
    private LinearLayout ll_search_content;

    @From(R.id.atom_bus_tv_dep_city)
    private TextView tv_dep_city;
    @From(R.id.atom_bus_tv_arr_city)
    private TextView tv_arr_city;
    @From(R.id.atom_bus_bt_swap)
    private Button bt_swap;
    @From(R.id.atom_bus_pb_location)
    private ProgressBar pb_location;

    @From(R.id.atom_bus_ll_dep_date)
    private LinearLayout ll_dep_date;
    @From(R.id.atom_bus_tv_dep_date)
    private TextView tv_dep_date;
    @From(R.id.atom_bus_tv_dep_weekday)
    private TextView tv_dep_weekday;

    @From(R.id.atom_bus_bt_search)
    private View bt_search;

    @From(R.id.atom_bus_rl_search_history)
    private RelativeLayout rl_search_history;
    @From(R.id.atom_bus_ll_search_history)
    private LinearLayout ll_search_history;

    @From(R.id.atom_bus_ll_scenic_arrive)
    private LinearLayout ll_scenic_arrive;

    @From(R.id.atom_bus_rl_airport_bus)
    private RelativeLayout rl_airport_bus;

    /**
     * Pool of history TextViews. refreshHistoryCity detaches them and generateHistoryItemView
     * reuses them, so a rebuild creates new views only when the pool runs out. Views are taken
     * from the front of the list.
     */
    private List<TextView> mTextViewCache = new ArrayList<TextView>();
    /**
     * History strings currently shown. refreshView replaces the list, requestBusListActivity
     * refills it in place, and the clear item empties it.
     */
    private List<String> mHistoryForStation_bus = new ArrayList<String>();

    private final LinkedList<BusCityListResult.CoachCity> cities = new LinkedList<BusCityListResult.CoachCity>();

    public BusSearchMainHolder(Context atomActivity) {
        super(atomActivity);
    }

    /**
     * Only state 3 disables the swap button and shows the location spinner; any other value
     * re-enables swap and hides the spinner.
     */
    public void onStateChange(int state) {
        if (3 == state) {
            bt_swap.setEnabled(false);
            pb_location.setVisibility(View.VISIBLE);
        }
        else {
            bt_swap.setEnabled(true);
            pb_location.setVisibility(View.GONE);
        }
    }

    public void tipsRequestFocus() {
        tv_tips.requestFocus();
    }

    @Override
    protected View initView() {
        // Inflated with no parent. Injector fills every @From field from this view, so this must
        // run before setOnClickListener or any refresh touches those fields.
        View view = View.inflate(mContext, R.layout.atom_bus_searchmain_holder, null);
        Injector.inject(this, view);

        return view;
    }

    @Override
    public void setOnClickListener() {
        // Each view gets this holder as its listener, so all clicks land in onClick and are told
        // apart there by id.
        QavOnClickListener.setOnClickListener(rl_tips, this);
        QavOnClickListener.setOnClickListener(tv_dep_city, this);
        QavOnClickListener.setOnClickListener(tv_arr_city, this);
        QavOnClickListener.setOnClickListener(bt_swap, this);
        QavOnClickListener.setOnClickListener(ll_dep_date, this);
        QavOnClickListener.setOnClickListener(bt_search, this);
        QavOnClickListener.setOnClickListener(ll_scenic_arrive, this);
        QavOnClickListener.setOnClickListener(rl_airport_bus, this);
    }

    @Override
    public synchronized void refreshView() {
        // History is read first so that refreshHistoryCity, which runs last, builds the row from
        // the latest stored list.
        mHistoryForStation_bus = SearchHistoryManager.getInstance().getBusStationHistory();

        refreshCity();
        refreshDate();
        refreshHistoryCity();
    }

    /**
     * Non-empty content shows the tip bar, gives the search panel a 30dp top margin and a
     * different background. Empty or null content hides the bar and sets the top margin to 0. New
     * WRAP_CONTENT params are built on each call, replacing whatever params the panel had.
     */
    public void asycRefreshTips(String content) {
        if (!TextUtils.isEmpty(content)) {
            tv_tips.setText(content);
            rl_tips.setVisibility(View.VISIBLE);
            tipsRequestFocus();

            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(UIUtil.dip2px(10), UIUtil.dip2px(30), UIUtil.dip2px(10), 0);
            ll_search_content.setLayoutParams(layoutParams);

            ll_search_content.setBackgroundResource(R.drawable.atom_bus_main_layout_shape_show_tips);
        }
        else {
            rl_tips.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(UIUtil.dip2px(10), 0, UIUtil.dip2px(10), 0);
            ll_search_content.setLayoutParams(layoutParams);

            ll_search_content.setBackgroundResource(R.drawable.atom_bus_main_layout_shape);
        }
    }

    private void refreshCity() {
        tv_dep_city.setText(mInfo.depCity);
        tv_arr_city.setText(mInfo.arrCity);

        // These placeholder literals mark an unset field, and swapCity and checkSToSValues compare
        // against the same text, so all of them must change together. A placeholder gets the gray
        // selector; a real city gets the black-to-blue one.
        if ("请输入出发地".equals(mInfo.depCity)) {
            tv_dep_city.setTextColor(UIUtil.getColorStateList(R.color.atom_bus_blue_gray_selector));
        }
        else {
            tv_dep_city.setTextColor(UIUtil.getColorStateList(R.color.atom_bus_train_black2blue_selector));
        }

        if ("请输入目的地".equals(mInfo.arrCity)) {
            tv_arr_city.setTextColor(UIUtil.getColorStateList(R.color.atom_bus_blue_gray_selector));
        }
        else {
            tv_arr_city.setTextColor(UIUtil.getColorStateList(R.color.atom_bus_train_black2blue_selector));
        }
    }

    private void refreshDate() {
        tv_dep_date.setText(mInfo.depDate);
        // The weekday suffix comes from parsing depDate with the pattern yyyy-MM-dd, so depDate
        // must hold a four-digit year, two-digit month and two-digit day joined by hyphens.
        tv_dep_weekday.setText(CalendarUtil.getDatePostFix(CalendarUtil.stringToCalendar(mInfo.depDate, "yyyy-MM-dd")));
    }

    private void refreshHistoryCity() {
        // Keep the current history views for reuse before rebuilding the list
        for (int i = 0; i < ll_search_history.getChildCount(); i++) {
            mTextViewCache.add((TextView) ll_search_history.getChildAt(i));
        }
        // The views are cleared only after being pooled. A reused view must have no parent before
        // it is added again, because Android throws IllegalStateException when adding a view that
        // already has one.
        ll_search_history.removeAllViews();

        if (mHistoryForStation_bus.size() <= 0) {
            // With no history the whole section is hidden. Views pooled just above stay in
            // mTextViewCache for the next rebuild.
            rl_search_history.setVisibility(View.GONE);
        }
        else {
            rl_search_history.setVisibility(View.VISIBLE);


            // Adds one item per stored entry, in list order. Each text is padded with a space on
            // both sides.
            for (int i = 0; i < mHistoryForStation_bus.size(); i++) {
                final TextView textView = generateHistoryItemView();
                final String text = mHistoryForStation_bus.get(i);
                textView.setText(" " + text + " ");

                ll_search_history.addView(textView);

                // splitCities turns the stored entry back into a departure and arrival pair. A
                // null result leaves only the highlight change. Otherwise both cities are replaced
                // and saved, the fields are redrawn, and the same search as the search button
                // runs.
                QavOnClickListener.setOnClickListener(textView, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        UELogManager.getInstance().onClick(v);
                        changeHistoryTextColor(ll_search_history, textView);

                        String[] hisCities = SearchHistoryManager.getInstance().splitCities(text);
                        if (hisCities != null) {
                            mInfo.depCity = hisCities[0];
                            mInfo.arrCity = hisCities[1];
                            SearchHistoryManager.getInstance().saveRecentinputBus(mInfo.depCity, mInfo.arrCity);

                            refreshCity();
                            requestBusListActivity();
                            // The log tag joins both cities with the arrow string, after the
                            // cities have been updated from the tapped entry.
                            UELogManager.getInstance().upload("history_search_" + mInfo.depCity + StringUtil.getArrowString() + mInfo.arrCity);
                        }
                    }
                });

            }

            if (mHistoryForStation_bus.size() > 0) {
                // A clear item is appended after the entries, so it is always the last child of
                // the row.
                final TextView textView = generateHistoryItemView();
                textView.setText(" 清除 ");
                ll_search_history.addView(textView);
                QavOnClickListener.setOnClickListener(textView, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        changeHistoryTextColor(ll_search_history, textView);
                        // Empties both the in-memory list and the stored history. The rebuild then
                        // finds an empty list and hides the section, returning every item view to
                        // the pool.
                        mHistoryForStation_bus.clear();
                        SearchHistoryManager.getInstance().clearBusStationHistory();
                        refreshHistoryCity();
                        UELogManager.getInstance().upload("history_search_清除");
                    }
                });
            }
        }
    }

    /**
     * A pooled view comes back with whatever text, style and selected state it had; only newly
     * created views get size, color and padding here. Callers set the text and replace the click
     * listener on every view they take.
     */
    private TextView generateHistoryItemView() {
        TextView tvHis;
        if (mTextViewCache.size() > 0) {
            tvHis = mTextViewCache.remove(0);
        }
        else {
            tvHis = new TextView(UIUtil.getContext());
            tvHis.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            tvHis.setTextColor(UIUtil.getColorStateList(R.color.atom_bus_blue_gray_selector));
            tvHis.setPadding(UIUtil.dip2px(10), 0, 0, 0);
        }
        return tvHis;
    }


    /**
     * Single selection across the row: every child is cleared first, including the clear item, and
     * then only the tapped view is marked.
     */
    private void changeHistoryTextColor(ViewGroup group, View tvHis) {
        for (int i = 0; i < group.getChildCount(); i++) {
            group.getChildAt(i).setSelected(false);
        }
        tvHis.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Ids not listed here are ignored after the base handler runs.
        switch (v.getId()) {
            case R.id.atom_bus_bt_swap:
                swapCity();
                break;
            case R.id.atom_bus_tv_dep_city:
                getDepCity();
                break;
            case R.id.atom_bus_tv_arr_city:
                getArrCity();
                break;
            case R.id.atom_bus_ll_dep_date:
                getDepDate();
                break;
            case R.id.atom_bus_bt_search:
                requestBusListActivity();
                break;
            case R.id.atom_bus_rl_tips:
                showTipsDialog();
                break;
            case R.id.atom_bus_ll_scenic_arrive:
                UELogManager.getInstance().upload("yinliu_scenic_arrive");
                SchemeDispatcher.sendScheme(mContext, SCHEME_SCENIC_ARRIVE_URL);
                break;
            case R.id.atom_bus_rl_airport_bus:
                SchemeDispatcher.sendScheme(mContext, SCHEME_AIRPORTBUS_URL);
                break;
        }
    }

    private void swapCity() {
        // With both fields still showing placeholders there is nothing to swap, so no animation
        // runs.
        if ("请输入出发地".equals(mInfo.depCity) && "请输入目的地".equals(mInfo.arrCity))
            return;

        // The button stays disabled while the animation runs. mInfo is changed only in
        // onAnimationEnd, so the text changes after the animation finishes.
        AnimationUtils.changeCity(tv_dep_city, tv_arr_city, bt_swap, new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                bt_swap.setEnabled(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bt_swap.setEnabled(true);
                String temp;

                // A placeholder keeps its own role instead of moving sides. For example, departure
                // placeholder with arrival "A" becomes departure "A" with the arrival placeholder,
                // and the reverse case becomes departure placeholder with arrival set to the old
                // departure. Two real cities simply trade places.
                if ("请输入出发地".equals(mInfo.depCity)) {
                    temp = "请输入目的地";
                    mInfo.depCity = mInfo.arrCity;
                    mInfo.arrCity = temp;
                }
                else {
                    if ("请输入目的地".equals(mInfo.arrCity)) {
                        temp = mInfo.depCity;
                        mInfo.depCity = "请输入出发地";
                        mInfo.arrCity = temp;
                    }
                    else {
                        temp = mInfo.depCity;
                        mInfo.depCity = mInfo.arrCity;
                        mInfo.arrCity = temp;
                    }
                }

                // The swapped pair is saved before the redraw, just as the suggestion callbacks
                // save after a change.
                SearchHistoryManager.getInstance().saveRecentinputBus(mInfo.depCity, mInfo.arrCity);
                refreshCity();
            }
        });
    }


    private void showTipsDialog() {
        String tips = tv_tips.getText().toString();
        // Shows whatever text tv_tips holds right now, with one dismiss button that has no action
        // attached.
        new AlertDialog.Builder(mContext).setTitle(R.string.atom_bus_notice).setMessage(tips).setNegativeButton("知道了", null).create().show();
    }

    /**
     * Stops location, then opens the suggestion screen with type 1 and request code 1. Only a
     * RESULT_OK with a non-empty "result" extra replaces the departure city. Cancel, a null intent
     * or empty text leave mInfo unchanged.
     */
    private void getDepCity() {
        ((BusSearchMainActivity) mContext).stopLocation();

        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);

        if (mContext instanceof BusSearchMainActivity) {
            ((BusSearchMainActivity) mContext).startActivityForResult(BusStationSuggestionActivity.class, bundle,
                    1, new OnActivityResultListener() {

                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK) {
                        if (data != null) {
                            String cityName = (String) data.getSerializableExtra("result");
                            if (!TextUtils.isEmpty(cityName)) {
                                mInfo.depCity = cityName;
                                SearchHistoryManager.getInstance().saveRecentinputBus(mInfo.depCity, mInfo.arrCity);
                                refreshCity();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Same flow as getDepCity, with type 2 and request code 2, and the current departure city
     * passed along. Only the arrival city is replaced.
     */
    private void getArrCity() {

        ((BusSearchMainActivity) mContext).stopLocation();

        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        bundle.putString("depCity", mInfo.depCity);

        if (mContext instanceof BusSearchMainActivity) {
            ((BusSearchMainActivity) mContext).startActivityForResult(BusStationSuggestionActivity.class, bundle,
                    2, new OnActivityResultListener() {

                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK) {
                        if (data != null) {
                            String cityName = (String) data.getSerializableExtra("result");
                            if (!TextUtils.isEmpty(cityName)) {
                                mInfo.arrCity = cityName;
                                SearchHistoryManager.getInstance().saveRecentinputBus(mInfo.depCity, mInfo.arrCity);
                                refreshCity();
                            }
                        }
                    }
                }
            });
        }
    }

    private void getDepDate() {
        // The calendar covers 365 days starting today, with the date currently on screen
        // preselected.
        CalendarFragment.FragmentInfo fragmentInfo = new CalendarFragment.FragmentInfo();
        fragmentInfo.dateRange = 365;
        fragmentInfo.selectedDate = tv_dep_date.getText().toString();
        fragmentInfo.startDate = CalendarUtil.getCurrentStrDate();

        Bundle bd = new Bundle();
        bd.putSerializable("entryInfo", fragmentInfo);
        ((BusSearchMainActivity) mContext).startFragmentForResult(CalendarFragment.class, bd, REQUEST_CALENDAR,
                new OnActivityResultListener() {

                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent bd) {
                        // A null result intent leaves the date unchanged.
                        if (bd == null) {
                            return;
                        }
                        Bundle extras = bd.getExtras();
                        if (extras != null) {
                            // The chosen date is read from the "date" extra, redrawn, and stored
                            // in StoreManager as a Calendar parsed with the same yyyy-MM-dd
                            // pattern refreshDate uses.
                            mInfo.depDate = (String) extras.getSerializable("date");

                            refreshDate();
                            StoreManager.getInstance().put("TRAIN_SEARCH_DATE_BUS",
                                    CalendarUtil.stringToCalendar(mInfo.depDate, "yyyy-MM-dd"));
                        }
                    }
                });
    }

    /**
     * Departure is checked before arrival, so at most one alert shows per attempt. Only departure
     * also rejects the locating-in-progress text. Empty strings fail just like the placeholders.
     */
    private boolean checkSToSValues() {
        boolean result = true;
        if (TextUtils.isEmpty(mInfo.depCity) || "请输入出发地".equals(mInfo.depCity)
                || "正在定位中".equals(mInfo.depCity)) {
            CommonDialogUtils.showAlertMessage(mContext, mContext.getString(R.string.atom_bus_notice), mContext.getString(R.string.atom_bus_search_input_depart_station_null));
            return false;
        }
        else if (TextUtils.isEmpty(mInfo.arrCity) || "请输入目的地".equals(mInfo.arrCity)) {
            CommonDialogUtils.showAlertMessage(mContext, mContext.getString(R.string.atom_bus_notice), mContext.getString(R.string.atom_bus_search_input_arrive_station_null));
            result = false;
        }
        return result;
    }

    /**
     * Runs only when checkSToSValues passes. The pair is saved to history and the list reloaded
     * before the rebuild, so the new search appears in the row right away. The first item is then
     * highlighted, and the list screen opens with the current cities and date.
     */
    private void requestBusListActivity() {
        if (checkSToSValues()) {
            SearchHistoryManager.getInstance().saveBusStationHistory(mInfo.depCity, mInfo.arrCity);

            List<String> stationHistory = SearchHistoryManager.getInstance().getBusStationHistory();
            mHistoryForStation_bus.clear();
            mHistoryForStation_bus.addAll(stationHistory);

            refreshHistoryCity();
            if (mHistoryForStation_bus.size() > 0) {
                changeHistoryTextColor(ll_search_history, ll_search_history.getChildAt(0));
            }

            BusSta2StaParam busSta2StaParam = new BusSta2StaParam();
            busSta2StaParam.dep = mInfo.depCity;
            busSta2StaParam.arr = mInfo.arrCity;
            busSta2StaParam.depDate = mInfo.depDate;

            Bundle bundle = new Bundle();
            bundle.putSerializable("BusSta2StaParam", busSta2StaParam);
            // The list screen is started only when the host is a BusSearchMainActivity; otherwise
            // history is still updated but nothing opens.
            if (mContext instanceof BusSearchMainActivity)
                ((BusSearchMainActivity) mContext).qStartActivity(BusListActivity.class, bundle);
        }
    }


    /**
     * Serializable holder for the form's three values, all defaulting to an empty string. The
     * holder changes these fields in place rather than replacing the object.
     */
    public static class BusSearchMainData implements Serializable {

        private static final long serialVersionUID = 1L;

        public String depCity = "";
        public String arrCity = "";
        public String depDate = "";
    }
}
