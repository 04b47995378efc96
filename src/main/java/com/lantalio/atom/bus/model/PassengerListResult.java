/*
 * Models the response that carries a list of passengers, and offers a factory that fills it with
 * one fixed sample passenger. The result holds a PassengerListData, whose list holds Passenger
 * objects, and each of those holds its own list of Cert entries.
 */
package com.lantalio.atom.bus.model;

import com.lantalio.atom.bus.model.response.Cert;
import com.lantalio.atom.bus.model.response.Passenger;
import com.lantalio.patch.model.response.BaseResult;

import java.util.ArrayList;

public class PassengerListResult extends BaseResult {

    public static final String TAG = "PassengerListResult";

    private static final long serialVersionUID = 1;

    public PassengerListData data;

    public static class PassengerListData implements BaseData {

        public static final String TAG = "PassengerListData";

        private static final long serialVersionUID = 1;

        public ArrayList<Passenger> passengers; // 乘客列表
    }

    /**
     * Builds a ready-made result with one passenger and two certificates. The PP certificate comes
     * first in the list. The passenger's certID equals the certId of the second certificate, which
     * has type NI.
     */
    public static PassengerListResult create() {
        PassengerListResult obj = new PassengerListResult();
        PassengerListData o = new PassengerListData();
        o.passengers = new ArrayList<Passenger>();
        Passenger p = new Passenger();
        p.name = "李明";
        p.certID = "1234567890";
        ArrayList<Cert> certs = new ArrayList<Cert>();
        Cert c = new Cert();
        c.type = "PP";
        c.name = "护照";
        c.certId = "25252525";
        c.number = "123";
        certs.add(c);
        Cert c1 = new Cert();
        c1.type = "NI";
        c1.name = "身份证";
        c1.certId = "1234567890";
        c1.number = "124";
        certs.add(c1);
        p.certs = certs;
        p.birthday = "1986-3-11";
        p.bx = 2;
        o.passengers.add(p);
        obj.data = o;
        return obj;
    }
}
