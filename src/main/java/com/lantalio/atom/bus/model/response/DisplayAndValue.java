/*
 * Serializable pair of a display string and a value string, used by filters and certificate
 * numbers.
 */
package com.lantalio.atom.bus.model.response;

import java.io.Serializable;

public class DisplayAndValue implements Serializable {

    public String display;
    public String value;
}
