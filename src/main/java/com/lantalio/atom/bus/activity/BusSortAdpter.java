/*
 * Adapter for a list of sort rules. Each rule is drawn as a padded TextView built in code, blue
 * when the rule is selected and black otherwise. setData replaces the list and redraws.
 */
package com.lantalio.atom.bus.activity;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.model.response.CoachLinesData;
import com.lantalio.framework.utils.BitmapHelper;

import java.util.ArrayList;
import java.util.List;

public class BusSortAdpter extends BaseAdapter {

    private Context mContext;
    /**
     * Starts empty, so getCount returns 0 before setData. setData must not pass null, because
     * getCount calls size() on the list.
     */
    private List<CoachLinesData.SortRule> mSortRules = new ArrayList<CoachLinesData.SortRule>();

    public BusSortAdpter(Context context) {
        mContext = context;
    }

    public void setData(List<CoachLinesData.SortRule> sortRules) {
        mSortRules = sortRules;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mSortRules.size();
    }

    @Override
    public CoachLinesData.SortRule getItem(int position) {
        return mSortRules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) convertView;
        // Padding and the 15dp text size are set only on new views; recycled views keep them.
        if (tv == null) {
            tv = new TextView(mContext);
            int padding = BitmapHelper.dip2px(15);
            tv.setPadding(padding, padding, padding, padding);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        }
        CoachLinesData.SortRule sortRule = getItem(position);
        tv.setText(sortRule.name);
        // The color is set on every bind because a recycled view still carries the previous row's
        // color.
        tv.setTextColor(mContext.getResources().getColor(sortRule.selected ? R.color.atom_bus_color_blue : R.color.atom_bus_color_black));
        return tv;
    }
}
