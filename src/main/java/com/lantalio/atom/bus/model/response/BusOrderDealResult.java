/*
 * Response type that adds no fields of its own to BaseResult.
 */
package com.lantalio.atom.bus.model.response;

import com.lantalio.patch.model.response.BaseResult;

public class BusOrderDealResult extends BaseResult {
}
