/** Stand-in for the map SDK's map (qunar.sdk.mapapi): keeps the markers and the shown info window and fires the listeners; draws nothing. */
package qunar.sdk.mapapi;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import qunar.sdk.mapapi.entity.QMarker;
import qunar.sdk.mapapi.listener.MapStatusChangeListener;
import qunar.sdk.mapapi.listener.MarkerClickListener;

public class QunarMap {

    private final QunarMapView mapView;
    private final List<QMarker> markers = new ArrayList<QMarker>();
    private QunarInfoWindow infoWindow;
    MapStatusChangeListener statusChangeListener;
    private MarkerClickListener markerClickListener;

    QunarMap(QunarMapView mapView) {
        this.mapView = mapView;
    }

    public void addMarker(QMarker marker) {
        markers.add(marker);
    }

    public void addMarkers(List<QMarker> list, boolean zoomToSpan) {
        markers.addAll(list);
    }

    public void clear() {
        markers.clear();
        showInfoWindow(null);
    }

    public List<QMarker> getMarkers() {
        return markers;
    }

    public void setOnMapStatusChangeListener(MapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public void setOnMarkerClickListener(MarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void clickMarker(QMarker marker) {
        if (markerClickListener != null) {
            markerClickListener.onMarkerClick(marker);
        }
    }

    public void showInfoWindow(final QunarInfoWindow window) {
        if (infoWindow != null) {
            mapView.removeView(infoWindow.getView());
        }
        infoWindow = window;
        if (window != null) {
            window.getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    window.click();
                }
            });
            mapView.addView(window.getView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    public QunarInfoWindow getInfoWindow() {
        return infoWindow;
    }
}
