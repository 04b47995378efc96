/*
 * Response type with no top-level fields of its own, serving here as the home of InsuranceGift.
 */
package com.lantalio.atom.bus.model.response;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;

public class BusTTSPrePayResult extends BaseResult {

    public static class InsuranceGift implements Serializable {
        public String instruction;
    }
}
