/*
 * Reuses BusHelpAdapter for BusOrderAction items with the operation row layout, whose root must
 * also be a TextView.
 */
package com.lantalio.atom.bus.activity;

import android.content.Context;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.model.response.BusOrderAction;

import java.util.List;

public class BusOperationAdapter extends BusHelpAdapter<BusOrderAction> {

    public BusOperationAdapter(Context context, List<BusOrderAction> actions) {
        super(context, actions, R.layout.atom_bus_item_operation);
    }
}
