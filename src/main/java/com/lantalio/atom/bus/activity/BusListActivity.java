/*
 * Shows the bus coach results between two stations: a paged pull-to-refresh list, a sort panel, a
 * right-hand sliding filter menu, a date chooser, a train suggestion banner or list, and an
 * animated map layer of departure stations. Every new search goes through refresh(), which posts
 * busSta2StaParam with tag 0. onLoad posts a modified clone with tag 1 and a row offset.
 * onMsgSearchComplete and onNetError branch on that tag to rebuild or extend the list. Tapping a
 * row builds detailParam and posts a booking request; its answer either opens order filling or
 * updates the tapped row through clickPosition. The date chooser, sort panel and filter menu all
 * replace busSta2StaParam with a clone at pageIndex 0 before searching, and results expire after
 * EXPIRE_MINUTE minutes, after which a tap first asks for a refresh.
 */
package com.lantalio.atom.bus.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantalio.ad.AdUtils;
import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.base.QAVLogManager;
import com.lantalio.atom.bus.base.slidemenu.SlidingActivity;
import com.lantalio.atom.bus.common.CalendarUtil;
import com.lantalio.atom.bus.common.StoreManager;
import com.lantalio.atom.bus.common.UIUtil;
import com.lantalio.atom.bus.independent.AppInfo;
import com.lantalio.atom.bus.independent.BuildType;
import com.lantalio.atom.bus.model.param.BusConstants;
import com.lantalio.atom.bus.model.param.BusDetailParam;
import com.lantalio.atom.bus.model.param.BusFaqParam;
import com.lantalio.atom.bus.model.param.BusSta2StaParam;
import com.lantalio.atom.bus.model.param.TrainRecommendParam;
import com.lantalio.atom.bus.model.response.BusFaqResult;
import com.lantalio.atom.bus.model.response.BusLineCommon;
import com.lantalio.atom.bus.model.response.BusOrderBookingResult;
import com.lantalio.atom.bus.model.response.BusOrderSubmitResult;
import com.lantalio.atom.bus.model.response.BusSta2StaResult;
import com.lantalio.atom.bus.model.response.CoachLinesData;
import com.lantalio.atom.bus.model.response.TrainRecommendResult;
import com.lantalio.atom.bus.module.calendar.CalendarFragment;
import com.lantalio.atom.bus.utils.CommonUtils;
import com.lantalio.atom.bus.utils.FilterGroup;
import com.lantalio.atom.bus.utils.FilterUtils;
import com.lantalio.atom.bus.utils.SpannableUtils;
import com.lantalio.atom.bus.view.RecommendListDividingLine;
import com.lantalio.atom.bus.view.StationsPopView;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.framework.adapterwrapper.LoadMoreAdapter;
import com.lantalio.framework.adapterwrapper.LoadState;
import com.lantalio.framework.adapterwrapper.OnLoadMoreListener;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.TabCornerHost;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.framework.view.slidemenu.SlidingMenu;
import com.lantalio.patch.AdAdapterWrapper;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.BusinessStateHelper;
import com.lantalio.patch.util.DataUtils;
import com.lantalio.qav.uelog.QavListListener;
import com.lantalio.qav.uelog.QavOnClickListener;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.CheckUtils;
import com.lantalio.tools.DateTimeUtils;
import com.lantalio.tools.log.UELog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import qunar.sdk.location.QLocation;
import qunar.sdk.mapapi.QunarInfoWindow;
import qunar.sdk.mapapi.entity.QMarker;
import qunar.sdk.mapapi.listener.MapStatusChangeListener;

/**
 * Implements the listener interfaces itself so the views wired in initView and initSlideMenu
 * report back to this instance; onClick is overridden from the base activity and reached through
 * the QOnClickListener wrappers.
 */
public class BusListActivity extends SlidingActivity implements TabCornerHost.QOnSelectedItemListener, OnLoadMoreListener,
    AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, PullToRefreshBase.OnRefreshListener<ListView> {

  /**
   * Upper bound on suggested trains built in initRecommendTrainList; with five trains returned,
   * only the first three rows are made.
   */
  private static final int MAX_RECOMMEND_TRAIN_SIZE = 3;

  /**
   * 日历回调
   */
  private static final int REQUEST_CALENDAR = 361;
  /**
   * 火车票 改期
   */
  private static final int REQUEST_CODE_RAILWAY_GODATE = 1;
  /**
   * 火车票 改签
   */
  private static final int REQUEST_CODE_RAILWAY_DETAIL = 2;

  /**
   * 轮播速度
   */
  private static final int BANNER_SPEED = 4000;

  /**
   * 时间过期的分钟 （超过这个时间需要重新加载数据）
   */
  private static final int EXPIRE_MINUTE = 20;
  /**
   * Static, so the deadline is shared by every instance of this activity in the process. Each
   * successful page load moves it to now plus EXPIRE_MINUTE, and the row tap handler compares the
   * current time with it before opening booking.
   */
  private static Calendar EXPIRE_TIME = DateTimeUtils.getCurrentDateTime();
    /**
     * crowd_fund类型
     */
    private static final String COACH_TYPE_CROWDF = "crowdf";

  // 是否需要主动请求日历界面
  private boolean needRequestCalendar = true;
  // 预售天数
  private int preSaleRange = 0;
  // 预约天数
  private int preBookRange = 0;
  /**
   * Extra days added to preSaleRange and preBookRange to find the last selectable date in
   * updateDateChooser once the calendar info has been fetched.
   */
  private int extShowPeriod = 0;

  /**
   * Wraps the result adapter, through the ad wrapper when available, to add a load-more footer.
   * initData rebuilds it on every first-page result, and it is given the new totals after each
   * appended page.
   */
  private LoadMoreAdapter loadMoreAdapter;
  /**
   * Null until the first successful search, which is why refresh and onNetError test it before
   * choosing how to show progress.
   */
  private BusDirectListAdapter busDirectListAdapter;
  /**
   * Index into coachLines of the last tapped row, with list headers subtracted; booking responses
   * use it to patch that row's price or status.
   */
  private int clickPosition = 0;

  /**
   * Shows one of the containers handed to it in initView; this code picks among them with the
   * numeric values passed to setViewShown.
   */
  private BusinessStateHelper stateHelperDirect;

  /**
   * Header inflated in initRecommendBannerView that holds the top tip and the train banner; it
   * sits above the rows as a non-selectable list header.
   */
  private View directHeaderView;

  @From(R.id.lv_bus_direct)
  private PullToRefreshListView lv_bus_direct;
  @From(R.id.rl_bus_direct_sort)
  private RelativeLayout rl_bus_direct_sort;
  @From(R.id.rl_bus_filter_deptime)
  private LinearLayout rl_bus_filter_deptime;
  @From(R.id.rl_bus_filter_depstation)
  private LinearLayout rl_bus_filter_depstation;
  @From(R.id.rl_bus_tlist_direct)
  private View rl_bus_tlist_direct;
  @From(R.id.i_date_chooser)
  private View i_date_chooser;

  @From(R.id.btn_previous)
  private View btn_previous;
  @From(R.id.btn_middle)
  private View btn_middle;
  @From(R.id.btn_next)
  private View btn_next;
  @From(R.id.tv_date)
  private TextView tv_date;
  @From(R.id.tv_bus_direct_sort)
  private TextView tv_bus_direct_sort;

  @From(R.id.tvBusDep)
  private TextView tvBusType;

  @From(R.id.tvBusTime)
  private TextView tvBusTime;

  @From(R.id.view_empty)
  private View view_empty;

  @From(R.id.tg_bus_filter)
  private ToggleButton tg_bus_filter;

  /**
   * Current search parameters. Every change replaces the field with a clone whose pageIndex is
   * reset to 0, and refresh() posts whatever it holds.
   */
  private BusSta2StaParam busSta2StaParam;

  /**
   * Last first-page search result; load-more responses append their rows to its coachLines and
   * overwrite its count and topTip.
   */
  private BusSta2StaResult sta2staResult;
  /**
   * Last booking response. onRestart reads it to copy a changed price, and the notice dialog reads
   * it to mark the tapped row.
   */
  private BusOrderBookingResult orderBookingResult;

  /**
   * Booking request built from the tapped row; goToBookCoach or showShipFaqDialog sends it, and it
   * is passed on to the order-fill screen.
   */
  private BusDetailParam detailParam;

  private BusSortAdpter sortAdpter;
  @From(R.id.lvSort)
  private ListView lvSort;

  /**
   * Filter menu container found in initSlideMenu; initFilterView clears and refills it whenever
   * the filter state is rebuilt.
   */
  private LinearLayout ll_bus_filter_centerdata;

  private BusTypeFilterAdpter railwayBusTypeFilterAdpter;

  private SlidingMenu menu;


  /**
   * Filter groups for departure time and departure station, created from the latest result's
   * filter data; the confirm button writes their selected values into the search params.
   */
  private FilterGroup filterDepTime;
  private FilterGroup filterStation;
  private FilterGroup filterStationType;
  private FilterGroup filterArrTime;
  private FilterGroup filterTicketType;

  /**
   * Original text colors of the sort tab, captured in onCreate and used to restore the tab styling
   * when the bottom panel closes.
   */
  public ColorStateList tabColorSelector = null;

  /**
   * False only while the confirm button closes the menu, so the close listener rebuilds the filter
   * panel from the params only for other ways of closing.
   */
  private boolean isMenuCancel = true;

  /**
   * 搜索失败提示的TextView
   */
  @From(R.id.tx_filter_failed)
  private TextView tx_filter_failed;

  /**
   * 跳转到火车票所用的button
   */
  @From(R.id.itemBtnToTrain)
  private Button itemBtnToTrain;

  /**
   * 重新排序的状态下（记录下）
   */
  private int sortRuleIndex = 0;

  /**
   * 排序dialog显示
   */
  private boolean isSortShow = false;

  /**
   * 汽车类型dialog显示
   */
  private boolean isBusTypeShow = false;

  /**
   * 显示回显的顶部
   */
  private LinearLayout ll_bus_tip;
  /**
   * Text inside ll_bus_tip; both come from the list header view, not from the content layout.
   */
  private TextView ll_bus_tip_content;

  private int pagerHeight = 0;
  private boolean doRun = true;

  @From(R.id.rl_mapView)
  private RelativeLayout rl_mapView;

  @From(R.id.ll_layer)
  private LinearLayout ll_layer;

  @From(R.id.pub_pat_rl_loading_container)
  private View rlLoadingContainer;
  @From(R.id.pub_pat_ll_network_failed)
  private View llNetworkFailed;
  @From(R.id.pub_pat_btn_retry)
  private Button btn_retry;
  @From(R.id.ll_bus_search_failed)
  private LinearLayout ll_bus_search_failed;
  @From(R.id.pub_pat_fl_loading_has_list)
  private View flLoadingHasList;
  /**
   * Makes onResume run the first search exactly once; a caller can pass false in the bundle to
   * skip that initial search.
   */
  private boolean isOnFirstResume = true;
  /**
   * Guards the map layer show and hide animations, so a second call made while one runs returns at
   * once.
   */
  private boolean isAnimationing = false;

  /**
   * Station details from the latest first-page result. convertStationData uses them to fill coach
   * rows, and showStationPoints uses them to draw every marker on the map.
   */
  private List<CoachLinesData.StationInfo> stationInfos = new ArrayList<>();

  /**
   * True while the map shows every station marker, false while it focuses on one; onMarkerClick
   * and the zoom listener branch on it.
   */
  private boolean isShowAllStations = false;
  @From(R.id.iv_allStations)
  private TextView iv_allStations;
  /**
   * Intrinsic height of the station marker drawable, recorded in showStationPoint and used to lift
   * the info window above the marker.
   */
  private int markerHeight;
  @From(R.id.ll_bus_recommend_train)
  private View ll_bus_recommend_train;
  private View rl_recommended_train_banner;
  private TextView tv_recommend_train_banner_dep_city;
  private TextView tv_recommend_train_banner_arr_city;
  private TextView tv_recommend_train_banner_counts;
  private TextView tv_recommend_train_banner_price;
  @From(R.id.tv_recommend_city_info)
  private TextView tv_recommend_city_info;
  @From(R.id.ll_bus_recommend_train_list)
  private LinearLayout ll_bus_recommend_train_list;
  /**
   * Log key set once the train suggestion list has been shown; onBackPressed logs it when it is
   * non-empty.
   */
  private String quitTrainRecommendListLog;
  private UELog ueLog;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ueLog = new UELog(this);
    setBehindContentView(R.layout.atom_bus_filter);
    setContentView(R.layout.atom_bus_list);
    // Search params and an optional earlier result come from myBundle, provided by the base
    // activity; without params the activity finishes at once.
    busSta2StaParam = (BusSta2StaParam) myBundle.getSerializable("BusSta2StaParam");
    sta2staResult = (BusSta2StaResult) myBundle.getSerializable("s2sResult");
    isOnFirstResume = myBundle.getBoolean("isOnFirstResume", true);
    needRequestCalendar = myBundle.getBoolean("needRequestCalendar", true);
    // When the caller already knows the sale ranges, they are read here and the calendar opens
    // without first fetching them.
    if (!needRequestCalendar) {
      preSaleRange = myBundle.getInt("preSaleRange");
      preBookRange = myBundle.getInt("preBookRange");
      extShowPeriod = myBundle.getInt("extShowPeriod");
    }
    myBundle.getString("sortText");
    if (busSta2StaParam == null) {
      finish();
    } else {
      // Must follow reading the params, because initView builds the date chooser and title bar
      // from busSta2StaParam.
      initView();
      initSlideMenu();

      sortAdpter = new BusSortAdpter(this);
      lvSort.setAdapter(sortAdpter);
      // Sort choice handler. A rule whose value is not an integer, or that equals the current
      // sort, only closes the panel; otherwise the search restarts at page 0 with the new sort.
      QavListListener.setOnItemClickListener(lvSort, new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          dismissBottomDialog();
          CoachLinesData.SortRule sortRule = (CoachLinesData.SortRule) parent.getItemAtPosition(position);
          Integer index = null;
          try {
            index = Integer.parseInt(sortRule.value);
          } catch (NumberFormatException e) {
          }
          // The null check must come first, because comparing index with the int sort field
          // unboxes it.
          if (index != null && index != busSta2StaParam.sort) {
            tv_bus_direct_sort.setText(sortRule.name);
            busSta2StaParam = busSta2StaParam.clone();
            busSta2StaParam.pageIndex = 0;
            busSta2StaParam.sort = index;

            // With rows already shown, the pull-to-refresh indicator is used; with an empty list
            // the helper gets 5, the same value refresh(5) uses.
            if (busDirectListAdapter != null && !busDirectListAdapter.isEmpty()) {
              lv_bus_direct.setRefreshing();
            } else {
              stateHelperDirect.setViewShown(5);
            }

            // Remembered so showSortDialog can mark this rule selected the next time the panel
            // opens.
            sortRuleIndex = position;

            // Posted with tag 0, so the response replaces the whole list in onMsgSearchComplete.
            Request.startRequest(getTaskCallback(),busSta2StaParam, 0, BusServiceMap.BUS_SEARCH_STATION_TO_STATION);
          }
        }
      });

      tabColorSelector = tv_bus_direct_sort.getTextColors();

    }
  }

  /**
   * Asks for train alternatives for the same cities and date; it runs only after a first-page
   * result with coach lines, so sta2staResult.data is set.
   */
  private void requestTrainBanner() {
    TrainRecommendParam param = new TrainRecommendParam();
    param.source = "coach";
    param.dep = sta2staResult.data.depCity;
    param.arr = sta2staResult.data.arrCity;
    param.depDate = busSta2StaParam.depDate;
    Request.startRequest(getTaskCallback(), param, BusServiceMap.TRAIN_RECOMMEND);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    myBundle.putSerializable("sortText", tv_bus_direct_sort.getText().toString());
    super.onSaveInstanceState(outState);
    // Saved under the same keys onCreate reads the params and result from.
    outState.putSerializable("BusSta2StaParam", busSta2StaParam);
    outState.putSerializable("s2sResult", sta2staResult);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only the railway date request and the calendar fragment are handled; other request codes are
    // ignored.
    switch (requestCode) {
      case REQUEST_CODE_RAILWAY_GODATE:
        if (data != null) {
          // Takes the first date of the returned list, formats it as yyyy-MM-dd, closes the panel
          // and reruns the search with state 5.
          ArrayList<Calendar> results = (ArrayList<Calendar>) data
              .getSerializableExtra("FlightCalendarResult");
          updateDateChooser(DateTimeUtils.printCalendarByPattern(results.get(0), "yyyy-MM-dd"));
          dismissBottomDialog();
          refresh(5);
        }
        break;
      case REQUEST_CALENDAR:
        onCalendarBack(data);
        break;
      default:
        break;
    }
  }

  /**
   * The chosen date updates the chooser and the params, is stored under a shared key as a
   * Calendar, and starts a new search. A result without data or extras changes nothing.
   */
  private void onCalendarBack(Intent data) {
    if (data != null && data.getExtras() != null) {
      String date = data.getStringExtra("date");
      updateDateChooser(date);
      StoreManager.getInstance().put("TRAIN_SEARCH_DATE_BUS", CalendarUtil.stringToCalendar(date, "yyyy-MM-dd"));
      refresh(5);
    }
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    // On returning to this screen, a new price from the last booking result may be copied onto the
    // tapped row.
    checkIsPriceChange();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs the first search once; later resumes keep the list already shown.
    if (isOnFirstResume) {
      refresh();
      isOnFirstResume = !isOnFirstResume;
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean onKeyDown;
    // Back with the sort or bus-type panel open only closes the panel and does not reach super, so
    // the screen stays.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (!isSortShow && !isBusTypeShow) {
        onKeyDown = super.onKeyDown(keyCode, event);
      } else {
        dismissBottomDialog();
        onKeyDown = false;
      }
    } else {
      onKeyDown = super.onKeyDown(keyCode, event);
    }

    return onKeyDown;
  }

  @Override
  public void onNewIntent(Intent paramIntent) {
    if (paramIntent != null) {
      // An ACTION_EXIT_PAY value of 4 reloads from page 0. backFromOrderFill then checks its own
      // extra, so one intent can start both reloads.
      int keyForPay = paramIntent.getIntExtra("ACTION_EXIT_PAY", -1);
      if (4 == keyForPay) {
        busSta2StaParam = busSta2StaParam.clone();
        busSta2StaParam.pageIndex = 0;
        refresh();
      }
      backFromOrderFill(paramIntent);
    }
  }

  private void backFromOrderFill(Intent paramIntent) {
    // -1 is the default when the extra is absent; any other value reloads from page 0.
    int keyForOrderFill = paramIntent.getIntExtra("ORDER_FILL_CHANGE_PRICE", -1);
    if (keyForOrderFill != -1) {
      busSta2StaParam = busSta2StaParam.clone();
      busSta2StaParam.pageIndex = 0;
      refresh();
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      // Each arrow moves one day from the current search date. updateDateChooser replaces the
      // params with the new date before refresh(5) posts them.
      case R.id.btn_previous:
        // 日期自减
        updateDateChooser(DateTimeUtils.printCalendarByPattern(
                DateTimeUtils.getDateAdd(
                    DateTimeUtils.getCalendar(busSta2StaParam.depDate), -1),
                "yyyy-MM-dd"));
        dismissBottomDialog();
        refresh(5);
        break;
      case R.id.btn_middle:
        // The calendar needs the sale ranges. The first time, a blocking FAQ request with tag 6 is
        // sent and its response opens the calendar; after that the calendar opens directly.
        if (needRequestCalendar) {
          Request.startRequest(getTaskCallback(), new BusFaqParam(), 6, BusServiceMap.BUS_FAQ, RequestFeature.BLOCK);
        } else {
          startCalendarFragment();
        }
        break;
      case R.id.btn_next:
        // 日期自加
        updateDateChooser(DateTimeUtils.printCalendarByPattern(
                DateTimeUtils.getDateAdd(
                    DateTimeUtils.getCalendar(busSta2StaParam.depDate), 1),
                "yyyy-MM-dd"));
        dismissBottomDialog();
        refresh(5);
        break;
      case R.id.tv_bus_direct_sort:
        // 排序
        showSortDialog();
        break;
      case R.id.rl_bus_direct_sort:

        dismissBottomDialog();
        break;
      // Reset rebuilds the filter panel against empty params, so nothing is preselected; the
      // search params stay untouched until confirm.
      case R.id.tv_reset:
        // 重置条件
        ll_bus_filter_centerdata.removeAllViews();
        if (sta2staResult != null && sta2staResult.data != null) {
          if (sta2staResult.data != null) {
            initFilterView(sta2staResult.data.filter, new BusSta2StaParam());
          }
        }
        break;
      // Confirm copies the selected filter values into a cloned params object at page 0. It then
      // closes the menu with isMenuCancel cleared, so the close listener does not rebuild the
      // panel, and searches.
      case R.id.tv_sure:
        // 确定条件
        dismissBottomDialog();
        if (busSta2StaParam != null) {
          busSta2StaParam = busSta2StaParam.clone();
          busSta2StaParam.pageIndex = 0;
          if (filterDepTime != null) {
            busSta2StaParam.fDepTimeRange = filterDepTime.getSelectedValueStr();
          }
          if (filterStation != null) {
            busSta2StaParam.fDeptStation = filterStation.getSelectedValueStr();
          }
          tg_bus_filter.setOnCheckedChangeListener(null);
          tg_bus_filter.setOnCheckedChangeListener(this);
          isMenuCancel = false;
          toggle();
          isMenuCancel = true;
          refresh();
        }

        break;
      case R.id.view_empty:
        hideDialogAnim();
        break;
      case R.id.iv_allStations:
        showStationPoints(stationInfos);
        break;
      // Opens the train search for the same stations and date through a scheme, then finishes this
      // screen.
      case R.id.itemBtnToTrain:
        SchemeDispatcher.sendScheme(this,
            "qunaraphone://railway/search?railwayType=twostation&dep="+busSta2StaParam.dep+"&arr="+busSta2StaParam.arr+"&date="+busSta2StaParam.depDate);
        finish();
        break;
      case R.id.pub_pat_btn_retry:
        if (busSta2StaParam != null) {
          refresh();
        }
        break;
    }
  }

    /**
     * Opens the calendar fragment for 365 days starting today, preselected with the chooser text,
     * which is the date, a space and the weekday. The pick comes back through REQUEST_CALENDAR to
     * onCalendarBack.
     */
    public void startCalendarFragment() {
        //显示日历界面
        CalendarFragment.FragmentInfo fragmentInfo = new CalendarFragment.FragmentInfo();
        fragmentInfo.dateRange = 365;
        fragmentInfo.selectedDate = tv_date.getText().toString();
        fragmentInfo.startDate = CalendarUtil.getCurrentStrDate();
        Bundle bundle = new Bundle();
        bundle.putSerializable("entryInfo", fragmentInfo);
        startFragmentForResult(CalendarFragment.class, bundle, REQUEST_CALENDAR);
    }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
    Object item = parent.getItemAtPosition(position);
    if (item instanceof AdUtils.AdAdapter || item instanceof LoadState) {
      view.performClick();
    }
  }

  @Override
  public void onItemSelected(View v, int layoutId) {
    dismissBottomDialog();
  }

  @Override
  public void onCheckedChanged(CompoundButton v, boolean isChecked) {
    // Toggling the filter button opens or closes the sliding menu, but only once a search result
    // exists to build the filters from.
    if (sta2staResult != null) {
      toggle();
    }
  }

  @Override
  public void onMsgSearchComplete(NetworkParam param) {
    super.onMsgSearchComplete(param);
    // Search response. The controls disabled by refresh are re-enabled first, then param.ext picks
    // the branch: 0 for a new search, 1 for a next page.
    if (param.key == BusServiceMap.BUS_SEARCH_STATION_TO_STATION) {
      tv_bus_direct_sort.setEnabled(true);
      tvBusType.setEnabled(true);
      tg_bus_filter.setEnabled(true);
      switch ((Integer) param.ext) {
        case 0:

          sta2staResult = (BusSta2StaResult) param.result;
          // Code 0 is success. Every other code hides the list header bar and date chooser, turns
          // off menu swiping, and shows either train suggestions, the server description or helper
          // state 3.
          if (sta2staResult.bstatus.code == 0) {
            // 更新有效时间
            EXPIRE_TIME = DateTimeUtils.getCurrentDateTime();
            EXPIRE_TIME.add(Calendar.MINUTE, EXPIRE_MINUTE);
            if (sta2staResult.data != null) {

              // 刷新上面日期过滤条件
              refreshUI();
              // 更新站点信息
              stationInfos.clear();
              if (!ArrayUtils.isEmpty(sta2staResult.data.stationInfos)) {
                stationInfos.addAll(sta2staResult.data.stationInfos);
              }

              // An empty result clears the old rows, sets helper state 2, hides the bars and stops
              // menu swiping. Otherwise the list is shown with its tip and a train banner is
              // requested.
              if (ArrayUtils.isEmpty(sta2staResult.data.coachLines)) {
                if (busDirectListAdapter != null) {
                  busDirectListAdapter.clear();
                }
                stateHelperDirect.setViewShown(2);
                rl_bus_tlist_direct.setVisibility(View.GONE);
                i_date_chooser.setVisibility(View.GONE);
                menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
              } else {
                stateHelperDirect.setViewShown(1);
                settopTip(sta2staResult.data.topTip);
                // 火车推荐banner
                requestTrainBanner();
              }

              // 排序规则
              if (CheckUtils.isExist(sta2staResult.data.sortRules)) {
                for (CoachLinesData.SortRule sortRule : sta2staResult.data.sortRules) {
                  if (sortRule.selected) {
                    tv_bus_direct_sort.setText("排序(" + sortRule.name + ")");
                    break;
                  }
                }
              }

              // 汽车类型与筛选条件
              tvBusType.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.atom_bus_traintype_check_selector, 0, 0);
              // The filter panel is rebuilt from the new filter data with the current params, so
              // existing selections stay checked.
              ll_bus_filter_centerdata.removeAllViews();
              initFilterView(sta2staResult.data.filter, busSta2StaParam);
            }

            // 若是下拉刷新，则此时刷新完成
            lv_bus_direct.onRefreshComplete();

            // Runs even when data is null; initData then does nothing and the previous adapter
            // stays on the list.
            initData();
          } else if (sta2staResult.bstatus.code == 10001 && AppInfo.buildType!=BuildType.INDEPENDENT) {
            menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
            if (sta2staResult.data.directTrainInfo != null && !ArrayUtils.isEmpty(sta2staResult.data.directTrainInfo.trains)) {
              initRecommendTrainList();
              stateHelperDirect.setViewShown(7);
            } else {
              stateHelperDirect.setViewShown(2);
              tx_filter_failed.setText(R.string.atom_bus_no_result_try_train);
              itemBtnToTrain.setVisibility(View.VISIBLE);
            }
            rl_bus_tlist_direct.setVisibility(View.GONE);
            i_date_chooser.setVisibility(View.GONE);
          } else if (sta2staResult.bstatus.code == 10002 || (sta2staResult.bstatus.code == 10001 && AppInfo.buildType==BuildType.INDEPENDENT)) {
            menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
            stateHelperDirect.setViewShown(2);
            tx_filter_failed.setText(sta2staResult.bstatus.des);
            itemBtnToTrain.setVisibility(View.GONE);
            rl_bus_tlist_direct.setVisibility(View.GONE);
            i_date_chooser.setVisibility(View.GONE);
          } else if (sta2staResult.bstatus.code == 10000 || sta2staResult.bstatus.code == -1) {
            menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
              stateHelperDirect.setViewShown(2);
              tx_filter_failed.setText(sta2staResult.bstatus.des);
              itemBtnToTrain.setVisibility(View.GONE);
            rl_bus_tlist_direct.setVisibility(View.GONE);
            i_date_chooser.setVisibility(View.GONE);
          } else {
            menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
            rl_bus_tlist_direct.setVisibility(View.GONE);
            i_date_chooser.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(sta2staResult.bstatus.des)) {
              stateHelperDirect.setViewShown(2);
              tx_filter_failed.setText(sta2staResult.bstatus.des);
            } else {
              stateHelperDirect.setViewShown(3);
            }
          }
          break;
        // Next page: station details are merged into the new rows, which are appended to the
        // existing list; the new count and top tip replace the old ones.
        case 1:
          BusSta2StaResult s2sResult = (BusSta2StaResult) param.result;
          if (s2sResult.bstatus.code == 0) {
            // 更新有效时间
            EXPIRE_TIME = DateTimeUtils.getCurrentDateTime();
            EXPIRE_TIME.add(Calendar.MINUTE, EXPIRE_MINUTE);

            convertStationData(s2sResult.data.coachLines);
            sta2staResult.data.coachLines.addAll(s2sResult.data.coachLines);

            sta2staResult.data.count = s2sResult.data.count;
            // Gives the footer the number of rows now held and the server total, for example 40
            // and 55.
            loadMoreAdapter.setTotalCount(busDirectListAdapter.getCount(), sta2staResult.data.count);

            sta2staResult.data.topTip = s2sResult.data.topTip;
            settopTip(sta2staResult.data.topTip);
          } else {
            // A failed page only marks the footer failed; the rows already loaded stay.
            loadMoreAdapter.setState(LoadState.FAILED);
          }
          break;
      }
    } else if (param.key == BusServiceMap.BUS_ORDER_BOOKING) {
      orderBookingResult = (BusOrderBookingResult) param.result;
      // Any code other than 0 and 12008 shows the server message, and dismissing it runs
      // refreshData on the tapped row. With 0 or 12008 and a coach in the data, the order-fill
      // screen opens with the result and detailParam.
      if (orderBookingResult.bstatus.code != 0 && orderBookingResult.bstatus.code != 12008) {
        showDlgAndRefresh(R.string.atom_bus_notice, orderBookingResult.bstatus.des);
      } else if ((orderBookingResult.data != null) && (orderBookingResult.data.coach != null)) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("BusOrderBookingResult", orderBookingResult);
        bundle.putSerializable("param", detailParam);
        qStartActivity(BusOrderFillActivity.class, bundle);
      } else if (orderBookingResult.data != null) {
      }
    } else if (param.key == BusServiceMap.TRAIN_RECOMMEND) {
      TrainRecommendResult result = (TrainRecommendResult) param.result;
      if (result.bstatus.code == 0) {
        refreshTrainRecommendBanner(result.data);
      }
    } else if (BusServiceMap.BUS_FAQ == param.key) {
      BusFaqResult faqResult = (BusFaqResult) param.result;
      // Negative periods are stored as 0. The flag is then cleared, so date bounds use these
      // ranges, and the calendar opens. A non-zero code leaves the flag set and opens nothing.
      if (faqResult.bstatus.code == 0 && faqResult.data != null) {

        // For example, 10 presale days, 5 booking days and 2 extra days let the next-day arrow
        // reach 17 days after today.
        if(faqResult.data.preSalePeriod>=0){
          preSaleRange = faqResult.data.preSalePeriod;
        }else{
          preSaleRange = 0;
        }


        if(faqResult.data.preBookPeriod>=0){
          preBookRange = faqResult.data.preBookPeriod;
        }else{
          preBookRange = 0;
        }

        if(faqResult.data.extShowPeriod>=0){
          extShowPeriod = faqResult.data.extShowPeriod;
        }else{
          extShowPeriod = 0;
        }

        needRequestCalendar = false;

        startCalendarFragment();
      }
    }
  }

  /**
   * Builds the suggestion list from directTrainInfo: a city title, up to three train rows each
   * preceded by a divider, and a closing "more" row. The caller checks that trains is not empty,
   * so trains.get(0) exists.
   */
  private void initRecommendTrainList() {
    quitTrainRecommendListLog = "busRecommendTrainGoBackClicked";
    String cityInfo = sta2staResult.data.directTrainInfo.depCity + " - " + sta2staResult.data.directTrainInfo.arrCity;
    tv_recommend_city_info.setText(generateSpannableRecommendListTitle(cityInfo));
    int size = sta2staResult.data.directTrainInfo.trains.size() <= MAX_RECOMMEND_TRAIN_SIZE ? sta2staResult.data.directTrainInfo.trains.size() : MAX_RECOMMEND_TRAIN_SIZE;
    ll_bus_recommend_train_list.removeAllViews();
    for (int i = 0; i < size; i++) {
      CoachLinesData.TrainInfo trainInfo = sta2staResult.data.directTrainInfo.trains.get(i);
      if (null != trainInfo) {
        ll_bus_recommend_train_list.addView(new RecommendListDividingLine(getContext()));
        ll_bus_recommend_train_list.addView(buildRecommendTrainListItem(getContext(), ll_bus_recommend_train_list, trainInfo));
      }
    }
    // In the independent build the rows are built but the list stays hidden.
    if(AppInfo.buildType==BuildType.INDEPENDENT){
      ll_bus_recommend_train_list.setVisibility(View.GONE);
    }
    //set loadmoredata button listener
    final CoachLinesData.TrainInfo trainInfo = sta2staResult.data.directTrainInfo.trains.get(0);
    generateLoadMoreButton(trainInfo);
  }

  /**
   * Appends a divider and a 40dp centered text row; a tap opens the first train's jumpTo link if
   * it has one.
   */
  private void generateLoadMoreButton(final CoachLinesData.TrainInfo trainInfo) {
    // 40dp converted to pixels for the screen density, for example 120 at density 3.
    int loadButtonHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
    LinearLayout.LayoutParams loadMoreButtonLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, loadButtonHeight);
    TextView loadMoreText = new TextView(getContext());
    loadMoreText.setLayoutParams(loadMoreButtonLP);
    loadMoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
    loadMoreText.setTextColor(0xFF1BA8B9);
    loadMoreText.setText("查看更多");
    loadMoreText.setGravity(Gravity.CENTER);
    QavOnClickListener.setOnClickListener(loadMoreText, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!TextUtils.isEmpty(trainInfo.jumpTo)) {
          Toast.makeText(UIUtil.getContext(), "您正在进入火车票页面...", Toast.LENGTH_SHORT).show();
          SchemeDispatcher.sendScheme(BusListActivity.this, trainInfo.jumpTo);
        }
      }
    });
    ll_bus_recommend_train_list.addView(new RecommendListDividingLine(getContext()));
    ll_bus_recommend_train_list.addView(loadMoreText);
  }

  /**
   * Inflates one suggestion row, fills its texts from trainInfo and opens trainInfo.jumpTo on tap;
   * an empty link makes the tap do nothing.
   */
  private RelativeLayout buildRecommendTrainListItem(Context context, ViewGroup parent, final CoachLinesData.TrainInfo trainInfo) {
    RelativeLayout item = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.atom_bus_recommend_train_list_item, parent, false);
    //车次名称
    TextView trainNo = (TextView) item.findViewById(R.id.tv_recommend_train_no);
    //出发时间
    TextView depTime = (TextView) item.findViewById(R.id.tv_recommend_dep_time);
    //到达时间
    TextView arrTime = (TextView) item.findViewById(R.id.tv_recommend_arr_time);
    //时间开销
    TextView cost = (TextView) item.findViewById(R.id.tv_recommend_train_time_cost);
    //出发站
    TextView depStation = (TextView) item.findViewById(R.id.tv_recommend_dep_station);
    //到达站
    TextView arrStation = (TextView) item.findViewById(R.id.tv_recommend_arr_station);
    //价格
    TextView price = (TextView) item.findViewById(R.id.tv_recommend_ticket_price);
    trainNo.setText(trainInfo.trainNumber);
    depTime.setText(trainInfo.dTime);
    arrTime.setText(trainInfo.aTime);
    cost.setText(trainInfo.time);
    depStation.setText(trainInfo.dStation);
    arrStation.setText(trainInfo.aStation);
    price.setText(generateSpannableRecommendItemPrice(trainInfo.priceMsg));
    QavOnClickListener.setOnClickListener(item, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!TextUtils.isEmpty(trainInfo.jumpTo)) {
          Toast.makeText(UIUtil.getContext(), "您正在进入火车票页面…", Toast.LENGTH_SHORT).show();
          SchemeDispatcher.sendScheme(BusListActivity.this, trainInfo.jumpTo);
        }
      }
    });
    return item;
  }

  /**
   * Builds the price as a currency sign, the price and a suffix, each with its own color and dp
   * size (12, 18, 12). The banner variant below uses 10, 18, 10 and a darker suffix color.
   */
  public SpannableStringBuilder generateSpannableRecommendItemPrice(String price) {
    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
    SpannableUtils.appendStringWithSpans(spannableStringBuilder, "¥", Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, new ForegroundColorSpan(0xFFF23D0A),
        new AbsoluteSizeSpan(12, true));

    SpannableUtils.appendStringWithSpans(spannableStringBuilder, price, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, new ForegroundColorSpan(0xFFF23D0A),
        new AbsoluteSizeSpan(18, true));

    SpannableUtils.appendStringWithSpans(spannableStringBuilder, "起", Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, new ForegroundColorSpan(0xFF999999),
        new AbsoluteSizeSpan(12, true));
    return spannableStringBuilder;
  }

  public SpannableStringBuilder generateSpannableTrainBannerPrice(String price) {
    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
    SpannableUtils.appendStringWithSpans(spannableStringBuilder, "¥", Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, new ForegroundColorSpan(0xFFF23D0A),
        new AbsoluteSizeSpan(10, true));

    SpannableUtils.appendStringWithSpans(spannableStringBuilder, price, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, new ForegroundColorSpan(0xFFF23D0A),
        new AbsoluteSizeSpan(18, true));

    SpannableUtils.appendStringWithSpans(spannableStringBuilder, "起", Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, new ForegroundColorSpan(0xFF333333),
        new AbsoluteSizeSpan(10, true));
    return spannableStringBuilder;
  }

  /**
   * The city pair in bold accent color, followed by a plain suffix.
   */
  public SpannableStringBuilder generateSpannableRecommendListTitle(String stationInfo) {
    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
    SpannableUtils.appendStringWithSpans(spannableStringBuilder, stationInfo, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, new ForegroundColorSpan(0xFF1BA8B9),
        new StyleSpan(Typeface.BOLD));
    spannableStringBuilder.append("火车票");
    return spannableStringBuilder;
  }

  /**
   * Patches the tapped row's price only when the last booking returned code 12008 with a price and
   * clickPosition is still inside the current list, then redraws the adapter.
   */
  private void checkIsPriceChange() {
    if (orderBookingResult != null &&
        (orderBookingResult.bstatus.code == 12008) &&
        (orderBookingResult.data.coach != null) &&
        !TextUtils.isEmpty(orderBookingResult.data.coach.price)
        && sta2staResult != null &&
        (sta2staResult.data != null) &&
        !ArrayUtils.isEmpty(sta2staResult.data.coachLines)
        && clickPosition >= 0 && clickPosition < sta2staResult.data.coachLines.size()
        ) {
      sta2staResult.data.coachLines.get(clickPosition).coach.price = orderBookingResult.data.coach.price;
      busDirectListAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Fills the banner texts and click target when data exists. Visibility is set from the build
   * type whatever banner holds: shown only in the BIG build.
   */
  private void refreshTrainRecommendBanner(final TrainRecommendResult.TrainRecommendResultData banner) {
    if (null != banner) {
      tv_recommend_train_banner_dep_city.setText(banner.dCity);
      tv_recommend_train_banner_arr_city.setText(banner.aCity);
      tv_recommend_train_banner_counts.setText(banner.trainSize + "个车次");
      tv_recommend_train_banner_price.setText(generateSpannableTrainBannerPrice(banner.minPrice));
      QavOnClickListener.setOnClickListener(rl_recommended_train_banner, new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
          if (!TextUtils.isEmpty(banner.jumpTo)) {
            Toast.makeText(UIUtil.getContext(), "您正在进入火车票页面…", Toast.LENGTH_SHORT).show();
            SchemeDispatcher.sendScheme(BusListActivity.this, banner.jumpTo);
          }
        }
      });
    }
     rl_recommended_train_banner.setVisibility(AppInfo.buildType==BuildType.BIG?View.VISIBLE:View.GONE);
  }

  /**
   * Non-cancelable notice whose only button closes it and then applies refreshData.
   */
  private void showDlgAndRefresh(int titleResid, String msg) {
    new AlertDialog.Builder(getContext()).setTitle(titleResid).setMessage(msg).setPositiveButton(R.string.atom_bus_sure, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        refreshData();
      }
    }).setCancelable(false).show();
  }

  /**
   * Maps the last booking failure onto the tapped row: code 12002 sets status -4, codes 12003 and
   * 12010 set -1, each with its own status text. Other codes, or a position outside the list,
   * leave the row alone.
   */
  private void refreshData() {
    if (orderBookingResult != null) {
      if (orderBookingResult.bstatus.code == 12002) {
        if (clickPosition >= 0 && clickPosition < sta2staResult.data.coachLines.size()) {
          sta2staResult.data.coachLines.get(clickPosition).status = -4;
          sta2staResult.data.coachLines.get(clickPosition).statusDes = "无票";
          busDirectListAdapter.notifyDataSetChanged();
        }
      } else if (orderBookingResult.bstatus.code == 12003
          || orderBookingResult.bstatus.code == 12010) {
        if (clickPosition >= 0 && clickPosition < sta2staResult.data.coachLines.size()) {
          sta2staResult.data.coachLines.get(clickPosition).status = -1;
          sta2staResult.data.coachLines.get(clickPosition).statusDes = "不可预定";
          busDirectListAdapter.notifyDataSetChanged();
        }
      }
    }
  }

  @Override
  public void onNetError(NetworkParam param) {
    if (param != null && param.ext != null) {
      switch ((Integer) param.ext) {
        case 0:
          if (busDirectListAdapter != null && !busDirectListAdapter.isEmpty()) {
            stateHelperDirect.setViewShown(4);
            tv_bus_direct_sort.setEnabled(true);
            tvBusType.setEnabled(true);
            tg_bus_filter.setEnabled(true);
          } else {
            stateHelperDirect.setViewShown(3);
          }
          lv_bus_direct.onRefreshComplete();
          break;
        case 1:
          loadMoreAdapter.setState(LoadState.FAILED);
          break;
        case 6:
          needRequestCalendar = true;
          startCalendarFragment();
          break;
        default:
          break;
      }
    } else {
      super.onNetError(param);
    }
  }

  /**
   * pageIndex is set on the clone rather than on busSta2StaParam, and it is an offset equal to the
   * rows held; for example, 20 loaded rows ask from index 20.
   */
  public void onLoad(AdapterView<?> adapterView) {
    if (busSta2StaParam != null) {
      BusSta2StaParam pageParam = busSta2StaParam.clone();
      pageParam.pageIndex = sta2staResult.data.coachLines.size();
      Request.startRequest(getTaskCallback(), pageParam, 1, BusServiceMap.BUS_SEARCH_STATION_TO_STATION);
    }
  }

  /**
   * Pull-down restarts from page 0; refresh() finds rows and uses the pull indicator.
   */
  public void onRefresh(PullToRefreshBase<ListView> refreshView) {
    busSta2StaParam = busSta2StaParam.clone();
    busSta2StaParam.pageIndex = 0;
    refresh();
  }

  private void refresh() {
    refresh(-1);
  }

  /**
   * Disables the sort, type and filter controls until a response re-enables them, then posts the
   * current params with tag 0. With rows shown, states 5 and 6 go to the helper and any other
   * value uses the pull indicator; with no rows the helper always gets 5.
   */
  private void refresh(int state) {
    tv_bus_direct_sort.setEnabled(false);
    tvBusType.setEnabled(false);
    tg_bus_filter.setEnabled(false);
    if (busDirectListAdapter != null && !busDirectListAdapter.isEmpty()) {
      switch (state) {
        case 5:
          stateHelperDirect.setViewShown(5);
          break;
        case 6:
          stateHelperDirect.setViewShown(6);
          break;
        default:
          lv_bus_direct.setRefreshing();
          break;
      }
    } else {
      stateHelperDirect.setViewShown(5);
    }

    Request.startRequest(getTaskCallback(), busSta2StaParam, 0, BusServiceMap.BUS_SEARCH_STATION_TO_STATION);
  }

  private void refreshUI() {
    rl_bus_tlist_direct.setVisibility(View.VISIBLE);
    i_date_chooser.setVisibility(View.VISIBLE);
  }

  /**
   * The date chooser and list header are set up first; initDateChooserView reads busSta2StaParam,
   * which onCreate has already checked.
   */
  private void initView() {
      initDateChooserView();
      initRecommendBannerView();

      lv_bus_direct.getRefreshableView().setHeaderDividersEnabled(false);

      // The helper receives the list, loading, failure, search-failed and suggestion containers;
      // the final argument is null.
      stateHelperDirect = new BusinessStateHelper(this,
              lv_bus_direct,
              rlLoadingContainer,
              llNetworkFailed,
              ll_bus_search_failed,
              flLoadingHasList,
              ll_bus_recommend_train,
              null);
      QavOnClickListener.setOnClickListener(itemBtnToTrain, new QOnClickListener(this));

      tg_bus_filter.setOnCheckedChangeListener(this);
      QavOnClickListener.setOnClickListener(tv_bus_direct_sort, new QOnClickListener(this));
      QavOnClickListener.setOnClickListener(tvBusType, new QOnClickListener(this));

      QavOnClickListener.setOnClickListener(rl_bus_direct_sort, new QOnClickListener(this));

      QavListListener.setOnItemClickListener(lv_bus_direct, new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          // Subtracting header views turns the list position into an index into coachLines; for
          // example, position 3 with 2 headers is row 1.
          clickPosition = position - lv_bus_direct.getRefreshableView().getHeaderViewsCount();
          Object item = parent.getItemAtPosition(position);
          if (item instanceof AdUtils.AdAdapter || item instanceof LoadState) {
            view.performClick();
          } else {
            // Rows open booking only before EXPIRE_TIME. A stale list first asks to refresh, and
            // cancel leaves it as it is.
            if (DateTimeUtils.getCurrentDateTime().before(EXPIRE_TIME))
              requestSta2StaDetailActivity(item, position);
            else
              new AlertDialog.Builder(getContext())
                      .setTitle(R.string.atom_bus_notice)
                      .setMessage(getContext().getResources().getString(R.string.atom_bus_alertdialog_refersh_msg))
                      .setPositiveButton(R.string.atom_bus_sure, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                          dialog.dismiss();
                          refresh();
                        }
                      })
                      .setNegativeButton(R.string.atom_bus_cancel, null)
                      .create()
                      .show();
          }
        }
      });

      lv_bus_direct.setOnRefreshListener(this);

      QavOnClickListener.setOnClickListener(btn_retry, new QOnClickListener(this));

      if (busSta2StaParam != null) {
        String departStatTemp = busSta2StaParam.dep;
        String arriveStatTemp = busSta2StaParam.arr;
        // Station names longer than five characters are cut to four plus an ellipsis, so a
        // six-character name shows its first four while a five-character name stays whole.
        if (departStatTemp.length() > 5)
          departStatTemp = departStatTemp.substring(0, 4) + "...";
        if (arriveStatTemp.length() > 5)
          arriveStatTemp = arriveStatTemp.substring(0, 4) + "...";
        setTitleBar(departStatTemp + CommonUtils.getArrowString() + arriveStatTemp, true);
      }
      QavOnClickListener.setOnClickListener(view_empty, this);
      QavOnClickListener.setOnClickListener(iv_allStations, new QOnClickListener(this));
    }

    /**
     * 显示列表数据
     */
    private void initData() {
        // Builds a new adapter chain for the first page and sets it on the list; station details
        // are merged into the rows first.
        if (sta2staResult.data != null) {
            convertStationData(sta2staResult.data.coachLines);

            busDirectListAdapter = new BusDirectListAdapter(this, sta2staResult.data.coachLines);

            // The ad wrapper is used only when the ad type enum has at least 16 values, so ad type
            // 15 is requested only then.
            if (AdUtils.AdType.values().length >= 16)
                loadMoreAdapter = new LoadMoreAdapter(this, new AdAdapterWrapper(
                    busDirectListAdapter, this, AdUtils.AdType.getAdType(15), busSta2StaParam.dep, busSta2StaParam.arr),
                    sta2staResult.data.count);
            else {
                loadMoreAdapter = new LoadMoreAdapter(this, busDirectListAdapter, sta2staResult.data.count);
            }
            loadMoreAdapter.setTotalCount(busDirectListAdapter.getCount(), sta2staResult.data.count);
            loadMoreAdapter.setOnLoadMoreListener(this);
            lv_bus_direct.setAdapter(loadMoreAdapter);
        }
    }

  /**
   * Puts the tapped row's own coach object in a new detailParam, sets its cities and marks the row
   * read. Bookable rows book at once; advance-booking rows first show the presale tip with
   * continue and reselect; any other status does nothing.
   */
  private void requestSta2StaDetailActivity(Object bus, int position) {
    if (bus instanceof BusLineCommon.CoachLine) {
      final BusLineCommon.CoachLine busInfo = (BusLineCommon.CoachLine) bus;
      busInfo.isReaded = true;
      detailParam = new BusDetailParam();
      detailParam.coach = busInfo.coach;
      detailParam.coach.depCity = sta2staResult.data.depCity;
      detailParam.coach.arrCity = sta2staResult.data.arrCity;
      detailParam.extParam = busInfo.extParam;
      detailParam.agent = busInfo.agent;
      if (BusConstants.BusStateType.ENABLE_BOOK.getValue() == busInfo.status) {
        goToBookCoach(busInfo);
      } else if (busInfo.status == BusConstants.BusStateType.ADVANCEBOOK.getValue()) {
        new AlertDialog.Builder(getContext())
                .setMessage(busInfo.coach.preSellTip)
                .setPositiveButton("继续预定", new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    goToBookCoach(busInfo);
                  }
                })
                .setNegativeButton("重新选择", new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    refresh();
                  }
                })
                .show();
      }
    }
  }

  /**
   * Same booking setup as requestSta2StaDetailActivity, but it always goes through the
   * confirmation dialog, whose confirm button posts the blocking, cancelable booking request.
   */
  public void showShipFaqDialog(BusLineCommon.CoachLine busInfo) {
    detailParam = new BusDetailParam();
    detailParam.coach = busInfo.coach;
    detailParam.coach.depCity = sta2staResult.data.depCity;
    detailParam.coach.arrCity = sta2staResult.data.arrCity;
    detailParam.extParam = busInfo.extParam;
    detailParam.agent = busInfo.agent;
    final BusBookingDialog dialog = new BusBookingDialog(this, busInfo);
    dialog.show();
    TextView tvSure = dialog.getButtonSure();
    QavOnClickListener.setOnClickListener(tvSure,
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog.dismiss();
            Request.startRequest(getTaskCallback(), detailParam, BusServiceMap.BUS_ORDER_BOOKING,
                RequestFeature.ADD_CANCELSAMET, RequestFeature.BLOCK,
                RequestFeature.CANCELABLE);
          }
        });
  }

  /**
   * Relies on detailParam already being built from this row. COACH_TYPE_CROWDF coaches need the
   * dialog's confirm before booking; others post the booking request at once.
   */
  public void goToBookCoach(final BusLineCommon.CoachLine busInfo) {

    if(COACH_TYPE_CROWDF.equals(busInfo.coach.coachType)) {
      final BusBookingDialog dialog = new BusBookingDialog(this, busInfo);

      dialog.show();

      TextView tvSure = dialog.getButtonSure();

      QavOnClickListener.setOnClickListener(tvSure,
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              dialog.dismiss();
              Request.startRequest(getTaskCallback(), detailParam, BusServiceMap.BUS_ORDER_BOOKING,
                  RequestFeature.ADD_CANCELSAMET, RequestFeature.BLOCK,
                  RequestFeature.CANCELABLE);
            }
          });

    } else {
      Request.startRequest(getTaskCallback(), detailParam, BusServiceMap.BUS_ORDER_BOOKING,
          RequestFeature.ADD_CANCELSAMET, RequestFeature.BLOCK, RequestFeature.CANCELABLE);
    }
  }

  /**
   * Opens the sort panel when rules exist, restyles both tabs and marks the rule at sortRuleIndex
   * selected. A second tap while it is open closes it.
   */
  private void showSortDialog() {
    if (!isSortShow && CheckUtils.isExist(sta2staResult.data.sortRules)) {
      isSortShow = true;
      isBusTypeShow = false;

      tvBusType.setBackgroundResource(R.drawable.pub_pat_tab_while_item_bg_selector);
      tvBusType.setTextColor(tabColorSelector);
      lvSort.setVisibility(View.VISIBLE);
      rl_bus_direct_sort.setVisibility(View.VISIBLE);
      tv_bus_direct_sort.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.atom_bus_hotel_filter_recommends_pressed, 0, 0);
      tv_bus_direct_sort.setTextColor(getResources().getColorStateList(R.color.atom_bus_background_color_blue));
      sta2staResult.data.sortRules.get(sortRuleIndex).selected = true;
      sortAdpter.setData(sta2staResult.data.sortRules);
      tv_bus_direct_sort.setBackgroundResource(R.drawable.pub_pat_tab_while_item_bg_select);
    } else if (isSortShow) {
      dismissBottomDialog();
    }
  }

  /**
   * Closes the sort panel, clears both panel flags, and restores the tab icons, backgrounds and
   * the colors saved in tabColorSelector.
   */
  private void dismissBottomDialog() {

    isSortShow = false;
    isBusTypeShow = false;
    rl_bus_direct_sort.setVisibility(View.GONE);
    tv_bus_direct_sort.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.atom_bus_hotel_filter_recommends_selector, 0, 0);
    tv_bus_direct_sort.setBackgroundResource(R.drawable.pub_pat_tab_while_item_bg_selector);
    tv_bus_direct_sort.setTextColor(tabColorSelector);
    tvBusType.setBackgroundResource(R.drawable.pub_pat_tab_while_item_bg_selector);
    tvBusType.setTextColor(tabColorSelector);
  }

  /**
   * Falls back to today for the weekday if depDate is empty or fails to parse, then lets
   * updateDateChooser recompute the arrows and params.
   */
  private void initDateChooserView() {
      QavOnClickListener.setOnClickListener(btn_previous, new QOnClickListener(this));
      QavOnClickListener.setOnClickListener(btn_middle, new QOnClickListener(this));
      QavOnClickListener.setOnClickListener(btn_next, new QOnClickListener(this));
      Calendar calendar = Calendar.getInstance();
      if (!TextUtils.isEmpty(busSta2StaParam.depDate)) {
          try {
              calendar = DateTimeUtils.getCalendar(busSta2StaParam.depDate);
          } catch (Exception e) {
              e.printStackTrace();
          }
      }
      tv_date.setText(busSta2StaParam.depDate + " " + DateTimeUtils.getWeekDayFromCalendar(calendar));
      updateDateChooser(busSta2StaParam.depDate);
  }

  /**
   * Null or empty dates are ignored. Otherwise the date is bounded by today and a last day, with
   * time fields cleared so only days are compared. The params are then replaced by a clone at page
   * 0 with the new date.
   */
  private void updateDateChooser(String date) {
    if (date != null && !"".equals(date)) {
      // 最小日期
      Calendar minCalendar = DateTimeUtils.getCurrentDateTime();
      // 选择日期
      Calendar selectedCalender = DateTimeUtils.getCalendar(date, minCalendar);
      // 最大日期
      Calendar maxCalendar = DateTimeUtils.getCurrentDateTime();
      if(!needRequestCalendar){
        // For example, ranges of 10, 5 and 2 put the last day 17 days after today.
        maxCalendar.add(Calendar.DAY_OF_MONTH, preSaleRange + preBookRange + extShowPeriod);
      }else{
        // Before the FAQ info arrives, the stored presale period or the search screen's default
        // range sets the last day.
        maxCalendar.add(Calendar.DAY_OF_MONTH, DataUtils.getPreferences("BusStation2StationPreSaLePeriod", BusSearchMainActivity.DATE_RANGE));
      }
      DateTimeUtils.cleanCalendarTime(minCalendar);
      DateTimeUtils.cleanCalendarTime(selectedCalender);
      DateTimeUtils.cleanCalendarTime(maxCalendar);
      btn_previous.setEnabled(true);
      btn_next.setEnabled(true);

      // An arrow is disabled only when the date falls exactly on that end; a date outside the
      // range leaves both arrows enabled.
      if (selectedCalender.equals(minCalendar)) {
        btn_previous.setEnabled(false);
      }
      if (selectedCalender.equals(maxCalendar)) {
        btn_next.setEnabled(false);
      }
      busSta2StaParam = busSta2StaParam.clone();
      busSta2StaParam.pageIndex = 0;
      busSta2StaParam.depDate = DateTimeUtils.printCalendarByPattern(selectedCalender, "yyyy-MM-dd");
      tv_date.setText(busSta2StaParam.depDate + " " + DateTimeUtils.getWeekDayFromCalendar(selectedCalender));
    }
  }

  /**
   * Sets up the right-side filter menu with touch swiping off; failed or empty searches turn
   * swiping off again. Closing it any way other than confirm rebuilds the panel from the current
   * params, which discards unconfirmed checkbox changes.
   */
  private void initSlideMenu() {
    menu = getSlidingMenu();
    menu.setShadowWidthRes(R.dimen.pub_pat_shadow_width);
    menu.setShadowDrawable(R.drawable.pub_pat_shadow);
    menu.setBehindWidth(0);

    menu.setShadowWidth(BitmapHelper.dip2px(3));
    menu.setBehindOffsetRes(R.dimen.pub_pat_slidingmenu_offset);
    menu.setMode(SlidingMenu.RIGHT);
    menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
    menu.setBehindScrollScale(0.0f);
    menu.setFadeEnabled(false);
    menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
      public void onClosed() {
        if (isMenuCancel) {
          if (sta2staResult != null && sta2staResult.data != null) {
            if (sta2staResult.data != null) {
              dismissBottomDialog();
              if (busSta2StaParam != null) {
                ll_bus_filter_centerdata.removeAllViews();
                initFilterView(sta2staResult.data.filter, busSta2StaParam);
              } else {
                ll_bus_filter_centerdata.removeAllViews();
                initFilterView(sta2staResult.data.filter, new BusSta2StaParam());
              }
            }
          }
        }
      }
    });

    Button tvSure = (Button) menu.findViewById(R.id.tv_sure);
    Button tvReset = (Button) menu.findViewById(R.id.tv_reset);
    ll_bus_filter_centerdata = (LinearLayout) menu.findViewById(R.id.ll_bus_filter_centerdata);
    QavOnClickListener.setOnClickListener(tvSure, new QOnClickListener(this));
    QavOnClickListener.setOnClickListener(tvReset, new QOnClickListener(this));
  }

  /**
   * Creates new filter groups when filterData exists, otherwise keeps the previous groups, and
   * returns if none were ever built. It then checks the values listed comma-separated in the
   * params and adds checkbox rows for both groups.
   */
  private void initFilterView(BusLineCommon.BusFilter filterData, BusSta2StaParam searchFilterData) {
    if (filterData != null) {

      filterDepTime = new FilterGroup("选择发车时段", false);
      FilterUtils.fillFilterGroup(filterDepTime, filterData.deptTimeRange);


      filterStation = new FilterGroup("选择发车站", false);
      FilterUtils.fillFilterGroup(filterStation, filterData.deptStation);

    }
    if (filterDepTime == null) {
      return;
    }
    filterDepTime.setSelectedByExpression(searchFilterData.fDepTimeRange, ",");
    filterStation.setSelectedByExpression(searchFilterData.fDeptStation, ",");

    FilterUtils.initFilterCheckBoxes(this, filterDepTime, 1,
        ll_bus_filter_centerdata);
    FilterUtils.initFilterCheckBoxes(this, filterStation, 1,
        ll_bus_filter_centerdata);

    ll_bus_filter_centerdata.requestLayout();
  }

  /**
   * Shows the header tip only for a non-empty tip and clears its text otherwise, so a stale tip
   * does not remain.
   */
  private void settopTip(String tip) {
    if (tip != null && tip.length() > 0) {
      ll_bus_tip.setVisibility(View.VISIBLE);
      ll_bus_tip_content.setText(tip);
    } else {
      ll_bus_tip.setVisibility(View.GONE);
      ll_bus_tip_content.setText("");
    }
    ll_bus_tip.postInvalidate();
    lv_bus_direct.postInvalidate();
  }

  /**
   * Inflates the header holding the tip and the train banner, keeps references to its texts, and
   * adds it as a non-selectable list header.
   */
  private void initRecommendBannerView() {
    directHeaderView = ((LayoutInflater) getContext().getSystemService(
        Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.atom_bus_recommend_banner, null);
    ll_bus_tip = (LinearLayout) directHeaderView.findViewById(R.id.ll_bus_tip);
    ll_bus_tip_content = (TextView) directHeaderView.findViewById(R.id.ll_bus_tip_content);
    ll_bus_tip.setVisibility(View.GONE);

    rl_recommended_train_banner = directHeaderView.findViewById(R.id.rl_recommended_train_banner);
    tv_recommend_train_banner_dep_city = (TextView) directHeaderView.findViewById(R.id.tv_recommend_train_banner_dep_city);
    tv_recommend_train_banner_arr_city = (TextView) directHeaderView.findViewById(R.id.tv_recommend_train_banner_arr_city);
    tv_recommend_train_banner_counts = (TextView) directHeaderView.findViewById(R.id.tv_recommend_train_banner_counts);
    tv_recommend_train_banner_price = (TextView) directHeaderView.findViewById(R.id.tv_recommend_train_banner_price);

    lv_bus_direct.getRefreshableView().addHeaderView(directHeaderView, null, false);
  }

  /**
   * For each named station, copies its name, address, phone and coordinates onto every coach whose
   * departure station equals that name. Rows without a coach or departure station are skipped, and
   * nothing happens if either list is empty.
   */
  private void convertStationData(ArrayList<BusLineCommon.CoachLine> coachLines) {
    if (!ArrayUtils.isEmpty(coachLines) && !ArrayUtils.isEmpty(stationInfos)) {
      for (CoachLinesData.StationInfo stationInfo : stationInfos) {
        if (!TextUtils.isEmpty(stationInfo.name)) {
          for (BusLineCommon.CoachLine coachLine : coachLines) {
            if (coachLine.coach != null && !TextUtils.isEmpty(coachLine.coach.depStation)) {
              if (stationInfo.name.equals(coachLine.coach.depStation)) {
                coachLine.coach.name = stationInfo.name;
                coachLine.coach.address = stationInfo.address;
                coachLine.coach.telephone = stationInfo.telephone;
                coachLine.coach.lng = stationInfo.lng;
                coachLine.coach.lat = stationInfo.lat;
              }
            }
          }
        }
      }
    }
  }

  /**
   * Blocks page flipping, then returns if an animation runs or the layer is already visible.
   * Otherwise it slides the map up from its own height over 250 ms while the backdrop darkens, and
   * at the end centers on the coach's station.
   */
  public void showDialogAnim(BusOrderSubmitResult.Coach coach) {
    flipActivityHelper.setCanFlip(false);

    if (isAnimationing || ll_layer.getVisibility() == View.VISIBLE) {
      return;
    }

    ll_layer.setVisibility(View.VISIBLE);
    TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
        0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
        1, Animation.RELATIVE_TO_SELF, 0);
    anim.setDuration(250);
    // The interpolator serves as a per-frame hook that sets the backdrop alpha; it returns input
    // unchanged, so the motion stays linear.
    anim.setInterpolator(new Interpolator() {

      @Override
      public float getInterpolation(float input) {
        setLayerBackground(input);
        return input;
      }
    });
    anim.setAnimationListener(new Animation.AnimationListener() {

      @Override
      public void onAnimationStart(Animation animation) {
        isAnimationing = true;
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        isAnimationing = false;
        CoachLinesData.StationInfo stationInfo = new CoachLinesData.StationInfo();
        stationInfo.name = coach.name;
        stationInfo.address = coach.address;
        stationInfo.telephone = coach.telephone;
        stationInfo.lat = coach.lat;
        stationInfo.lng = coach.lng;
        showStationPoint(stationInfo);
      }
    });
    rl_mapView.startAnimation(anim);
  }

  /**
   * Reverse of showDialogAnim: re-enables flipping, slides the map down over 250 ms while the
   * backdrop fades, then hides the layer and clears every marker.
   */
  public void hideDialogAnim() {
    flipActivityHelper.setCanFlip(true);

    if (isAnimationing || ll_layer.getVisibility() == View.GONE) {
      return;
    }
    TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
        0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
        0, Animation.RELATIVE_TO_SELF, 1);
    anim.setDuration(250);
    anim.setInterpolator(new Interpolator() {

      @Override
      public float getInterpolation(float input) {
        setLayerBackground(1 - input);

        return input;
      }
    });
    anim.setAnimationListener(new Animation.AnimationListener() {

      @Override
      public void onAnimationStart(Animation animation) {
        isAnimationing = true;
        ll_layer.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        isAnimationing = false;
        ll_layer.setVisibility(View.GONE);
        qunarMap.clear();

      }
    });
    rl_mapView.startAnimation(anim);
  }

  /**
   * The backdrop is black with alpha 0x88 (136) scaled by changeValue; for example, 0.5 gives
   * alpha 68, which is the color 0x44000000.
   */
  private void setLayerBackground(float changeValue) {
    int baseAlpha = (0x88000000) >>> 24;
    int alpha = (int) (baseAlpha * changeValue);
    int color = alpha << 24;
    ll_layer.setBackgroundColor(color);
  }

  /**
   * Needs both coordinates. Draws one marker, zooms to level 18 over 300 ms, switches to
   * single-station mode and opens its info window through onMarkerClick. The flag must be false
   * before that call, or onMarkerClick would clear and redraw instead.
   */
  private void showStationPoint(CoachLinesData.StationInfo stationInfo) {
    if (!TextUtils.isEmpty(stationInfo.lat) && !TextUtils.isEmpty(stationInfo.lng)) {
      QLocation gpoint = new QLocation(Double.valueOf(stationInfo.lat), Double.valueOf(stationInfo.lng));
      QMarker stationMarker = new QMarker(gpoint, R.drawable.atom_bus_marker_station);
      Drawable markerDrawable = getResources().getDrawable(R.drawable.atom_bus_marker_station);
      markerHeight = markerDrawable.getIntrinsicHeight();
      stationMarker.setData(stationInfo);
      qunarMapControl.setMapCenterZoom(stationMarker.position, 18, true, 300);
      qunarMap.addMarker(stationMarker);
      isShowAllStations = false;
      onMarkerClick(stationMarker);
    }
  }

  /**
   * Clears the map and adds a labelled marker for every station with coordinates, then enters
   * all-stations mode; with no stations the map is only cleared and the mode is unchanged.
   */
  private void showStationPoints(List<CoachLinesData.StationInfo> stationInfos) {
    qunarMap.clear();
    if (!ArrayUtils.isEmpty(stationInfos)) {
      List<QMarker> markers = new ArrayList<>();
      for (CoachLinesData.StationInfo stationInfo : stationInfos) {
        if (!TextUtils.isEmpty(stationInfo.lat) && !TextUtils.isEmpty(stationInfo.lng)) {
          QLocation gpoint = new QLocation(Double.valueOf(stationInfo.lat), Double.valueOf(stationInfo.lng));
          StationsPopView stationsPopView = new StationsPopView(this);
          stationsPopView.setData(stationInfo.name);
          QMarker stationMarker = new QMarker(gpoint, stationsPopView);
          stationMarker.setData(stationInfo);
          markers.add(stationMarker);
        }
      }
      qunarMap.addMarkers(markers, false);
      isShowAllStations = true;

    }

  }

  @Override
  protected void onMapLoadFinish() {
    super.onMapLoadFinish();
    // Zooming out below level 14 while one station is focused returns the map to showing all
    // stations.
    qunarMap.setOnMapStatusChangeListener(new MapStatusChangeListener() {
      @Override
      public void onMapStatusChangeStart(QLocation qunarLatLng, float scaleLevel) {
      }

      @Override
      public void onMapStatusChange(QLocation qunarLatLng, float scaleLevel) {
      }

      @Override
      public void onMapStatusChangeFinish(QLocation qunarLatLng, float scaleLevel) {
        if (scaleLevel < 14 && !isShowAllStations) {
          showStationPoints(stationInfos);
        }
      }
    });
  }


  @Override
  public void onMarkerClick(QMarker marker) {
    super.onMarkerClick(marker);
    if (qunarMap != null && (marker.getData() != null) && marker.getData() instanceof CoachLinesData.StationInfo) {
      CoachLinesData.StationInfo stationInfo = (CoachLinesData.StationInfo) marker.getData();
      if (isShowAllStations) {
        qunarMap.clear();
        showStationPoint(stationInfo);
        try {
          ueLog.log(getClass().getSimpleName(), "onMarkerClick" + stationInfo.name);
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else {
        View popupView = View.inflate(this, R.layout.atom_bus_station_popview, null);
        FrameLayout layout = (FrameLayout) popupView.findViewById(R.id.iv_selectStation);
        TextView tv_stationName = (TextView) popupView.findViewById(R.id.tv_stationName);
        TextView tv_stationAddress = (TextView) popupView.findViewById(R.id.tv_stationAddress);
        tv_stationName.setText(stationInfo.name);
        tv_stationAddress.setText(stationInfo.address);

        QunarInfoWindow infoWindow = new QunarInfoWindow(popupView, marker, stationInfo, markerHeight + 10, this);
        qunarMap.showInfoWindow(infoWindow);
      }
    }
  }

  @Override
  public void onInfoWindowClick(Object data) {
    super.onInfoWindowClick(data);
    if (data != null && data instanceof CoachLinesData.StationInfo) {
      searchStation(((CoachLinesData.StationInfo) data).name);
    }
  }

  /**
   * Logs the tap, replaces the departure-station filter with this single name at page 0, searches,
   * and hides the map layer.
   */
  private void searchStation(String stationName) {
    if (busSta2StaParam != null && !TextUtils.isEmpty(stationName)) {
      try {
        ueLog.log(getClass().getSimpleName(), "onInfoWindowClick" + stationName);
      } catch (Exception e) {
        e.printStackTrace();
      }
      busSta2StaParam = busSta2StaParam.clone();
      busSta2StaParam.pageIndex = 0;
      busSta2StaParam.fDeptStation = stationName;
      refresh();
      hideDialogAnim();
    }
  }
  @Override
  public void onBackPressed(){
    if(!TextUtils.isEmpty(quitTrainRecommendListLog)) {
      QAVLogManager.log(this ,"" , quitTrainRecommendListLog);
    }
    if (ll_layer.getVisibility() == View.VISIBLE) {
      hideDialogAnim();
    } else {
      super.onBackPressed();
    }
  }
  @Override
  protected void onDestroy() {
    // Clears map markers before the base activity tears down.
    if(qunarMap!=null){
      qunarMap.clear();
    }
    super.onDestroy();
  }
}
