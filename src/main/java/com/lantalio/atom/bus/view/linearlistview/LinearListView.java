/*
 * A vertical LinearLayout that shows every row of a ListAdapter at once, with no scrolling or view
 * recycling. A change in the adapter's data, a new adapter or a new click listener rebuilds all
 * rows through layoutRows. Each row gets its own click handler, which reports the row view,
 * position and adapter id. Divider settings are combined so that a plain colour can be drawn at a
 * chosen thickness.
 */
package com.lantalio.atom.bus.view.linearlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.lantalio.qav.uelog.QavOnClickListener;

public class LinearListView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(LinearListView parent, View view, int position, long id);
    }

    private ListAdapter adapter;
    private OnItemClickListener onItemClickListener;
    private Drawable divider;
    private int dividerThickness;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            layoutRows();
        }

        @Override
        public void onInvalidated() {
            layoutRows();
        }
    };

    public LinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(ListAdapter adapter) {
        // The previous adapter is unregistered first so that its later changes no longer rebuild
        // this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        layoutRows();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        layoutRows();
    }

    @Override
    public void setDividerDrawable(Drawable divider) {
        this.divider = divider;
        applyDivider();
    }

    public void setDividerThickness(int thickness) {
        dividerThickness = thickness;
        applyDivider();
    }

    private void applyDivider() {
        // A ColorDrawable has no intrinsic size, so its colour is copied into a GradientDrawable
        // sized to the thickness. Any other drawable, or null, is passed through as it is.
        if (divider instanceof ColorDrawable && dividerThickness > 0) {
            GradientDrawable line = new GradientDrawable();
            line.setColor(((ColorDrawable) divider).getColor());
            line.setSize(dividerThickness, dividerThickness);
            super.setDividerDrawable(line);
        } else {
            super.setDividerDrawable(divider);
        }
    }

    private void layoutRows() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // convertView is always null, so the adapter builds a new row each time and no rows
            // are reused.
            final View row = adapter.getView(i, null, this);
            final int position = i;
            if (onItemClickListener != null) {
                QavOnClickListener.setOnClickListener(row, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The id is read from getItemId at click time, so it reflects the
                        // adapter's current data.
                        onItemClickListener.onItemClick(LinearListView.this, row, position, adapter.getItemId(position));
                    }
                });
            }
            addView(row);
        }
    }
}
