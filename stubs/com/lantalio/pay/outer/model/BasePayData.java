/** Stand-in for the host's payment data base (com.lantalio.pay.outer.model). */
package com.lantalio.pay.outer.model;

import java.io.Serializable;

public class BasePayData implements Serializable {
    private static final long serialVersionUID = 1L;

    public PayInfo payInfo;

    public static class PayInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String contactPhone;
        public String orderPrice;
    }
}
