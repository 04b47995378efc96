/*
 * Order detail response: data extends the payment base type with order number, status, price,
 * coach, station, passengers, receivers, actions and share messages. The nested types are flat
 * serializable records. Passenger draws its three insurance fields from three different result
 * classes. ShareMsg has the same four fields as the one in BusOrderSubmitResult but is a separate
 * type, so the two are not interchangeable; ConfigResult reuses this one.
 */
package com.lantalio.atom.bus.model.response;

import com.lantalio.atom.bus.model.param.OrderAction;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.pay.outer.model.BasePayData;

import java.io.Serializable;
import java.util.List;

public class BusOrderDetailResult extends BaseResult {

    public BusOrderDetailData data;

    /**
     * Extending BasePayData lets this data be passed wherever that payment type is expected.
     */
    public static class BusOrderDetailData extends BasePayData {
        public String orderNo;
        public String orderStatusDes;
        public String orderTime;
        public String orderPrice;
        public String extParam;
        public BusOrderSubmitResult.Coach coach;
        public String topTip;
        public boolean haveRefundDetail;
        public RefundDetail refundDetail;
        public List<PriceInfo> priceDetail;
        /**
         * Reuses the station record from search results, so address, phone and coordinates arrive
         * as strings.
         */
        public CoachLinesData.StationInfo stationInfo;
        public String mapIconUrl;
        public Agent agent;
        public String ticketMsg;
        public List<Passenger> passengers;
        public Passenger ticketPerson;
        public Receiver expressReceiver;
        public Receiver receiver;
        public List<OrderAction> callCenterTagActionList;
        public String warmTip;
        public List<BusOrderAction> orderActions;
        public List<OrderAction> hourRoomAction;
        public List<ShareMsg> shareMsgs;
        public String afterPayTips;
        public boolean extendActive;
        public String checkRuleUrl;
    }

    public static class RefundDetail implements Serializable {
        public String tip;
        public String refundDetailUrl;
        public String token;
    }

    public static class Agent implements Serializable {
        public String name;
        public String phone;
    }

    public static class Receiver implements Serializable {
        public String name;
        public String phone;
        public String address;
        public String zipCode;
    }

    public static class PriceInfo implements Serializable {
        public String title;
        public String desc;
    }

    public static class Passenger implements Serializable {
        public String name;
        public String certTypeDes;
        /**
         * The certificate number arrives as a display/value pair rather than a plain string.
         */
        public DisplayAndValue certNoObj;
        public String phone;
        public int type;
        public BusOrderBookingResult.Insurance travelInsurance;
        public BusOrderSubmitResult.InsuranceOrder insurance;
        public BusTTSPrePayResult.InsuranceGift insuranceGift;
    }

    public static class ShareMsg implements Serializable {
        public String shareType;
        public String shareTitle;
        public String shareMsg;
        public String shareUrl;
    }
}
