/*
 * Station-to-station search response whose data is the shared CoachLinesData.
 */
package com.lantalio.atom.bus.model.response;

import com.lantalio.patch.model.response.BaseResult;

public class BusSta2StaResult extends BaseResult {

    public CoachLinesData data;
}
