/*
 * Groups two enums: a booking state with fixed integer codes 0, 1 and 2, and a navigation target.
 */
package com.lantalio.atom.bus.model.param;

public class BusConstants {

    public enum BusStateType {
        ENABLE_BOOK(0), ADVANCEBOOK(1), NO_ON_SALE(2);

        private final int value;

        BusStateType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum INTENT_TO {
        BUS_MAIN, HOME
    }
}
