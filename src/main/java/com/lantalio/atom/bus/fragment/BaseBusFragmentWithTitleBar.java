/*
 * Fragment base that inflates a vertical title-bar layout and appends the subclass's content view
 * beneath the title, filling the remaining height.
 */
package com.lantalio.atom.bus.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.bus.R;

/**
 * 带标题栏的Fragment：标题下面是子类的内容
 */
public abstract class BaseBusFragmentWithTitleBar extends Fragment {
    private TextView tv_title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.atom_bus_fragment_with_title_bar, container, false);
        tv_title = (TextView) root.findViewById(R.id.atom_bus_tv_fragment_title);
        // Height 0 with weight 1 makes the content take all space left after the title bar inside
        // the LinearLayout root.
        root.addView(onCreateContentView(inflater, root),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    protected abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container);

    /**
     * Usable only after onCreateView has bound tv_title; subclasses may call it from
     * onCreateContentView because the title is bound first.
     */
    public void setTitle(String title) {
        tv_title.setText(title);
    }
}
