/** Stand-in for the map SDK's info-window-click listener (qunar.sdk.mapapi.listener). */
package qunar.sdk.mapapi.listener;

public interface QunarInfoWindowClickListener {
    void onInfoWindowClick(Object data);
}
