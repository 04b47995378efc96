/*
 * Activity base that wraps its menu and content layouts in a sliding menu and embeds a map view
 * into the content. onCreate must run before setBehindContentView or setContentView, because both
 * use the menu it creates. setContentView inflates the content, makes the sliding menu the
 * activity's root, then adds a map view as the first child of rl_mapView, so that id must exist in
 * the inflated layouts. Marker clicks and map-load completion go to overridable hooks that do
 * nothing by default.
 */
package com.lantalio.atom.bus.base.slidemenu;

import android.os.Bundle;
import android.view.ViewGroup;

import com.lantalio.atom.bus.R;
import com.lantalio.framework.view.slidemenu.SlidingMenu;
import com.lantalio.patch.BaseFlipActivity;

import qunar.sdk.mapapi.QunarMap;
import qunar.sdk.mapapi.QunarMapControl;
import qunar.sdk.mapapi.QunarMapView;
import qunar.sdk.mapapi.entity.QMarker;
import qunar.sdk.mapapi.listener.MapLoadedCallback;
import qunar.sdk.mapapi.listener.MarkerClickListener;
import qunar.sdk.mapapi.listener.QunarInfoWindowClickListener;

public class SlidingActivity extends BaseFlipActivity implements MarkerClickListener, QunarInfoWindowClickListener {

    private SlidingMenu slidingMenu;
    protected QunarMap qunarMap;
    protected QunarMapControl qunarMapControl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = new SlidingMenu(this);
    }

    public void setBehindContentView(int layoutResID) {
        // The menu is passed as parent only so the layout's root attributes resolve; attaching the
        // view is left to setMenu.
        slidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
    }

    @Override
    public void setContentView(int layoutResID) {
        slidingMenu.setContent(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
        super.setContentView(slidingMenu);

        // rl_mapView can only be found once super.setContentView has installed the hierarchy, and
        // index 0 puts the map beneath that container's other children.
        QunarMapView mapView = new QunarMapView(this);
        ((ViewGroup) findViewById(R.id.rl_mapView)).addView(mapView, 0,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        qunarMap = mapView.getQunarMap();
        qunarMapControl = mapView.getQunarMapControl();
        qunarMap.setOnMarkerClickListener(this);
        mapView.setMapLoadedCallback(new MapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                onMapLoadFinish();
            }
        });
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    public void toggle() {
        slidingMenu.toggle();
    }

    /**
     * Subclass hook invoked from the map's load callback; empty by default.
     */
    protected void onMapLoadFinish() {
    }

    @Override
    public void onMarkerClick(QMarker marker) {
    }

    @Override
    public void onInfoWindowClick(Object data) {
    }
}
