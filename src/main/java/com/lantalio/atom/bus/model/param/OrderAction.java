/*
 * Serializable action entry with a numeric id, a menu label and a jump URL.
 */
package com.lantalio.atom.bus.model.param;

import java.io.Serializable;

public class OrderAction implements Serializable {

    public int actId;
    public String menu;
    public String jumpUrl;
}
