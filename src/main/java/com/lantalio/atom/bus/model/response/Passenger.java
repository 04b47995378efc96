/*
 * Holds one traveller's personal, document, ticket, fare and insurance data, plus helpers that
 * work on its list of Cert entries. Lookups by document type walk certs and return the first entry
 * whose type equals the requested code. addCert never appends a second entry for a type already
 * present; it overwrites that entry's number instead. Equality ties two passengers together by
 * child flag, name, birthday and the number of the document named by cardType, and hashCode uses a
 * subset of those fields. Static helpers turn type and ticket codes into display labels.
 */
package com.lantalio.atom.bus.model.response;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

public class Passenger implements Serializable, Cloneable {

    private static final long serialVersionUID = 1;

    public static final String TAG = "Passengers";

    /**
     * Integer category codes for age groups, separate from the string codes used by ticketType.
     */
    public static final int BABY = 1;

    public static final int CHILD = 2;

    public static final int ADULT = 3;

    public static final String SEX_TYPE_MALE = "1";

    public static final String SEX_TYPE_FEMALE = "2";

    public static final String SEX_UNKNOWN = "0";

    public static final String PASSENGER_CARD_PASSPORT = "PP";//护照

    public static final String PASSENGER_CARD_GA = "GA";// 港澳通行证

    public static final String PASSENGER_CARD_ID = "NI";//身份证

    public static final String PASSENGER_CARD_OTHER = "ID";//其他证件

    public static final String PASSENGER_CARD_TB = "TB";//台湾证件

    /**
     * Ticket type codes as kept in ticketType; getTicketDescByType maps each one to its label.
     */
    public static final String TICKET_TYPE_ADULT = "0";

    public static final String TICKET_TYPE_CHILD = "1";

    public static final String TICKET_DESC_ADULT = "成人票";

    public static final String TICKET_DESC_CHILD = "儿童票";

    /**
     * 乘客id
     */
    public String id;

    /**
     * 乘客名字
     */
    public String name = "";

    public String totName = "";

    /**
     * 现住址简称
     */
    public String currentStr;

    /**
     * 目的地地址简称
     */
    public String destStr;

    /**
     * 乘客性别 1:男 2:女
     */
    public String gender = "0";

    /**
     * 乘客生日
     */
    public String birthday;

    /**
     * 乘客电话号
     */
    public String contactPhone;

    /**
     * 证件类型
     */
    public String cardType;

    public String cardTypeDesc;

    /**
     * 证件号
     */
    public String cardno;

    public String cardExpired;

    /**
     * 证件id
     */
    public String certID;

    /**
     * 证件有效期
     */
    public String invalidday;

    /**
     * 签发国家
     */
    public String cardlssuePlace2Code;

    /**
     * 签发国家
     */
    public String cardlssuePlaceName;

    /**
     * 票类型：0 成人票 1 儿童
     */
    public String ticketType = "0";

    //保险
    public String insuranceTotal;

    /**
     * 旅客类别
     */
    public int bx = 0;

    public String tot;

    public String ageType;

    public String ageTypeDesc;

    public int delayInsCount;

    public double delayInsTotal;

    public int priceType;

    public String fuelTax;

    public String constructionFee;

    public String gofuelTax; // 出发时的燃油

    public String backfuelTax; // 到达时的燃油

    public String goConstructionFee;// 出发时的机建附加费

    public String backConstructionFee;// 到达时的机建附加费

    public String goInsurance;// 去程保险

    public String backInsurance; // 回程保险

    public String goPrice; // 出发时的基准折扣价

    public String backPrice; // 到达时的基准折扣价

    public String insuranceCompany; // 保险公司名称

    public String insuranceProduct; // 保险产品名称

    public String goPriceTag; // 出发时的基准折扣

    public String backPriceTag;//到达时的基准折扣

    public String totalForeginPrice;

    public String totalPrice;

    public String passengerPrice; // 乘客价格

    public String passengerPriceTag; // 获取折扣字段 字符串

    public String nationalityName; // 乘客国籍

    public String nationality2Code; // 乘客国籍code 二字码

    public String englishName; // 英文名

    public boolean isChild;

    public boolean isChildSpecial;

    public boolean isTgq;

    public AddressDetail current; // 现住地详细地址

    public AddressDetail dest;  // 目的地详细地址

    public String fx;

    public ArrayList<Cert> certs;

    //公民身份编码
    public String insureCode;

    public String insuranceNo;

    public String tax;

    public boolean autoFillCurrentEnable = true;

    public boolean autoFillDestEnable = true;

    /**
     * Read and written only through isCheck and setCheck, whose annotations keep it out of
     * serialized JSON.
     */
    private boolean isCheck;
    public String mTicketNo;//票编号

    /**
     * Address parts for the current or destination address; country and province each come with
     * name, code and value fields.
     */
    public static class AddressDetail implements Serializable {
        public static final String TAG = "AddressDetail";
        private static final long serialVersionUID = 1;
        public String post; // 邮政编码
        public String country;
        public String countryCode;
        public String countryValue;
        public String province;
        public String provinceCode;
        public String provinceValue;
        public String city; // 城市
        public String district; // 区域
        public String getCountryCode() {
            return null;
        }

        public String getCountryValue() {
            return null;
        }

        public String getProvinceCode() {
            return null;
        }

        public String getProvinceValue() {
            return null;
        }
    }

    /**
     * Two passengers are equal when isChild matches, the names are non-null and equal, and the
     * birthdays are equal or both null. When this passenger has a cardType, the number of that
     * document type must also match in both cert lists. Example: same name, cardType NI, each with
     * an NI cert numbered 124 and birthday 1986-3-11, gives true. A cert missing on both sides
     * yields "" on both sides, which still counts as a match. Any other case falls back to Object
     * identity.
     */
    public boolean equals(Object obj) {
        if (obj instanceof Passenger) {
            Passenger t = (Passenger) obj;
            if (isChild == t.isChild && name != null && name.equals(t.name)) {
                if (cardType != null) {
                    String selCertNum = getCertNumberByType(cardType);
                    if (selCertNum != null && selCertNum.equals(t.getCertNumberByType(cardType))) {
                        if (birthday != null && birthday.equals(t.birthday)) {
                            return true;
                        } else if (birthday == null && t.birthday == null) {
                            return true;
                        }
                    }
                } else {
                    if (birthday == null && t.birthday == null) {
                        return true;
                    } else if (birthday != null && birthday.equals(t.birthday)) {
                        return true;
                    }
                }
            }
        }
        return super.equals(obj);
    }

    /**
     * Built only from fields that equals requires to match, so passengers that are equal by their
     * fields also share a hash; document numbers are left out.
     */
    public int hashCode() {
        return Objects.hash(isChild, name, birthday);
    }

    /**
     * Returns the first cert whose type equals the argument. It returns null for a null type, a
     * null or empty list, or no match.
     */
    public Cert getCertByType(String type) {
        if (certs == null || certs.size() == 0 || type == null) {
            return null;
        }
        for (Cert temp : certs) {
            if (temp.type != null && temp.type.equals(type)) {
                return temp;
            }
        }
        return null;
    }

    /**
     * Same search as getCertByType, but it returns the number, preferring numberObj.value over the
     * plain number field when numberObj is set. It gives "" instead of null when nothing matches.
     * Example: the sample NI cert with number 124 and no numberObj gives "124".
     */
    public String getCertNumberByType(String type) {
        if (certs == null || certs.size() == 0 || type == null) {
            return "";
        }
        for (Cert temp : certs) {
            if (temp.type != null && temp.type.equals(type)) {
                return temp.numberObj != null ? temp.numberObj.value : temp.number;
            }
        }
        return "";
    }

    /**
     * Maps a document type code to its label, with TB mapped to the combined CARDTYPE_TWTB_DESC
     * label. A null or unknown code gives "".
     */
    public static String getCertTypeDescByType(String type) {
        if (type == null) {
            return "";
        }
        if (type.equals(PASSENGER_CARD_ID)) {
            return Cert.CARDTYPE_IDCARD_DESC;
        } else if (type.equals(PASSENGER_CARD_PASSPORT)) {
            return Cert.CARDTYPE_PASSPORT_DESC;
        } else if (type.equals(PASSENGER_CARD_OTHER)) {
            return Cert.CARDTYPE_OTHER_DESC;
        } else if (type.equals(PASSENGER_CARD_TB)) {
            return Cert.CARDTYPE_TWTB_DESC;
        } else if (type.equals(PASSENGER_CARD_GA)) {
            return Cert.CARDTYPE_GA_DESC;
        } else if (type.equals(Cert.CARDTYPE_HX)) {
            return Cert.CARDTYPE_HX_DESC;
        } else if (type.equals(Cert.CARDTYPE_HY)) {
            return Cert.CARDTYPE_HY_DESC;
        } else if (type.equals(Cert.CARDTYPE_TW)) {
            return Cert.CARDTYPE_TW_DESC;
        } else if (type.equals(Cert.CARDTYPE_TBZ)) {
            return Cert.CARDTYPE_TBZ_DESC;
        }
        return "";
    }

    /**
     * Returns the adult label for "0" and the child label for "1", and "" for null or any other
     * code.
     */
    public static String getTicketDescByType(String type) {
        if (type == null) {
            return "";
        }
        if (type.equals(TICKET_TYPE_ADULT)) {
            return TICKET_DESC_ADULT;
        } else if (type.equals(TICKET_TYPE_CHILD)) {
            return TICKET_DESC_CHILD;
        }
        return "";
    }

    /**
     * Same mapping as getCertTypeDescByType, except that TB yields CARDTYPE_TBZ_DESC instead of
     * the combined label.
     */
    public static String getCertTypeDescByInterType(String type) {
        if (type == null) {
            return "";
        }
        if (type.equals(PASSENGER_CARD_ID)) {
            return Cert.CARDTYPE_IDCARD_DESC;
        } else if (type.equals(PASSENGER_CARD_PASSPORT)) {
            return Cert.CARDTYPE_PASSPORT_DESC;
        } else if (type.equals(PASSENGER_CARD_OTHER)) {
            return Cert.CARDTYPE_OTHER_DESC;
        } else if (type.equals(PASSENGER_CARD_GA)) {
            return Cert.CARDTYPE_GA_DESC;
        } else if (type.equals(Cert.CARDTYPE_HX)) {
            return Cert.CARDTYPE_HX_DESC;
        } else if (type.equals(Cert.CARDTYPE_HY)) {
            return Cert.CARDTYPE_HY_DESC;
        } else if (type.equals(Cert.CARDTYPE_TW)) {
            return Cert.CARDTYPE_TW_DESC;
        } else if (type.equals(PASSENGER_CARD_TB)) {
            return Cert.CARDTYPE_TBZ_DESC;
        }
        return "";
    }



    /**
     * Creates the list on first use. If a cert of the same type is already stored, only its number
     * and numberObj are overwritten, and the passed object is not kept, so its name, certId and
     * other fields are dropped. Otherwise the cert is appended. A null cert throws once any stored
     * entry has a non-null type.
     */
    public void addCert(Cert cert) {
        if (certs == null) {
            certs = new ArrayList<Cert>();
        }
        for (Cert t : certs) {
            if (t.type != null && t.type.equals(cert.type)) {
                t.number = cert.number;
                t.numberObj = cert.numberObj;
                return;
            }
        }
        certs.add(cert);
    }

    /**
     * 列表中的位置
     */
    public int positionInList;

    public static class PriceInfo implements Serializable {
        public String price;
        public String tax;
        public String title;
    }

    public ArrayList<PriceInfo> priceInfo;

    /**
     * These annotations tell fastjson to skip this accessor pair both when writing and when
     * reading JSON.
     */
    @JSONField(deserialize = false, serialize = false)
    public int getPositionInList() {
        return positionInList;
    }

    @JSONField(deserialize = false, serialize = false)
    public void setPositionInList(int positionInList) {
        this.positionInList = positionInList;
    }

    /**
     * Only serialization is switched off for this pair; deserialization keeps its default.
     */
    @JSONField(serialize = false)
    public boolean isCheck() {
        return isCheck;
    }

    @JSONField(serialize = false)
    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    /**
     * Shallow copy through Object.clone: certs, current, dest and priceInfo stay shared with the
     * original, so a cert edited through the copy changes in the original too. Since the class
     * implements Cloneable the catch is not expected to run; if it did, null would be returned.
     */
    @Override
    public Passenger clone() {
        Passenger passenger = null;
        try {
            passenger = (Passenger) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return passenger;
    }
}
