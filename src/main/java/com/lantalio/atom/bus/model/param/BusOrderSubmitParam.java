/*
 * Order submission parameters: the selected coach, the ticket holder's name, certificate number
 * and phone, plus extParam and agent strings.
 */
package com.lantalio.atom.bus.model.param;

import com.lantalio.atom.bus.model.response.BusOrderSubmitResult;
import com.lantalio.patch.model.param.BaseParam;

import java.io.Serializable;

public class BusOrderSubmitParam extends BaseParam {

    public BusOrderSubmitResult.Coach coach;
    public Passenger ticketPerson;
    public String extParam;
    public String agent;

    public static class Passenger implements Serializable {
        public String name;
        public String certNo;
        public String phone;
    }
}
