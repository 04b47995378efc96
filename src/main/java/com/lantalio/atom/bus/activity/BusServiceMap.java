/*
 * Lists the network services this module calls and binds each one to a result class, which
 * getClazz exposes through IServiceMap. Activities compare NetworkParam.key with these constants
 * in onMsgSearchComplete and cast param.result to the matching class. For example,
 * BUS_ORDER_SUBMIT is read as BusOrderSubmitResult, and BUS_CITY_LIST as BusCityListResult.
 */
package com.lantalio.atom.bus.activity;

import com.lantalio.atom.bus.model.response.BusCityListResult;
import com.lantalio.atom.bus.model.response.BusFaqResult;
import com.lantalio.atom.bus.model.response.BusImageBannerResult;
import com.lantalio.atom.bus.model.response.BusOrderBookingResult;
import com.lantalio.atom.bus.model.response.BusOrderDealResult;
import com.lantalio.atom.bus.model.response.BusOrderDetailResult;
import com.lantalio.atom.bus.model.response.BusOrderSubmitResult;
import com.lantalio.atom.bus.model.response.BusSta2StaResult;
import com.lantalio.atom.bus.model.response.ConfigResult;
import com.lantalio.atom.bus.model.response.TrainIndexResult;
import com.lantalio.atom.bus.model.response.TrainRecommendResult;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.task.IServiceMap;

public enum BusServiceMap implements IServiceMap {
    BUS_SEARCH_STATION_TO_STATION(BusSta2StaResult.class),
    TRAIN_RECOMMEND(TrainRecommendResult.class),
    BUS_ORDER_BOOKING(BusOrderBookingResult.class),
    BUS_ORDER_SUBMIT(BusOrderSubmitResult.class),
    BUS_ORDER_DETAIL(BusOrderDetailResult.class),
    BUS_ORDER_DEAL(BusOrderDealResult.class),
    BUS_FAQ(BusFaqResult.class),
    BUS_CONFIG(ConfigResult.class),
    BUS_IMAGE_BANNER(BusImageBannerResult.class),
    TRAIN_INDEX(TrainIndexResult.class),
    BUS_CITY_LIST(BusCityListResult.class);

    /**
     * Each handler casts param.result to the class bound here, so the two have to agree when
     * either is changed.
     */
    private final Class<? extends BaseResult> clazz;

    BusServiceMap(Class<? extends BaseResult> clazz) {
        this.clazz = clazz;
    }

    @Override
    public Class<? extends BaseResult> getClazz() {
        return clazz;
    }
}
