/*
 * Arranges buttons in a vertical stack of horizontal rows with colum cells each, every cell
 * weighted 1.0. btnList keeps the buttons in order and is the source for layout:
 * addBizRecommedButton extends the last row in place, refreshView rebuilds all rows from the list,
 * and removeViewByTags filters the list before rebuilding. Invisible placeholder buttons fill the
 * spare cells of a partial row.
 */
package com.lantalio.atom.bus.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class BizRecommedLayout extends LinearLayout {
    private LinearLayout cLayout;

    /**
     * Every row calculation divides by this value or takes the remainder, so 0 throws
     * ArithmeticException. A new value only applies to existing rows once refreshView runs.
     */
    private int colum = 3;

    private final ArrayList<BizRecommedButton> btnList = new ArrayList<BizRecommedButton>();

    public BizRecommedLayout(Context context) {
        super(context);
        init();
    }

    public BizRecommedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public int getColum() {
        return colum;
    }

    public void setColum(int colum) {
        this.colum = colum;
    }

    public void init() {
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Works from the count before the add, and a new row starts when that count is a multiple of
     * colum. Example with colum 3 and four buttons: the two placeholders left in row two are
     * removed, the button is added, and one placeholder fills the last cell. While fewer than
     * colum buttons exist, no placeholders are added.
     */
    public void addBizRecommedButton(BizRecommedButton view) {

        LayoutParams l = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        if (btnList.size() % colum == 0) {
            cLayout = new LinearLayout(getContext());
            cLayout.setLayoutParams(l);
            cLayout.setOrientation(LinearLayout.HORIZONTAL);
            addView(cLayout, l);
        }

        // 移除上一次补位用的占位按钮
        if (!(btnList.size() % colum == 0 || btnList.size() / colum == 0)) {
            for (int i = 0; i < colum - btnList.size() % colum; i++) {
                cLayout.removeViewAt(cLayout.getChildCount() - 1);
            }
        }

        view.setAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));

        btnList.add(view);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(BitmapHelper.dip2px(0), LayoutParams.WRAP_CONTENT,
                1.0f);

        cLayout.addView(view, params);

        // 用不可见的按钮补满当前行
        if (!(btnList.size() % colum == 0 || btnList.size() / colum == 0)) {
            for (int i = 0; i < colum - btnList.size() % colum; i++) {

                BizRecommedButton tempView = new BizRecommedButton(getContext());
                tempView.setVisibility(View.INVISIBLE);

                cLayout.addView(tempView, new LinearLayout.LayoutParams(BitmapHelper.dip2px(0), LayoutParams.WRAP_CONTENT,
                        1.0f));
            }
        }
    }

    /**
     * Also forgets every button; refreshView calls the superclass directly so that btnList
     * survives.
     */
    @Override
    public void removeAllViews() {
        super.removeAllViews();

        if (btnList != null) {
            btnList.clear();
        }
    }

    /**
     * 移除一些快捷按钮
     *
     * @param tags 需要移除的按钮标记
     */
    public void removeViewByTags(String... tags) {
        // Removes each button whose tag equals any non-empty tag given, then rebuilds even if
        // nothing matched; passing no tags returns without a rebuild.
        if (ArrayUtils.isEmpty(tags)) return;

        if (!ArrayUtils.isEmpty(btnList)) {

            final Iterator<BizRecommedButton> iterator = btnList.iterator();

            while (iterator.hasNext()) {
                BizRecommedButton btn = iterator.next();

                if (btn != null) {
                    for (String tag : tags) {
                        if (TextUtils.isEmpty(tag)) continue;

                        if (tag.equals(btn.getTag())) {
                            iterator.remove();
                            break;
                        }
                    }
                }
            }
        }

        refreshView();
    }

    /**
     * Keeps btnList and lays out ceil(size / colum) rows. For example, 5 buttons with colum 3 give
     * 2 rows, and the second holds two buttons and one placeholder. Unlike incremental adds, a
     * short first row is padded here too.
     */
    public void refreshView() {

        super.removeAllViews();

        if (ArrayUtils.isEmpty(btnList)) return;

        int rows = 0;

        if (btnList.size() % colum == 0) {
            rows = btnList.size() / colum;
        } else {
            rows = btnList.size() / colum + 1;
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT,
                1.0f);

        for (int i = 0; i < rows; i++) {

            cLayout = new LinearLayout(getContext());

            cLayout.setOrientation(LinearLayout.HORIZONTAL);

            addView(cLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            for (int j = 0; j < colum; j++) {

                if (colum * i + j < btnList.size()) {
                    BizRecommedButton bizRecommedButton = btnList.get(colum * i + j);
                    // A view can have only one parent, so the button's old row is cleared first;
                    // its other buttons are re-added as the loop reaches them.
                    if (bizRecommedButton.getParent() != null) {
                        ViewGroup viewGroup = (ViewGroup) bizRecommedButton.getParent();
                        if (viewGroup != null) {
                            viewGroup.removeAllViewsInLayout();
                        }
                    }
                    cLayout.addView(bizRecommedButton, params);
                } else {
                    BizRecommedButton btn = new BizRecommedButton(getContext());
                    btn.setVisibility(View.INVISIBLE);
                    cLayout.addView(btn, params);
                }
            }
        }
    }
}
