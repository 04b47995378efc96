/** Stand-in for the map SDK's map-loaded callback (qunar.sdk.mapapi.listener). */
package qunar.sdk.mapapi.listener;

public interface MapLoadedCallback {
    void onMapLoaded();
}
