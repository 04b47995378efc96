/*
 * Serializable holder of a type code plus optional service type and departure time.
 */
package com.lantalio.atom.bus.model;

import java.io.Serializable;

public class UCFastLoginHelper implements Serializable {

    public int type;
    public int serviceType;
    public String depTime;

    public UCFastLoginHelper(int type) {
        this.type = type;
    }
}
