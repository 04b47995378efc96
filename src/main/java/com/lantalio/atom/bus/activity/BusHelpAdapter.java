/*
 * List adapter that shows the menu text of each OrderAction item in a single-view row. Subclasses
 * choose the row layout through the protected constructor, and setData swaps the whole list and
 * redraws.
 */
package com.lantalio.atom.bus.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.model.param.OrderAction;

import java.util.List;

public class BusHelpAdapter<T extends OrderAction> extends BaseAdapter {

    private List<T> mActions;
    private LayoutInflater mInflater;
    /**
     * The root of this layout must be a TextView, because getView casts the row view to TextView
     * directly.
     */
    private int mRowLayout;

    public BusHelpAdapter(Context context, List<T> actions) {
        this(context, actions, R.layout.atom_bus_item_help);
    }

    protected BusHelpAdapter(Context context, List<T> actions, int rowLayout) {
        mActions = actions;
        mInflater = LayoutInflater.from(context);
        mRowLayout = rowLayout;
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
        // A row is inflated only when there is none to recycle; a recycled row just gets new text.
        if (convertView == null) {
            convertView = mInflater.inflate(mRowLayout, parent, false);
        }
        ((TextView) convertView).setText(mActions.get(position).menu);
        return convertView;
    }

    public void setData(List<T> actions) {
        mActions = actions;
        notifyDataSetChanged();
    }
}
