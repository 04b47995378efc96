/*
 * Base for view holders that build their root view once, tag it with the holder, and redraw it
 * from a data object. The constructor runs initView and then setOnClickListener, so both subclass
 * hooks run before subclass field initializers; setData stores the info and calls refreshView only
 * when it is non-null.
 */
package com.lantalio.atom.bus.base;

import android.content.Context;
import android.view.View;

import com.lantalio.atom.bus.common.UELogManager;

public abstract class BusBaseHolder<UIInfo> implements View.OnClickListener {
	protected View mRootView;
	protected Context mContext;
	protected UIInfo mInfo;

	/**
	 * Passes a null context, so initView sees mContext as null.
	 */
	public BusBaseHolder() {
		this(null);
	}

	public BusBaseHolder(Context context) {
		mContext = context;
		mRootView = initView();
		mRootView.setTag(this);

		setOnClickListener();
	}

	protected abstract View initView();

	public abstract void refreshView();
	
	public void setOnClickListener() {
		
	};

	public final void setData(UIInfo info) {
		mInfo = info;

		if (mInfo != null) {
			refreshView();
		}
	}

	public UIInfo getData() {
		return mInfo;
	}

	public View getRootView() {
		return mRootView;
	}

	@Override
	public void onClick(View v) {
		UELogManager.getInstance().onClick(v);
	}
	
    /**
     * When attached, the parent container is hidden instead of the root.
     */
    public void hideSelf() {
        View root= getRootView();
        if (root.getParent() != null) {
            View parent= (View) root.getParent();
            parent.setVisibility(View.GONE);
        } else {
            root.setVisibility(View.GONE);
        }
    }

    public void showSelf() {
        View root= getRootView();
        if (root.getParent() != null) {
            View parent= (View) root.getParent();
            parent.setVisibility(View.VISIBLE);
        }

        root.setVisibility(View.VISIBLE);
    }

}
