/** Stand-in for the map SDK's location (qunar.sdk.location). */
package qunar.sdk.location;

import java.io.Serializable;

public class QLocation implements Serializable {
    private static final long serialVersionUID = 1L;

    public double latitude;
    public double longitude;

    public QLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
