/** Stand-in for the host framework's load-more list wrapper (com.lantalio.framework.adapterwrapper): one footer row while more can be loaded. */
package com.lantalio.framework.adapterwrapper;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lantalio.framework.utils.BitmapHelper;

public class LoadMoreAdapter extends BaseAdapter {

    private final Context context;
    private final ListAdapter adapter;
    private LoadState state;
    private boolean loadAsked;
    private OnLoadMoreListener onLoadMoreListener;

    public LoadMoreAdapter(Context context, ListAdapter adapter, int total) {
        this.context = context;
        this.adapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
        setTotalCount(adapter.getCount(), total);
    }

    public void setTotalCount(int loaded, int total) {
        setState(loaded < total ? LoadState.LOADING : LoadState.DONE);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setState(LoadState state) {
        this.state = state;
        loadAsked = false;
        notifyDataSetChanged();
    }

    private boolean isFooter(int position) {
        return position >= adapter.getCount();
    }

    @Override
    public int getCount() {
        return adapter.getCount() + (state == LoadState.DONE ? 0 : 1);
    }

    @Override
    public Object getItem(int position) {
        return isFooter(position) ? state : adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return isFooter(position) ? -1 : adapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isFooter(position) ? adapter.getViewTypeCount() : adapter.getItemViewType(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return adapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return isFooter(position) || adapter.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (!isFooter(position)) {
            return adapter.getView(position, convertView, parent);
        }
        TextView footer = convertView != null ? (TextView) convertView : newFooter();
        footer.setText(state == LoadState.FAILED ? "加载失败，点击重试" : "正在加载…");
        if (state == LoadState.LOADING && !loadAsked && onLoadMoreListener != null) {
            loadAsked = true;
            onLoadMoreListener.onLoad((AdapterView<?>) parent);
        }
        return footer;
    }

    private TextView newFooter() {
        TextView footer = new TextView(context);
        int padding = BitmapHelper.dip2px(15);
        footer.setPadding(padding, padding, padding, padding);
        footer.setGravity(Gravity.CENTER);
        footer.setTextColor(0xff888888);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == LoadState.FAILED) {
                    setState(LoadState.LOADING);
                }
            }
        });
        return footer;
    }
}
