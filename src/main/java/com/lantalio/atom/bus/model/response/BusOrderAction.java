/*
 * Adds a msg text to the order action it extends.
 */
package com.lantalio.atom.bus.model.response;

import com.lantalio.atom.bus.model.param.OrderAction;

public class BusOrderAction extends OrderAction {

    public String msg;
}
