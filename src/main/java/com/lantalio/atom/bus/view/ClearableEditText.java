/*
 * An EditText that shows a 20dp clear icon at its right end while it holds text, and empties
 * itself when that icon area is tapped. One internal TextWatcher refreshes the icon after every
 * change. It forwards all three callbacks to one optional listener and passes this view, so one
 * listener can serve several fields.
 */
package com.lantalio.atom.bus.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.lantalio.atom.bus.common.UIUtil;

public class ClearableEditText extends EditText {

    public interface TextChangedListener {
        void beforeTextChanged(ClearableEditText view, CharSequence s, int start, int count, int after);

        void onTextChanged(ClearableEditText view, CharSequence s, int start, int before, int count);

        void afterTextChanged(ClearableEditText view, Editable s);
    }

    private TextChangedListener textChangedListener;
    private final Drawable clearDrawable;

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The bounds must be set here because setCompoundDrawables draws each drawable at the
        // bounds it already has.
        clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        int size = UIUtil.dip2px(20);
        clearDrawable.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (textChangedListener != null) {
                    textChangedListener.beforeTextChanged(ClearableEditText.this, s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textChangedListener != null) {
                    textChangedListener.onTextChanged(ClearableEditText.this, s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
                if (textChangedListener != null) {
                    textChangedListener.afterTextChanged(ClearableEditText.this, s);
                }
            }
        });
        // Runs once here because text set from XML by the super constructor arrives before the
        // watcher is added.
        updateClearIcon();
    }

    public void setTextChangedListener(TextChangedListener listener) {
        textChangedListener = listener;
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        // The left, top and bottom drawables are kept, and only the right slot switches between
        // the clear icon and null.
        setCompoundDrawables(drawables[0], drawables[1], length() > 0 ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && length() > 0
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
