/*
 * A switch drawn in code: a rounded track, blue when on and line-coloured when off, with a white
 * knob at the right or left end. Clicks flip the state through performClick and notify the
 * listener. setOnOff lets callers set the state with or without notifying. It asks for 50 by 30 dp
 * unless the parent imposes a size.
 */
package com.lantalio.atom.bus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.common.UIUtil;

public class SwitchButton extends View {

    public interface OnSwitchChangedListener {
        void OnSwitchChanged(SwitchButton view, boolean onOff);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean onOff;
    private OnSwitchChangedListener switchChangedListener;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setSwitchChangedListener(OnSwitchChangedListener listener) {
        switchChangedListener = listener;
    }

    /**
     * When notify is true the listener fires even if the value did not change.
     */
    public void setOnOff(boolean on, boolean notify) {
        onOff = on;
        invalidate();
        if (notify && switchChangedListener != null) {
            switchChangedListener.OnSwitchChanged(this, on);
        }
    }

    @Override
    public boolean performClick() {
        setOnOff(!onOff, true);
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(UIUtil.dip2px(50), widthMeasureSpec),
                resolveSize(UIUtil.dip2px(30), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        track.set(0, 0, getWidth(), getHeight());
        paint.setColor(getResources().getColor(onOff ? R.color.atom_bus_color_blue : R.color.atom_bus_color_line));
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(getResources().getColor(R.color.atom_bus_color_white));
        // The knob's center sits one radius in from the chosen end, and its radius is 2dp smaller
        // than the track's. At 30dp high the track radius is 15dp, so the knob is 26dp across.
        canvas.drawCircle(onOff ? getWidth() - radius : radius, radius, radius - UIUtil.dip2px(2), paint);
    }
}
