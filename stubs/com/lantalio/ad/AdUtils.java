/** Stand-in for the host's ad helper (com.lantalio.ad): no ads are ever shown. */
package com.lantalio.ad;

public class AdUtils {

    public interface AdAdapter {
    }

    public enum AdType {
        HOME_BANNER, HOME_LIST, FLIGHT_LIST, FLIGHT_DETAIL, HOTEL_LIST, HOTEL_DETAIL, TRAIN_LIST, TRAIN_DETAIL,
        TRAVEL_LIST, TICKET_LIST, CAR_LIST, ORDER_LIST, ORDER_DETAIL, PAY_RESULT, SEARCH_RESULT, BUS_LIST;

        public static AdType getAdType(int index) {
            return values()[index];
        }
    }
}
