/*
 * Adds nothing to BasePayController; BusOrderFillActivity passes this class when opening the
 * cashier.
 */
package com.lantalio.atom.bus.activity.pay;

import com.lantalio.pay.outer.controller.BasePayController;

public class BusPayController extends BasePayController {
}
