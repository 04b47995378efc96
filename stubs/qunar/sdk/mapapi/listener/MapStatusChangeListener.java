/** Stand-in for the map SDK's map-status listener (qunar.sdk.mapapi.listener). */
package qunar.sdk.mapapi.listener;

import qunar.sdk.location.QLocation;

public interface MapStatusChangeListener {
    void onMapStatusChangeStart(QLocation center, float zoom);

    void onMapStatusChange(QLocation center, float zoom);

    void onMapStatusChangeFinish(QLocation center, float zoom);
}
