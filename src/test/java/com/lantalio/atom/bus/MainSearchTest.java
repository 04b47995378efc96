/*
 * Drives the combined bus and train search screen under Robolectric by tapping controls, answering
 * the screens it launches with faked results, and checking the alerts, displayed text and launched
 * intents that follow. The tests share global state through the StoreManager and
 * SearchHistoryManager singletons and the static AppInfo.buildType, so each test resets or
 * restores what it changes. Most picker steps use one pattern: trigger a control, take the intent
 * it started, return RESULT_OK with a single extra, then idle the main looper so the screen has
 * updated before the next assertion. The location test swaps in a Geocoder shadow that always
 * answers with Beijing.
 */
package com.lantalio.atom.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lantalio.atom.bus.activity.BusListActivity;
import com.lantalio.atom.bus.activity.BusSearchMainActivity;
import com.lantalio.atom.bus.activity.suggestion.BusStationSuggestionActivity;
import com.lantalio.atom.bus.common.SearchHistoryManager;
import com.lantalio.atom.bus.common.StoreManager;
import com.lantalio.atom.bus.independent.AppInfo;
import com.lantalio.atom.bus.independent.BuildType;
import com.lantalio.atom.bus.independent.UserCenterFragment;
import com.lantalio.atom.bus.model.param.BusSta2StaParam;
import com.lantalio.core.basectx.launcherfragment.LauncherFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedLooper;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainSearchTest {

    /**
     * Running both before and after each test clears the stored bus and train search dates, so no
     * test starts with a date picked earlier; the first test depends on this when it expects
     * today's date on open.
     */
    @Before
    @After
    public void forgetStoredDates() {
        StoreManager.getInstance().put("TRAIN_SEARCH_DATE_BUS", null);
        StoreManager.getInstance().put("TRAIN_SEARCH_DATE", null);
    }

    @Test
    public void searchWithPickedCitiesAndDateOpensCoachList() {
        BusSearchMainActivity main = Screens.open(BusSearchMainActivity.class, null);
        ViewPager banner = find(main.getWindow().getDecorView(), ViewPager.class);
        // Visibility is checked on the banner's parent container, not on the ViewPager, and the
        // adapter must hold more than one page.
        assertEquals(View.VISIBLE, ((View) banner.getParent()).getVisibility());
        assertTrue(banner.getAdapter().getCount() > 1);
        String today = LocalDate.now().toString();
        // The shown text joins visible strings with newlines in screen order, so this checks that
        // the date label, today's ISO date, the "今天" tag and the search button appear
        // consecutively.
        assertTrue(Screens.shownText(main).contains("出发日期\n" + today + "\n今天\n搜索"));

        Screens.tap(main, "搜索");
        assertEquals(main.getString(R.string.atom_bus_search_input_depart_station_null), alertMessage());

        // Until a city is chosen the departure field shows the locating placeholder, so it is
        // found by that text; the suggestion screen is answered with the "result" extra.
        Intent dep = pick(main, "正在定位中", "result", "北京");
        assertEquals(BusStationSuggestionActivity.class.getName(), dep.getComponent().getClassName());
        assertEquals(1, dep.getIntExtra("type", 0));
        Screens.tap(main, "搜索");
        assertEquals(main.getString(R.string.atom_bus_search_input_arrive_station_null), alertMessage());

        // The arrival picker is opened with type 2 and receives the departure already chosen as
        // depCity.
        Intent arr = pick(main, "请输入目的地", "result", "天津");
        assertEquals(2, arr.getIntExtra("type", 0));
        assertEquals("北京", arr.getStringExtra("depCity"));
        // After the swap, 天津 is the departure and 北京 the destination, which the final search
        // parameters must reflect.
        Screens.tap(main, "换");
        assertTrue(Screens.shownText(main).contains("天津\n换\n目的地\n北京\n"));

        // The date field is found by today's date string; five days ahead, for example, is
        // answered under "date" and then shown with its weekday label from weekday().
        LocalDate day = LocalDate.now().plusDays(5);
        Intent calendar = pick(main, today, "date", day.toString());
        assertEquals(LauncherFragmentActivity.class.getName(), calendar.getComponent().getClassName());
        assertTrue(Screens.shownText(main).contains(day + "\n" + weekday(day) + "\n"));

        Screens.tap(main, "搜索");
        Intent list = Screens.nextStarted(main);
        assertEquals(BusListActivity.class.getName(), list.getComponent().getClassName());
        BusSta2StaParam param = (BusSta2StaParam) list.getSerializableExtra("BusSta2StaParam");
        // The list screen gets the swapped cities and the picked date in ISO form, such as 天津, 北京
        // and the date five days from now.
        assertEquals(Arrays.asList("天津", "北京", day.toString()), Arrays.asList(param.dep, param.arr, param.depDate));
    }

    @Test
    public void trainSearchValidatesAndSendsRailwayScheme() {
        BusSearchMainActivity main = Screens.open(BusSearchMainActivity.class, null);
        WebView notice = find(main.findViewById(R.id.atom_train_fl_notice), WebView.class);
        // The notice URL is decoded before matching so the Chinese text can be found even if it
        // was percent-encoded.
        assertTrue(Uri.decode(shadowOf(notice).getLastLoadedUrl()).contains("春运期间客流较大"));
        click(main, R.id.atom_train_btn_search_s2s);
        assertEquals("请输入始发车站", alertMessage());

        Intent dep = pickById(main, R.id.atom_train_vf_dep_city_s2s, "city", "北京");
        // Train station pickers are opened through a railway scheme URI rather than an activity
        // class, and are answered with the "city" extra.
        assertEquals("qunaraphone://railway/stationSuggestion?&city=&needResult=true", dep.getDataString());
        click(main, R.id.atom_train_btn_search_s2s);
        assertEquals("请输入到达车站", alertMessage());
        pickById(main, R.id.atom_train_vf_arr_city_s2s, "city", "北京");
        click(main, R.id.atom_train_btn_search_s2s);
        assertEquals("出发城市和到达城市不能相同", alertMessage());

        // The same city on both sides produced the equality alert above; replacing the arrival
        // with 上海 clears that error.
        pickById(main, R.id.atom_train_vf_arr_city_s2s, "city", "上海");
        LocalDate day = LocalDate.now().plusDays(2);
        pickById(main, R.id.atom_train_ll_choose_date_s2s, "date", day.toString());
        // A date two days ahead is labelled 后天 in the weekday field.
        assertEquals("后天", ((TextView) main.findViewById(R.id.atom_train_tv_date_s2s_week)).getText().toString());
        // Toggling the train-type control is what adds onlyHighRail=true to the search URI.
        click(main, R.id.atom_train_sb_train_type);
        click(main, R.id.atom_train_btn_search_s2s);
        Intent search = Screens.nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        assertEquals("qunaraphone://railway/search?railwayType=twostation&dep=北京&arr=上海&date=" + day
                + "&onlyHighRail=true&innerCat=Coachtab_0_0_0_0_0_0_0_0_0", search.getDataString());
    }

    @Test
    public void busHistoryFillsIsTappedAndCleared() {
        SearchHistoryManager.getInstance().saveRecentinputBus("北京", "天津");
        BusSearchMainActivity main = Screens.open(BusSearchMainActivity.class, null);
        // A saved recent input alone does not produce history entries, so no clear button is shown
        // yet.
        assertFalse(Screens.shownText(main).contains("清除"));

        // The recent input prefilled both cities, so the first search succeeds and records 北京→天津;
        // swapping and searching again records 天津→北京, which is then listed first.
        Screens.tap(main, "搜索");
        Screens.tap(main, "换");
        Screens.tap(main, "搜索");
        String shown = Screens.shownText(main);
        assertTrue(shown, shown.contains("搜索历史\n 天津→北京 \n 北京→天津 \n 清除 \n"));

        // Consumes the two list launches from the earlier searches so the next intent read belongs
        // to the history tap.
        Screens.nextStarted(main);
        Screens.nextStarted(main);
        // History labels are padded with spaces on both sides; tapping one fills both cities and
        // starts a search straight away.
        Screens.tap(main, " 北京→天津 ");
        assertEquals("北京", text(main, R.id.atom_bus_tv_dep_city));
        assertEquals("天津", text(main, R.id.atom_bus_tv_arr_city));
        BusSta2StaParam param = (BusSta2StaParam) Screens.nextStarted(main).getSerializableExtra("BusSta2StaParam");
        assertEquals("北京→天津", param.dep + "→" + param.arr);

        Screens.tap(main, " 清除 ");
        assertFalse(Screens.shownText(main).contains("北京→天津"));
        // Clearing removes the entries and hides the whole history block.
        assertEquals(View.GONE, main.findViewById(R.id.atom_bus_rl_search_history).getVisibility());
    }

    @Test
    public void trainHistoryFillsIsTappedAndCleared() {
        SearchHistoryManager.getInstance().saveRecentinputTrain("北京", "上海");
        BusSearchMainActivity main = Screens.open(BusSearchMainActivity.class, null);
        // The first search uses the prefilled train cities; together with the swapped search it
        // yields two history entries, newest first.
        click(main, R.id.atom_train_btn_search_s2s);
        click(main, R.id.atom_train_btn_swap_s2s);
        click(main, R.id.atom_train_btn_search_s2s);
        assertTrue(Screens.shownText(main).contains(" 上海→北京 \n 北京→上海 \n 清除 \n"));

        Screens.tap(main, " 北京→上海 ");
        // Train cities sit in ViewFlippers, so the visible child is read rather than a fixed
        // TextView.
        assertEquals("北京", currentCity(main, R.id.atom_train_vf_dep_city_s2s));
        assertEquals("上海", currentCity(main, R.id.atom_train_vf_arr_city_s2s));
        Screens.tap(main, " 清除 ");
        assertFalse(Screens.shownText(main).contains("北京→上海"));
    }

    @Test
    public void independentEntryOpensOrderQueryAndUserCenter() {
        // buildType is static and global; the finally block restores it so later tests see the
        // normal build.
        BuildType before = AppInfo.buildType;
        AppInfo.buildType = BuildType.INDEPENDENT;
        try {
            BusSearchMainActivity main = Screens.open(BusSearchMainActivity.class, null);
            assertFalse(Screens.shownText(main).contains("火车票"));
            Screens.tap(main, "订单查询");
            Intent orders = Screens.nextStarted(main);
            assertEquals(Intent.ACTION_VIEW, orders.getAction());
            assertTrue(orders.getDataString().contains("mordercenter"));

            Screens.tap(main, "个人中心");
            Intent center = Screens.nextStarted(main);
            assertEquals(UserCenterFragment.class.getName(), center.getStringExtra("fragment"));
            // The user center intent is started by hand in a fresh LauncherFragmentActivity so the
            // fragment's own screen can be inspected.
            Activity page = Robolectric.buildActivity(LauncherFragmentActivity.class, center).setup().get();
            Screens.idle();
            assertTrue(Screens.shownText(page).contains("个人中心\n未登录\n登录\n"));
            Screens.tap(page, "登录");
            Intent login = Screens.nextStarted(page);
            assertEquals(Intent.ACTION_VIEW, login.getAction());
            assertEquals("https", login.getData().getScheme());
        } finally {
            AppInfo.buildType = before;
        }
    }

    @Test
    public void searchHistoryKeepsNewestFirstWithoutDuplicates() {
        SearchHistoryManager history = SearchHistoryManager.getInstance();
        history.saveBusStationHistory("北京", "天津");
        history.saveBusStationHistory("上海", "苏州");
        // Saving 北京→天津 again moves it ahead of 上海→苏州 instead of adding a second copy, giving two
        // entries newest first.
        history.saveBusStationHistory("北京", "天津");
        history.saveStationHistory("广州", "深圳");
        assertEquals(Arrays.asList("北京→天津", "上海→苏州"), history.getBusStationHistory());

        // Clearing the returned list leaves the stored history at two entries, so callers cannot
        // change it this way.
        history.getBusStationHistory().clear();
        assertEquals(2, history.getBusStationHistory().size());

        // Bus and train histories are separate: clearing the bus list leaves 广州→深圳 in the station
        // history.
        history.clearBusStationHistory();
        assertEquals(Collections.emptyList(), history.getBusStationHistory());
        assertEquals(Collections.singletonList("广州→深圳"), history.getStationHistory());
        history.clearStationHistory();
        assertEquals(Collections.emptyList(), history.getStationHistory());
    }

    @Test
    @Config(shadows = BeijingGeocoder.class)
    public void withoutDepartureCityLocatesTheUser() {
        BusSearchMainActivity main = Screens.open(BusSearchMainActivity.class, null);
        assertEquals("正在定位中", text(main, R.id.atom_bus_tv_dep_city));
        // While locating, the swap button is disabled and a location permission request has been
        // made.
        assertFalse(main.findViewById(R.id.atom_bus_bt_swap).isEnabled());
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertNotNull(asked);

        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Grants both permissions, enables GPS with a last known location of 39.9, 116.4, then
        // delivers the permission result by hand with both granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        LocationManager locations = (LocationManager) main.getSystemService(Activity.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9);
        here.setLongitude(116.4);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // Up to 50 rounds, each polling the main looper with a 100 ms timeout and idling, stopping
        // as soon as the placeholder text changes.
        for (int i = 0; i < 50 && "正在定位中".equals(text(main, R.id.atom_bus_tv_dep_city)); i++) {
            ((ShadowPausedLooper) shadowOf(Looper.getMainLooper())).poll(100);
            Screens.idle();
        }
        // The shadow geocoder answers 北京市, and the screen shows 北京 with the swap button enabled
        // again.
        assertEquals("北京", text(main, R.id.atom_bus_tv_dep_city));
        assertTrue(main.findViewById(R.id.atom_bus_bt_swap).isEnabled());
    }

    /**
     * Replaces Geocoder.getFromLocation, ignoring coordinates and maxResults and always returning
     * one address with locality 北京市.
     */
    @Implements(Geocoder.class)
    public static class BeijingGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("北京市");
            return Collections.singletonList(address);
        }
    }

    private static Intent pick(Activity main, String shown, String key, String value) {
        Screens.tap(main, shown);
        return answer(main, key, value);
    }

    private static Intent pickById(Activity main, int id, String key, String value) {
        click(main, id);
        return answer(main, key, value);
    }

    /**
     * Delivers RESULT_OK with only the given extra against the started intent, idles so the screen
     * applies it, and returns the request so callers can check its target and extras.
     */
    private static Intent answer(Activity main, String key, String value) {
        Intent started = Screens.nextStarted(main);
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra(key, value));
        Screens.idle();
        return started;
    }

    /**
     * Idling after the click lets posted work finish before the caller inspects the screen.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Screens.idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Assumes the flipper's visible child is a TextView holding the city name.
     */
    private static String currentCity(Activity activity, int flipperId) {
        return ((TextView) ((ViewFlipper) activity.findViewById(flipperId)).getCurrentView()).getText().toString();
    }

    /**
     * Reads the most recently shown alert dialog, so each check must come right after the action
     * that raised it.
     */
    private static String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static String weekday(LocalDate day) {
        // getDayOfWeek runs from Monday as 1 to Sunday as 7, and modulo 7 maps Sunday to index 0;
        // Wednesday, value 3, gives 周三 and Sunday gives 周日.
        return "周" + "日一二三四五六".charAt(day.getDayOfWeek().getValue() % 7);
    }

    /**
     * Depth-first search in child order that checks the root view first and returns the first
     * match, or null when no view in the tree has the type.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
