/*
 * Describes one identity document held by a passenger: its type code, display name, plain number,
 * shown and actual number, and issue details. The class also defines the known type codes and
 * their Chinese labels, which Passenger uses to turn a code into a label.
 */
package com.lantalio.atom.bus.model.response;

import java.io.Serializable;

public class Cert implements Serializable {

    private static final long serialVersionUID = 1;
    public static final String CARDTYPE_PASSPORT = "PP";

    public static final String CARDTYPE_IDCARD = "NI";

    public static final String CARDTYPE_OTHER = "ID";

    public static final String CARDTYPE_TB = "TB";

    public static final String CARDTYPE_GA = "GA";

    public static final String CARDTYPE_HX = "HX";

    public static final String CARDTYPE_HY = "HY";

    public static final String CARDTYPE_TW = "TW";

    /**
     * Holds the same code as CARDTYPE_TB, so a string comparison cannot tell the two apart; only
     * their description constants differ.
     */
    public static final String CARDTYPE_TBZ = "TB";

    public static final String CARDTYPE_PASSPORT_DESC = "护照";

    public static final String CARDTYPE_IDCARD_DESC = "身份证";

    public static final String CARDTYPE_OTHER_DESC = "其它";

    public static final String CARDTYPE_TB_DESC = "台湾通行证";

    public static final String CARDTYPE_TBZ_DESC = "台胞证";

    public static final String CARDTYPE_GA_DESC = "港澳通行证";

    public static final String CARDTYPE_HX_DESC = "回乡证";

    public static final String CARDTYPE_HY_DESC = "国际海员证";

    public static final String CARDTYPE_TW_DESC = "大陆居民往来台湾通行证";

    public static final String CARDTYPE_TWTB_DESC = "台湾通行证(台胞证)";

    public String name; // 卡名称
    public String number; // 卡号
    public int weight = 0;// 优先级

    /**
     * 证件号的展示值与实际值
     */
    public DisplayAndValue numberObj;

    /**
     * Expected to hold one of the CARDTYPE_ codes above; Passenger finds certificates by comparing
     * this value with equals.
     */
    public String type; // 证件类型 NI,PP,ID
    public String invalidday;
    /**
     * 签发国家
     */
    public String cardlssuePlace2Code;

    /**
     * 签发国家
     */
    public String cardlssuePlaceName;

    public String certId; // 证件id

}
