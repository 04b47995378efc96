/*
 * Shows an order's price breakdown as list rows, each with a title and a description from one
 * PriceInfo. On first use getView inflates a row and caches its two text views in a ViewHolder
 * tag. Every bind then rewrites both texts, and setData replaces the list and triggers a redraw.
 */
package com.lantalio.atom.bus.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.model.response.BusOrderDetailResult;

import java.util.List;

public class BusPriceDetailAdapter extends BaseAdapter{

    private Context mContext;
    private List<BusOrderDetailResult.PriceInfo> mPriceInfos;
    private LayoutInflater mInflater;

    public BusPriceDetailAdapter(Context context, List<BusOrderDetailResult.PriceInfo> priceInfos){
        mContext = context;
        mPriceInfos = priceInfos;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mPriceInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return mPriceInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A null view means no recycled row is available; otherwise the holder in its tag is
        // reused and no lookups run.
        if(view ==null) {
            view = mInflater.inflate(R.layout.atom_bus_view_item_priceinfo, viewGroup, false);
            holder = new ViewHolder();
            holder.tv_priceName = (TextView)view.findViewById(R.id.tv_priceName);
            holder.tv_priceDes = (TextView)view.findViewById(R.id.tv_priceDes);
            view.setTag(holder);
        }else {
            holder = (ViewHolder)view.getTag();
        }

        BusOrderDetailResult.PriceInfo priceInfo = mPriceInfos.get(position);

        // A missing or empty value is written as "" so a recycled row never keeps the previous
        // price's text.
        if(!TextUtils.isEmpty(priceInfo.title)) {
            holder.tv_priceName.setText(priceInfo.title);
        } else {
            holder.tv_priceName.setText("");
        }

        if(!TextUtils.isEmpty(priceInfo.desc)) {
            holder.tv_priceDes.setText(priceInfo.desc);
        } else {
            holder.tv_priceDes.setText("");
        }

        return view;
    }

    public void setData(List<BusOrderDetailResult.PriceInfo> priceInfos) {
        // The list is kept by reference, and notifyDataSetChanged makes the ListView call getView
        // again for the new entries.
        mPriceInfos = priceInfos;
        notifyDataSetChanged();
    }

    /**
     * Its fields are private yet reachable from getView, since Java lets an enclosing class use a
     * nested class's private members.
     */
    public static class ViewHolder {
        private TextView tv_priceName;
        private TextView tv_priceDes;
    }
}
