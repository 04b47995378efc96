/*
 * Serializable payload with a source-page code and a nested object of station, city, time, phone
 * and order fields; fromPage exists at both levels and each is set separately.
 */
package com.lantalio.atom.bus.model.param;

import java.io.Serializable;

public class BusCarRecommendParam implements Serializable {

    public int fromPage;
    public BusBizParam param;

    public static class BusBizParam implements Serializable {
        public int fromPage;
        public String arrStation;
        public String depStation;
        public String contactPhone;
        public String arrCity;
        public String orderId;
        public String depTime;
        public String arrTime;
    }
}
