/*
 * Booking response whose data holds the chosen coach, plus an insurance type carrying instruction
 * text that order-detail passengers reference.
 */
package com.lantalio.atom.bus.model.response;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;

public class BusOrderBookingResult extends BaseResult {

    public BusOrderBookingData data;

    public static class BusOrderBookingData implements Serializable {
        public BusOrderSubmitResult.Coach coach;
    }

    public static class Insurance implements Serializable {
        public String instruction;
    }
}
