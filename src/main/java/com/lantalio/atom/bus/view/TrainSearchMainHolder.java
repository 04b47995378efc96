/*
 * Drives the train station-to-station search form: it shows departure and arrival cities, a
 * departure date, a high-speed-only switch and a row of recent station pairs, and starts the train
 * search. refreshView copies the shared mInfo data and stored history into the views, and click
 * handlers route through onClick to city and date pickers that are opened by scheme and report
 * back through BusSearchMainActivity result callbacks. Every change to the cities writes the pair
 * back into mInfo and saves it through SearchHistoryManager, so mInfo stays the single source of
 * truth that the search URI is built from. History item views are recycled through mTextViewCache
 * between rebuilds.
 */
package com.lantalio.atom.bus.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.activity.BusSearchMainActivity;
import com.lantalio.atom.bus.base.BusBaseHolder;
import com.lantalio.atom.bus.common.AnimationUtil;
import com.lantalio.atom.bus.common.ArrayUtil;
import com.lantalio.atom.bus.common.CalendarUtil;
import com.lantalio.atom.bus.common.OnActivityResultListener;
import com.lantalio.atom.bus.common.SearchHistoryManager;
import com.lantalio.atom.bus.common.StoreManager;
import com.lantalio.atom.bus.common.UELogManager;
import com.lantalio.atom.bus.common.UIUtil;
import com.lantalio.atom.bus.common.WebViewUtil;
import com.lantalio.atom.bus.model.response.TrainIndexResult;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.utils.inject.Injector;
import com.lantalio.qav.uelog.QavOnClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * train holder
 */

public class TrainSearchMainHolder extends BusBaseHolder<TrainSearchMainHolder.TrainSearchMainData> {

    /**
     * Serializable form state shared with the base holder as mInfo; every field starts as an empty
     * string, so a fresh instance fails checkSToSValues until both cities are filled, and
     * refreshCity never passes null text to a view.
     */
    public static class TrainSearchMainData implements Serializable {
        private static final long serialVersionUID = 1L;
        public String depCity = "";
        public String arrCity = "";
        public String depDate = "";
    }

    @From(R.id.atom_train_vf_dep_city_s2s)
    private ViewFlipper vf_dep_city_s2s;
    @From(R.id.atom_train_tv_dep_city1_s2s)
    private TextView tv_dep_city1_s2s;
    @From(R.id.atom_train_tv_dep_city2_s2s)
    private TextView tv_dep_city2_s2s;
    @From(R.id.atom_train_vf_arr_city_s2s)
    private ViewFlipper vf_arr_city_s2s;
    @From(R.id.atom_train_tv_arr_city1_s2s)
    private TextView tv_arr_city1_s2s;
    @From(R.id.atom_train_tv_arr_city2_s2s)
    private TextView tv_arr_city2_s2s;
    @From(R.id.atom_train_btn_swap_s2s)
    private Button btn_swap_s2s;
    @From(R.id.atom_train_tv_date_s2s_week)
    private TextView tv_date_s2s_week;
    @From(R.id.atom_train_tv_date_s2s)
    private TextView tv_date_s2s;
    @From(R.id.atom_train_ll_search_history_s2s)
    private LinearLayout ll_search_history_s2s;
    @From(R.id.atom_train_btn_search_s2s)
    private Button btn_search_s2s;
    @From(R.id.atom_train_fl_notice)
    private LinearLayout ll_notice;
    @From(R.id.atom_train_ll_choose_date_s2s)
    private LinearLayout ll_choose_date_s2s;
    /**
     * Larger invisible hit area for the departure flipper; onPreDraw attaches a TouchDelegate to
     * it that forwards touches to vf_dep_city_s2s.
     */
    @From(R.id.atom_train_v_choose_dept_city_s2s)
    private View v_choose_dept_city_s2s;
    @From(R.id.atom_train_v_choose_arr_city_s2s)
    private View v_choose_arr_city_s2s;
    @From(R.id.atom_train_tv_train_type)
    private TextView tv_train_type;
    @From(R.id.atom_train_sb_train_type)
    private SwitchButton sb_train_type;


    /**
     * Mirrors the switch state; it is not stored in mInfo, so it only lives as long as this holder
     * and is reapplied to the switch by refreshHigRail.
     */
    private boolean mOnlyHighRail = false;
    /**
     * Pool of history TextViews detached by refreshHistoryCity and handed out again by
     * generateHistoryItemView, so rebuilding the row reuses views instead of creating new ones.
     */
    private List<TextView> mTextViewCache = new ArrayList<>();
    /**
     * Station-pair strings shown in the history row; each entry is split into departure and
     * arrival by SearchHistoryManager.splitCities when clicked.
     */
    private List<String> mHistoryForStation = new ArrayList<>();

    public TrainSearchMainHolder(Context context) {
        super(context);
    }

    @Override
    protected View initView() {
        // Inflating and injecting here is what fills every @From field, so all later methods
        // depend on this running first.
        View view = View.inflate(mContext, R.layout.atom_bus_searchmain_train_holder, null);
        Injector.inject(this, view);
        return view;
    }

    @Override
    public void setOnClickListener() {
        QavOnClickListener.setOnClickListener(btn_search_s2s, this);
        // The touch delegates need the real bounds of the hit-area views, which exist only after
        // layout, so they are set up in the first pre-draw pass rather than directly here.
        v_choose_dept_city_s2s.getViewTreeObserver()
                              .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                  @Override
                                  public boolean onPreDraw() {
                                      // Bounds come from getTop/getBottom/getLeft/getRight, which
                                      // are relative to the hit-area view's parent, matching the
                                      // coordinates TouchDelegate expects on the view it is set
                                      // on.
                                      Rect bounds = new Rect();
                                      bounds.top = v_choose_dept_city_s2s.getTop();
                                      bounds.bottom = v_choose_dept_city_s2s.getBottom();
                                      bounds.left = v_choose_dept_city_s2s.getLeft();
                                      bounds.right = v_choose_dept_city_s2s.getRight();
                                      TouchDelegate delegate = new TouchDelegate(
                                              bounds, vf_dep_city_s2s);
                                      v_choose_dept_city_s2s.setTouchDelegate(delegate);
                                      // The departure flipper's click routing is only registered
                                      // here, so taps on it before the first draw are not sent to
                                      // onClick.
                                      QavOnClickListener.setOnClickListener(vf_dep_city_s2s,
                                              TrainSearchMainHolder.this);
                                      bounds = new Rect();
                                      bounds.top = v_choose_arr_city_s2s.getTop();
                                      bounds.bottom = v_choose_arr_city_s2s.getBottom();
                                      bounds.left = v_choose_arr_city_s2s.getLeft();
                                      bounds.right = v_choose_arr_city_s2s.getRight();
                                      delegate = new TouchDelegate(bounds,
                                              vf_arr_city_s2s);
                                      v_choose_arr_city_s2s.setTouchDelegate(delegate);
                                      QavOnClickListener.setOnClickListener(vf_arr_city_s2s,
                                              TrainSearchMainHolder.this);
                                      // Removing the listener makes the setup run once; returning
                                      // false cancels drawing of this one frame, and the next
                                      // frame draws normally without the listener.
                                      v_choose_dept_city_s2s.getViewTreeObserver()
                                                            .removeOnPreDrawListener(this);
                                      return false;
                                  }
                              });
        QavOnClickListener.setOnClickListener(btn_swap_s2s, this);
        QavOnClickListener.setOnClickListener(ll_choose_date_s2s, this);
        // Switch changes are logged, stored in mOnlyHighRail and then reapplied through
        // refreshHigRail so the label colour follows the switch.
        sb_train_type.setSwitchChangedListener(new SwitchButton.OnSwitchChangedListener() {
            @Override
            public void OnSwitchChanged(SwitchButton view, boolean onOff) {
                UELogManager.getInstance().upload("High-speed rail is chosen? " + onOff);
                mOnlyHighRail = onOff;
                refreshHigRail();
            }
        });
    }

    /**
     * Shows only the first notice from the list in ll_notice; when the list has no entries the
     * notice area is left as it was.
     */
    public void asycRefreshTips(List<TrainIndexResult.TrainNoticeInfo> trainNoticeInfos) {
        if (!ArrayUtil.isEmpty(trainNoticeInfos)) {
            WebViewUtil.showNoticeWebView(mContext, ll_notice,
                    trainNoticeInfos.get(0));
        }
    }

    @Override
    public void refreshView() {
        // History must be reloaded before refreshHistoryCity runs, because that method builds the
        // row purely from mHistoryForStation.
        mHistoryForStation = SearchHistoryManager.getInstance().getStationHistory();
        refreshCity();
        refreshDate();
        refreshHigRail();
        refreshHistoryCity();
    }

    private void refreshCity() {
        // Both children of each flipper get the same city so whichever child is currently shown
        // displays the right value, and a later flip starts from a consistent state.
        tv_dep_city1_s2s.setText(mInfo.depCity);
        tv_dep_city2_s2s.setText(mInfo.depCity);
        tv_arr_city1_s2s.setText(mInfo.arrCity);
        tv_arr_city2_s2s.setText(mInfo.arrCity);
    }

    private void refreshDate() {
        tv_date_s2s.setText(mInfo.depDate);
        // The week label is derived by parsing depDate with the "yyyy-MM-dd" pattern, so depDate
        // must keep that format for the label to be computed.
        tv_date_s2s_week.setText(CalendarUtil.getDatePostFix(CalendarUtil
                .stringToCalendar(mInfo.depDate, "yyyy-MM-dd")));
    }

    private void refreshHigRail() {
        // Black label colour means only high-speed trains are searched, gray means all trains.
        sb_train_type.setOnOff(mOnlyHighRail, false);
        if (mOnlyHighRail) {
            tv_train_type.setTextColor(UIUtil.getColor(R.color.atom_bus_button_black_normal));
        } else {
            tv_train_type.setTextColor(UIUtil.getColor(R.color.atom_bus_bus_common_color_gray));
        }
    }

    private void refreshHistoryCity() {
        // Existing children are moved into the cache before the row is cleared;
        // generateHistoryItemView then takes them back in order, so a rebuild with the same number
        // of entries reuses every view.
        for (int i = 0; i < ll_search_history_s2s.getChildCount(); i++) {
            TextView tv = (TextView) ll_search_history_s2s.getChildAt(i);
            mTextViewCache.add(tv);
        }
        ll_search_history_s2s.removeAllViews();
        // With no history nothing is added, leaving the row empty; no clear item is shown either.
        if (mHistoryForStation.size() > 0) {
            for (int i = 0; i < mHistoryForStation.size(); i++) {
                final TextView tvHis = generateHistoryItemView();
                final String title = mHistoryForStation.get(i);
                // Each title is padded with one space on each side; the raw title, not the padded
                // text, is what gets split on click.
                tvHis.setText(" " + title + " ");
                ll_search_history_s2s.addView(tvHis);
                QavOnClickListener.setOnClickListener(tvHis, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UELogManager.getInstance().onClick(v);
                        changeHistoryTextColor(ll_search_history_s2s, tvHis);
                        // update depCity/arrCity here and refresh UI
                        String[] tmpTitles = SearchHistoryManager.getInstance()
                                                                 .splitCities(title);
                        // Nothing changes when splitCities returns null. Otherwise index 0 is the
                        // departure and index 1 the arrival.
                        if (tmpTitles != null) {
                            // The new city is written into the flipper child that is not showing,
                            // for example when city1 is visible the value goes into city2, so
                            // doCityHistoryAnimation can flip to reveal it.
                            if (vf_dep_city_s2s.getCurrentView() == tv_dep_city1_s2s) {
                                tv_dep_city2_s2s.setText(tmpTitles[0]);
                            } else {
                                tv_dep_city1_s2s.setText(tmpTitles[0]);
                            }
                            if (vf_arr_city_s2s.getCurrentView() == tv_arr_city1_s2s) {
                                tv_arr_city2_s2s.setText(tmpTitles[1]);
                            } else {
                                tv_arr_city1_s2s.setText(tmpTitles[1]);
                            }
                            // mInfo is updated and the pair saved before the animation, so a
                            // search started during the flip already uses the new cities.
                            mInfo.depCity = tmpTitles[0];
                            mInfo.arrCity = tmpTitles[1];
                            SearchHistoryManager.getInstance()
                                                .saveRecentinputTrain(mInfo.depCity,
                                                        mInfo.arrCity);
                            // trigger the animation to refresh the UI
                            AnimationUtil.doCityHistoryAnimation(vf_dep_city_s2s,
                                    vf_arr_city_s2s);
                        }
                    }
                });
            }

            // gen an item to clear the history
            if (mHistoryForStation.size() > 0) {
                // One extra item after all history entries clears the history; it reuses the same
                // pooled view type and styling.
                final TextView tvHis = generateHistoryItemView();
                tvHis.setText(" 清除 ");
                ll_search_history_s2s.addView(tvHis);
                QavOnClickListener.setOnClickListener(tvHis, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UELogManager.getInstance().upload("S2S's clear history is clicked");
                        changeHistoryTextColor(ll_search_history_s2s, tvHis);
                        // clear
                        mHistoryForStation.clear();
                        SearchHistoryManager.getInstance().clearStationHistory();
                        refreshHistoryCity();
                    }
                });
            }
        }
    }

    /**
     * Takes views from the front of the cache first; only new views get text size, colour selector
     * and padding, so recycled views keep the styling they were created with.
     */
    private TextView generateHistoryItemView() {
        TextView tvHis;
        if (mTextViewCache.size() > 0) {
            tvHis = mTextViewCache.remove(0);
        } else {
            tvHis = new TextView(UIUtil.getContext());
            tvHis.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            tvHis.setTextColor(UIUtil.getColorStateList(R.color.atom_bus_blue_gray_selector));
            tvHis.setPadding(UIUtil.dip2px(10), 0, 0, 0);
        }
        return tvHis;
    }

    /**
     * Clears the selected state on every child, then selects only the given view; the item colour
     * selector uses this state to highlight the chosen entry.
     */
    private void changeHistoryTextColor(ViewGroup parent, View selectedView) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            parent.getChildAt(i).setSelected(false);
        }
        selectedView.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click before it is routed by view id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.atom_train_btn_swap_s2s:
                swapCity(vf_dep_city_s2s, vf_arr_city_s2s, btn_swap_s2s);
                break;
            case R.id.atom_train_vf_dep_city_s2s:
                getDepCity();
                break;
            case R.id.atom_train_vf_arr_city_s2s:
                getArrCity();
                break;
            case R.id.atom_train_ll_choose_date_s2s:
                getDepDate();
                break;
            case R.id.atom_train_btn_search_s2s:
                requestTrainListActivity();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the station picker by scheme with the current departure city prefilled; nothing
     * happens unless the context is a BusSearchMainActivity, which delivers the result to the
     * listener.
     */
    private void getDepCity() {
        StringBuilder builder = new StringBuilder();
        builder.append("qunaraphone://railway/stationSuggestion?");
        builder.append("&city=");
        builder.append(mInfo.depCity);
        builder.append("&needResult=true");
        if (mContext instanceof BusSearchMainActivity) {
            ((BusSearchMainActivity) mContext)
                    .sendSchemeForResult(builder.toString(),
                            4,
                            new OnActivityResultListener() {
                                @Override
                                public void onActivityResult(int requestCode,
                                        int resultCode, Intent data) {
                                    // The city is changed only for RESULT_OK, non-null data and a
                                    // non-empty "city" extra; cancelling leaves mInfo untouched.
                                    if (resultCode == Activity.RESULT_OK
                                            && data != null) {
                                        String city = data.getStringExtra("city");
                                        if (!TextUtils.isEmpty(city)) {
                                            mInfo.depCity = city;
                                            SearchHistoryManager.getInstance().saveRecentinputTrain(
                                                    mInfo.depCity,
                                                    mInfo.arrCity);
                                            // refreshCity writes both flipper children directly,
                                            // so a picked city appears without any animation.
                                            refreshCity();
                                        }
                                    }
                                }
                            });
        }
    }

    /**
     * Same flow as getDepCity, but prefills and updates the arrival city.
     */
    private void getArrCity() {
        StringBuilder builder = new StringBuilder();
        builder.append("qunaraphone://railway/stationSuggestion?");
        builder.append("&city=");
        builder.append(mInfo.arrCity);
        builder.append("&needResult=true");
        if (mContext instanceof BusSearchMainActivity) {
            ((BusSearchMainActivity) mContext)
                    .sendSchemeForResult(builder.toString(),
                            5,
                            new OnActivityResultListener() {
                                @Override
                                public void onActivityResult(int requestCode,
                                        int resultCode, Intent data) {
                                    if (resultCode == Activity.RESULT_OK
                                            && data != null) {
                                        String city = data.getStringExtra("city");
                                        if (!TextUtils.isEmpty(city)) {
                                            mInfo.arrCity = city;
                                            SearchHistoryManager.getInstance().saveRecentinputTrain(
                                                    mInfo.depCity,
                                                    mInfo.arrCity);
                                            refreshCity();
                                        }
                                    }
                                }
                            });
        }
    }

    /**
     * The swap runs as an animation, and mInfo is only swapped in onAnimationEnd.
     */
    private void swapCity(ViewFlipper vf_dep_city,
            ViewFlipper vf_arr_city, View btn_swap) {
        AnimationUtil.doChangeCityAnimation(vf_dep_city, vf_arr_city, btn_swap,
                new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The swap button and both city hit areas are disabled while the animation
                        // runs, so no second swap or city pick can start mid-flip.
                        btn_swap.setEnabled(false);
                        v_choose_dept_city_s2s.setEnabled(false);
                        v_choose_arr_city_s2s.setEnabled(false);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        btn_swap.setEnabled(true);
                        v_choose_dept_city_s2s.setEnabled(true);
                        v_choose_arr_city_s2s.setEnabled(true);
                        // Swaps the two cities through a temporary value, saves the new pair and
                        // rewrites both flipper children so the views match the swapped data.
                        String temp = mInfo.depCity;
                        mInfo.depCity = mInfo.arrCity;
                        mInfo.arrCity = temp;
                        SearchHistoryManager.getInstance()
                                            .saveRecentinputTrain(mInfo.depCity,
                                                    mInfo.arrCity);
                        refreshCity();
                    }
                });
    }

    /**
     * 通过日历获取出发日期。
     */
    private void getDepDate() {
        // Opens the calendar by scheme with the current date preselected; the result arrives
        // through the BusSearchMainActivity callback.
        StringBuilder builder = new StringBuilder();
        builder.append("qunaraphone://railway/calendar?");
        builder.append("&selectedDate=");
        builder.append(mInfo.depDate);
        builder.append("&needResult=true");
        if (mContext instanceof BusSearchMainActivity) {
            ((BusSearchMainActivity) mContext)
                    .sendSchemeForResult(builder.toString(),
                            6,
                            new OnActivityResultListener() {
                                @Override
                                public void onActivityResult(int requestCode,
                                        int resultCode, Intent data) {
                                    if (resultCode == Activity.RESULT_OK
                                            && data != null) {
                                        // A non-empty "date" extra replaces depDate, refreshes the
                                        // labels and stores the parsed calendar under
                                        // "TRAIN_SEARCH_DATE".
                                        String calendar = data.getStringExtra("date");
                                        if (!TextUtils.isEmpty(calendar)) {
                                            mInfo.depDate = calendar;
                                            refreshDate();
                                            StoreManager
                                                    .getInstance()
                                                    .put("TRAIN_SEARCH_DATE",
                                                            CalendarUtil.stringToCalendar(calendar,
                                                                    "yyyy-MM-dd"));
                                        }
                                    }
                                }
                            });
        }
    }

    /**
     * Checks run in order: empty departure, empty arrival, then identical cities; only the first
     * failing check shows an alert, and the method returns false in each of those cases.
     */
    private boolean checkSToSValues() {
        boolean result = true;

        if (TextUtils.isEmpty(mInfo.depCity)) {
            ((BusSearchMainActivity) mContext).qShowAlertMessage("提示",
                    "请输入始发车站");
            result = false;
        } else if (TextUtils.isEmpty(mInfo.arrCity)) {
            ((BusSearchMainActivity) mContext).qShowAlertMessage("提示",
                    "请输入到达车站");
            result = false;
        } else if (mInfo.arrCity.equals(mInfo.depCity)) {
            ((BusSearchMainActivity) mContext).qShowAlertMessage("提示",
                    "出发城市和到达城市不能相同");
            result = false;
        } else {
            result = true;
        }

        return result;
    }

    private void requestTrainListActivity() {
        // Nothing is saved or opened unless the form passes checkSToSValues.
        if (this.checkSToSValues()) {
            // refresh the S2S history city list and save the input
            SearchHistoryManager.getInstance()
                                .saveStationHistory(mInfo.depCity, mInfo.arrCity);
            List<String> stationHistory =
                    SearchHistoryManager.getInstance().getStationHistory();
            mHistoryForStation.clear();
            mHistoryForStation.addAll(stationHistory);
            refreshHistoryCity();
            if (!mHistoryForStation.isEmpty()) {
                // Highlights the first child of the rebuilt row, the first entry returned by
                // getStationHistory.
                changeHistoryTextColor(ll_search_history_s2s, ll_search_history_s2s.getChildAt(0));
            }

            // go to the search activity
            StringBuilder builder = new StringBuilder();
            // The search URI carries dep, arr, date and onlyHighRail, for example
            // onlyHighRail=true when the switch is on and onlyHighRail=false otherwise; the city
            // and date values are appended as stored in mInfo.
            builder.append("qunaraphone://railway/search?");
            builder.append("railwayType=twostation");
            builder.append("&dep=");
            builder.append(mInfo.depCity);
            builder.append("&arr=");
            builder.append(mInfo.arrCity);
            builder.append("&date=");
            builder.append(mInfo.depDate);
            if (mOnlyHighRail) {
                builder.append("&onlyHighRail=");
                builder.append("true");
            } else {
                builder.append("&onlyHighRail=");
                builder.append("false");
            }
            builder.append("&innerCat=Coachtab_0_0_0_0_0_0_0_0_0");
            // The search screen is opened by scheme without waiting for a result, so this holder's
            // state stays as it was.
            SchemeDispatcher.sendScheme(mContext, builder.toString());
        }

    }

}
