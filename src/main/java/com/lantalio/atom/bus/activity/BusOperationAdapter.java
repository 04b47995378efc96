package com.lantalio.atom.bus.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.model.response.BusOrderAction;

import java.util.List;

public class BusOperationAdapter extends BaseAdapter {

    private List<BusOrderAction> mActions;
    private LayoutInflater mInflater;

    public BusOperationAdapter(Context context, List<BusOrderAction> actions) {
        mActions = actions;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mActions.size();
    }

    @Override
    public Object getItem(int position) {
        return mActions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.atom_bus_item_operation, parent, false);
        }
        ((TextView) convertView).setText(mActions.get(position).menu);
        return convertView;
    }

    public void setData(List<BusOrderAction> actions) {
        mActions = actions;
        notifyDataSetChanged();
    }
}
