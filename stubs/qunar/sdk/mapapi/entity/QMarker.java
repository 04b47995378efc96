/** Stand-in for the map SDK's marker (qunar.sdk.mapapi.entity): a position and the caller's data; nothing is drawn. */
package qunar.sdk.mapapi.entity;

import android.view.View;

import java.io.Serializable;

import qunar.sdk.location.QLocation;

public class QMarker {

    public QLocation position;
    private Serializable data;

    public QMarker(QLocation position, int iconRes) {
        this.position = position;
    }

    public QMarker(QLocation position, View iconView) {
        this.position = position;
    }

    public void setData(Serializable data) {
        this.data = data;
    }

    public Serializable getData() {
        return data;
    }
}
