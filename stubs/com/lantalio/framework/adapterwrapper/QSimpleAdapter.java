/** Stand-in for the host framework's simple list adapter (com.lantalio.framework.adapterwrapper). */
package com.lantalio.framework.adapterwrapper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class QSimpleAdapter<T> extends BaseAdapter {

    private final Context context;
    private final List<T> objects;

    public QSimpleAdapter(Context context, List<T> objects) {
        this.context = context;
        this.objects = objects != null ? objects : new ArrayList<T>();
    }

    protected abstract View newView(Context context, ViewGroup parent);

    protected abstract void bindView(View view, Context context, T item, int position);

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public T getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newView(context, parent);
        bindView(view, context, getItem(position), position);
        return view;
    }

    protected View inflate(int layoutRes, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layoutRes, parent, false);
    }

    protected void setIdToTag(View root, int id) {
        root.setTag(id, root.findViewById(id));
    }

    protected View getViewFromTag(View root, int id) {
        return (View) root.getTag(id);
    }

    public void clear() {
        objects.clear();
        notifyDataSetChanged();
    }
}
