/** Stand-in for the map SDK's map view (qunar.sdk.mapapi): draws no map, only shows the shown info window's view. */
package qunar.sdk.mapapi;

import android.content.Context;
import android.widget.FrameLayout;

import qunar.sdk.mapapi.listener.MapLoadedCallback;

public class QunarMapView extends FrameLayout {

    private final QunarMap map;
    private final QunarMapControl mapControl;

    public QunarMapView(Context context) {
        super(context);
        map = new QunarMap(this);
        mapControl = new QunarMapControl(map);
    }

    public QunarMap getQunarMap() {
        return map;
    }

    public QunarMapControl getQunarMapControl() {
        return mapControl;
    }

    public void setMapLoadedCallback(final MapLoadedCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }
}
