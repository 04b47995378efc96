/*
 * Shows one departure station on a map. The static startActivity packs the station and the
 * departure city into the intent, and onCreate reads them back from myBundle under the same keys.
 * It then fills the name and address views, adds a map view that fills the frame, and drops a
 * marker on the station, which also becomes the map centre.
 */
package com.lantalio.atom.bus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.model.response.CoachLinesData;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.patch.BaseFlipActivity;

import qunar.sdk.location.QLocation;
import qunar.sdk.mapapi.QunarMapView;
import qunar.sdk.mapapi.entity.QMarker;

/**
 * 出发车站地图页
 */
public class BusStationMapActivity extends BaseFlipActivity {

    @From(R.id.tv_stationName)
    private TextView tv_stationName;
    @From(R.id.tv_stationAddress)
    private TextView tv_stationAddress;
    @From(R.id.fl_station_map)
    private FrameLayout fl_station_map;

    /**
     * The extra keys used here must match the ones onCreate reads, and stationInfo travels as a
     * Serializable.
     */
    public static void startActivity(Context ctx, CoachLinesData.StationInfo stationInfo, String depCity) {
        Intent intent = new Intent(ctx, BusStationMapActivity.class);
        intent.putExtra("stationInfo", stationInfo);
        intent.putExtra("depCity", depCity);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_bus_station_map);
        CoachLinesData.StationInfo stationInfo = (CoachLinesData.StationInfo) myBundle.getSerializable("stationInfo");
        // The title is set before the null check, so it shows even when no station arrived.
        setTitleBar(myBundle.getString("depCity") + "出发车站", true);
        // Without a station the page keeps its title and empty views, and no map is created.
        if (stationInfo == null) {
            return;
        }
        tv_stationName.setText(stationInfo.name);
        tv_stationAddress.setText(stationInfo.address);

        QunarMapView mapView = new QunarMapView(this);
        fl_station_map.addView(mapView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // lat and lng arrive as strings and are parsed here, so they must hold decimal numbers.
        QLocation location = new QLocation(Double.parseDouble(stationInfo.lat), Double.parseDouble(stationInfo.lng));
        QMarker marker = new QMarker(location, R.drawable.atom_bus_marker_station);
        mapView.getQunarMap().addMarker(marker);
        // The marker's location doubles as the map centre, so the station sits mid-screen at zoom
        // 18.
        mapView.getQunarMapControl().setMapCenterZoom(location, 18, true, 300);
    }
}
