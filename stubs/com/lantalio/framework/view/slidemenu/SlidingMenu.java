/** Stand-in for the host framework's sliding menu (com.lantalio.framework.view.slidemenu): the content with a behind view shown over it on toggle(). */
package com.lantalio.framework.view.slidemenu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int TOUCHMODE_NONE = 2;

    private View content;
    private View menu;
    private int mode = LEFT;
    private int behindWidth = LayoutParams.MATCH_PARENT;
    private int behindOffset;
    private OnClosedListener onClosedListener;

    public interface OnClosedListener {
        void onClosed();
    }

    public SlidingMenu(Context context) {
        super(context);
    }

    public void setContent(View view) {
        if (content != null) {
            removeView(content);
        }
        content = view;
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        if (menu != null) {
            removeView(menu);
        }
        menu = view;
        view.setVisibility(GONE);
        addView(view);
        layoutMenu();
    }

    public void toggle() {
        if (isMenuShowing()) {
            menu.setVisibility(GONE);
            if (onClosedListener != null) {
                onClosedListener.onClosed();
            }
        } else if (menu != null) {
            menu.setVisibility(VISIBLE);
        }
    }

    public boolean isMenuShowing() {
        return menu != null && menu.getVisibility() == VISIBLE;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        onClosedListener = listener;
    }

    public void setBehindWidth(int width) {
        behindWidth = width;
        behindOffset = 0;
        layoutMenu();
    }

    public void setBehindOffsetRes(int res) {
        behindWidth = LayoutParams.MATCH_PARENT;
        behindOffset = getResources().getDimensionPixelSize(res);
        layoutMenu();
    }

    public void setMode(int mode) {
        this.mode = mode;
        layoutMenu();
    }

    private void layoutMenu() {
        if (menu == null) {
            return;
        }
        LayoutParams lp = new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT, mode == RIGHT ? Gravity.END : Gravity.START);
        if (mode == RIGHT) {
            lp.leftMargin = behindOffset;
        } else {
            lp.rightMargin = behindOffset;
        }
        menu.setLayoutParams(lp);
    }

    public void setShadowWidthRes(int res) {
    }

    public void setShadowDrawable(int res) {
    }

    public void setShadowWidth(int width) {
    }

    public void setTouchModeAbove(int mode) {
    }

    public void setBehindScrollScale(float scale) {
    }

    public void setFadeEnabled(boolean enabled) {
    }
}
