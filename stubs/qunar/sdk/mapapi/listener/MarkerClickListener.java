/** Stand-in for the map SDK's marker-click listener (qunar.sdk.mapapi.listener). */
package qunar.sdk.mapapi.listener;

import qunar.sdk.mapapi.entity.QMarker;

public interface MarkerClickListener {
    void onMarkerClick(QMarker marker);
}
