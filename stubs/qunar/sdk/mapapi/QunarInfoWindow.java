/** Stand-in for the map SDK's info window (qunar.sdk.mapapi): a view over a marker that reports its clicks. */
package qunar.sdk.mapapi;

import android.view.View;

import qunar.sdk.mapapi.entity.QMarker;
import qunar.sdk.mapapi.listener.QunarInfoWindowClickListener;

public class QunarInfoWindow {

    private final View view;
    private final Object data;
    private final QunarInfoWindowClickListener listener;

    public QunarInfoWindow(View view, QMarker marker, Object data, int offsetY, QunarInfoWindowClickListener listener) {
        this.view = view;
        this.data = data;
        this.listener = listener;
    }

    public View getView() {
        return view;
    }

    public void click() {
        if (listener != null) {
            listener.onInfoWindowClick(data);
        }
    }
}
