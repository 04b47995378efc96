/*
 * Runs the search home page. It stacks a banner holder and a bus search holder, plus a train
 * search holder in the BIG build or a search entry holder in the INDEPENDENT build. refreshData
 * fills the holders from recent history and stored dates. When no bus departure city is known, it
 * starts locating: a permission check, then a last known fix or a live provider, then reverse
 * geocoding on a worker thread whose result is posted back to the UI thread. The locating flag
 * links these steps, so stopLocation cancels whatever is pending. Results of screens started for a
 * result are routed to the listener registered under their request code.
 */
package com.lantalio.atom.bus.activity;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.LinearLayout;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.common.ArrayUtil;
import com.lantalio.atom.bus.common.CalendarUtil;
import com.lantalio.atom.bus.common.OnActivityResultListener;
import com.lantalio.atom.bus.common.SearchHistoryManager;
import com.lantalio.atom.bus.common.StoreManager;
import com.lantalio.atom.bus.common.UIUtil;
import com.lantalio.atom.bus.independent.AppInfo;
import com.lantalio.atom.bus.independent.BuildType;
import com.lantalio.atom.bus.independent.MainSearchEntryHolder;
import com.lantalio.atom.bus.model.response.BusImageBannerResult;
import com.lantalio.atom.bus.model.response.TrainIndexResult;
import com.lantalio.atom.bus.view.BusSearchMainHolder;
import com.lantalio.atom.bus.view.MainPictureHolder;
import com.lantalio.atom.bus.view.TrainSearchMainHolder;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.patch.BaseFlipActivity;
import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 汽车票首页
 */
public class BusSearchMainActivity extends BaseFlipActivity {
    public static final int DATE_RANGE = 60;

    /**
     * Placeholder departure text. refreshData starts locating only when the departure city equals
     * it, and stopLocation puts it back.
     */
    private static final String DEP_HINT = "请输入出发地";
    private static final String ARR_HINT = "请输入目的地";
    /**
     * Shown as the departure city while locating; stopLocation swaps it back to DEP_HINT.
     */
    private static final String LOCATING = "正在定位中";
    private static final int REQUEST_LOCATION_PERMISSION = 100;

    @From(R.id.atom_bus_ll_main_content)
    private LinearLayout ll_main_content;

    private MainPictureHolder pictureHolder;
    private BusSearchMainHolder busHolder;
    private TrainSearchMainHolder trainHolder;
    /**
     * Listeners keyed by request code. The three for-result starters add entries, and
     * onActivityResult removes them one at a time.
     */
    private final SparseArray<OnActivityResultListener> resultListeners = new SparseArray<OnActivityResultListener>();

    private LocationManager locationManager;
    /**
     * True from startLocation until stopLocation. Late permission results and geocoding results
     * are dropped once it is false.
     */
    private boolean locating;
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onLocated(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_bus_search_main);
        setTitleBar("汽车票", true);

        pictureHolder = new MainPictureHolder(this);
        // Hidden until BUS_IMAGE_BANNER returns a non-empty banner list; its height is fixed at
        // 150dp.
        pictureHolder.hideSelf();
        ll_main_content.addView(pictureHolder.getRootView(),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtil.dip2px(150)));
        busHolder = new BusSearchMainHolder(this);
        ll_main_content.addView(busHolder.getRootView());
        // The train holder and its TRAIN_INDEX request exist only in the BIG build, which keeps
        // trainHolder non-null whenever a TRAIN_INDEX reply arrives.
        if (AppInfo.buildType == BuildType.BIG) {
            trainHolder = new TrainSearchMainHolder(this);
            ll_main_content.addView(trainHolder.getRootView());
            Request.startRequest(getTaskCallback(), new BaseParam(), BusServiceMap.TRAIN_INDEX);
        }
        if (AppInfo.buildType == BuildType.INDEPENDENT) {
            ll_main_content.addView(new MainSearchEntryHolder(this).getRootView());
        }
        // Must run after the holders exist, since it writes data into them.
        refreshData();
        Request.startRequest(getTaskCallback(), new BaseParam(), BusServiceMap.BUS_IMAGE_BANNER);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Returning to this screen reloads history and dates, and may restart locating.
        refreshData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        pictureHolder.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        pictureHolder.onStop();
    }

    @Override
    protected void onDestroy() {
        // Removes the location listener so that updates stop once the page is gone.
        stopLocation();
        super.onDestroy();
    }

    private void refreshData() {
        // Cancels any locating still in progress, so each refresh starts from a clean state.
        stopLocation();
        String[] bus = SearchHistoryManager.getInstance().getRecentinputBus();
        BusSearchMainHolder.BusSearchMainData busData = new BusSearchMainHolder.BusSearchMainData();
        // History holds departure then arrival; with no history, both hints are shown.
        busData.depCity = bus == null ? DEP_HINT : bus[0];
        busData.arrCity = bus == null ? ARR_HINT : bus[1];
        busData.depDate = storedDate("TRAIN_SEARCH_DATE_BUS");
        busHolder.setData(busData);

        if (trainHolder != null) {
            String[] train = SearchHistoryManager.getInstance().getRecentinputTrain();
            TrainSearchMainHolder.TrainSearchMainData trainData = new TrainSearchMainHolder.TrainSearchMainData();
            if (train != null) {
                trainData.depCity = train[0];
                trainData.arrCity = train[1];
            }
            trainData.depDate = storedDate("TRAIN_SEARCH_DATE");
            trainHolder.setData(trainData);
        }

        if (DEP_HINT.equals(busData.depCity)) {
            startLocation();
        }
    }

    /** 保存的日期，已过去或没有时为今天 */
    private String storedDate(String key) {
        // The text comparison matches date order only when both strings use the fixed-width
        // yyyy-MM-dd form. A stored date equal to today also returns today.
        String today = CalendarUtil.getCurrentStrDate();
        Object stored = StoreManager.getInstance().get(key);
        if (stored instanceof Calendar) {
            String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(((Calendar) stored).getTime());
            if (date.compareTo(today) > 0) {
                return date;
            }
        }
        return today;
    }

    private void startLocation() {
        locating = true;
        BusSearchMainHolder.BusSearchMainData data = busHolder.getData();
        data.depCity = LOCATING;
        busHolder.setData(data);
        // Puts the bus holder into state 3 while locating; stopLocation sets it back to 0.
        busHolder.onStateChange(3);

        // Permission is requested only when neither fine nor coarse location is granted; either
        // grant lets locating continue.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);
            // Locating resumes in onRequestPermissionsResult, with locating still true and
            // LOCATING still displayed.
            return;
        }
        requestLocation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A result for another request, or one arriving after stopLocation, is ignored.
        if (requestCode != REQUEST_LOCATION_PERMISSION || !locating) {
            return;
        }
        // A single grant is enough. If every entry is denied, or the array is empty, locating
        // stops and the hint returns.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_GRANTED) {
                requestLocation();
                return;
            }
        }
        stopLocation();
    }

    private void requestLocation() {
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // A last known fix from any enabled provider is used at once, without starting a live
        // request.
        for (String provider : locationManager.getProviders(true)) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null) {
                onLocated(last);
                return;
            }
        }
        // Prefers the network provider and falls back to GPS; if GPS is also off, locating stops.
        String provider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        if (locationManager.isProviderEnabled(provider)) {
            // Zero time and zero distance ask for a fix as soon as possible. onLocated removes the
            // listener after that first fix, so only one update is used.
            locationManager.requestLocationUpdates(provider, 0, 0, locationListener);
        } else {
            stopLocation();
        }
    }

    private void onLocated(final Location location) {
        // Unregisters first, so further fixes do not start more geocoding threads.
        locationManager.removeUpdates(locationListener);
        final Geocoder geocoder = new Geocoder(this, Locale.CHINA);
        // Geocoder.getFromLocation blocks on network I/O, so it runs off the UI thread, and the
        // answer is posted back with runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                String city = null;
                try {
                    List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        city = addresses.get(0).getLocality();
                    }
                } catch (IOException e) {
                    // 没有城市：用户自己选
                }
                // An IOException or an empty result leaves city null, which onCityLocated treats
                // as no city.
                final String locality = city;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onCityLocated(locality);
                    }
                });
            }
        }.start();
    }

    private void onCityLocated(String city) {
        // Drops a result that arrives after locating was stopped, for example by a refresh or by
        // leaving the page.
        if (!locating) {
            return;
        }
        // Stopping first resets the state and restores DEP_HINT, so an empty city leaves the hint
        // in place.
        stopLocation();
        if (!TextUtils.isEmpty(city)) {
            BusSearchMainHolder.BusSearchMainData data = busHolder.getData();
            // A trailing 市 is removed, so a four-character locality ending in it shows as three
            // characters; other names are kept whole.
            data.depCity = city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
            busHolder.setData(data);
        }
    }

    public void stopLocation() {
        // Does nothing unless locating is in progress, so onDestroy and refreshData can call it at
        // any time.
        if (!locating) {
            return;
        }
        locating = false;
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        busHolder.onStateChange(0);
        BusSearchMainHolder.BusSearchMainData data = busHolder.getData();
        // Only the LOCATING placeholder is reset, so a real departure city is kept.
        if (LOCATING.equals(data.depCity)) {
            data.depCity = DEP_HINT;
            busHolder.setData(data);
        }
    }

    public void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode, OnActivityResultListener listener) {
        // Registering again under the same request code replaces the earlier listener.
        resultListeners.put(requestCode, listener);
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    public void startFragmentForResult(Class<?> cls, Bundle bundle, int requestCode, OnActivityResultListener listener) {
        resultListeners.put(requestCode, listener);
        // cls must be a Fragment subclass, or asSubclass throws ClassCastException.
        startFragmentForResult(cls.asSubclass(Fragment.class), bundle, requestCode);
    }

    public void sendSchemeForResult(String url, int requestCode, OnActivityResultListener listener) {
        resultListeners.put(requestCode, listener);
        SchemeDispatcher.sendSchemeForResult(this, url, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        OnActivityResultListener listener = resultListeners.get(requestCode);
        if (listener != null) {
            // The entry is removed before the call, so each listener fires at most once. Results
            // with no registered listener are skipped.
            resultListeners.remove(requestCode);
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        if (param.key == BusServiceMap.BUS_IMAGE_BANNER) {
            BusImageBannerResult result = (BusImageBannerResult) param.result;
            // The banner stays hidden on an error status, null data or an empty banner list.
            if (result.bstatus.code == 0 && result.data != null && !ArrayUtil.isEmpty(result.data.banners)) {
                pictureHolder.setData(result.data.banners);
                pictureHolder.showSelf();
            }
        } else if (param.key == BusServiceMap.TRAIN_INDEX) {
            TrainIndexResult result = (TrainIndexResult) param.result;
            if (result.bstatus.code == 0 && result.data != null) {
                trainHolder.asycRefreshTips(result.data.notices);
            }
        }
    }
}
