/*
 * Order submission response, and home of the Coach record that search lines, booking, order detail
 * and submission parameters all refer to. Coach carries places, dates and times, price,
 * coordinates, contact details, tips and an optional ExtraData with begin, interval and end
 * strings.
 */
package com.lantalio.atom.bus.model.response;

import com.lantalio.atom.bus.model.param.OrderAction;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.pay.outer.model.BasePayData;

import java.io.Serializable;
import java.util.List;

public class BusOrderSubmitResult extends BaseResult {

    public BusOrderSubmitData data;

    public static class BusOrderSubmitData extends BasePayData {
        public String orderNo;
        public String afterPayTips;
        public List<OrderAction> hourRoomAction;
        public List<ShareMsg> shareMsgs;
        public TicketPerson ticketPerson;
        public String extParam;
        public Coach coach;
    }

    public static class TicketPerson implements Serializable {
        public String phone;
    }

    public static class Coach implements Serializable {
        public String depCity;
        public String arrCity;
        public String depStation;
        public String arrStation;
        public String depDate;
        public String depWeek;
        public String depTime;
        public String arrTime;
        /**
         * Starts as an empty string rather than null when a Coach is constructed, unlike the other
         * fields.
         */
        public String dayAfter = "";
        public String coachType;
        public String price;
        public String chexing;
        /**
         * Latitude and longitude are strings and have to be parsed before numeric use.
         */
        public String lat;
        public String lng;
        public String name;
        public String address;
        public String telephone;
        public String preSellTip;
        public String intercityThroughTitle;
        public String intercityThroughTip;
        public ExtraData extraData;
        public String noticeInfo;
    }

    public static class ExtraData implements Serializable {
        public String beginTime;
        public String interval;
        public String endTime;
    }

    public static class ShareMsg implements Serializable {
        public String shareType;
        public String shareTitle;
        public String shareMsg;
        public String shareUrl;
    }

    public static class InsuranceOrder implements Serializable {
        public String instruction;
    }
}
