/** Stand-in for the map SDK's map control (qunar.sdk.mapapi): reports the new centre and zoom to the status listener. */
package qunar.sdk.mapapi;

import qunar.sdk.location.QLocation;
import qunar.sdk.mapapi.listener.MapStatusChangeListener;

public class QunarMapControl {

    private final QunarMap map;

    QunarMapControl(QunarMap map) {
        this.map = map;
    }

    public void setMapCenterZoom(QLocation location, float zoom, boolean animate, int duration) {
        MapStatusChangeListener listener = map.statusChangeListener;
        if (listener != null) {
            listener.onMapStatusChangeStart(location, zoom);
            listener.onMapStatusChange(location, zoom);
            listener.onMapStatusChangeFinish(location, zoom);
        }
    }
}
