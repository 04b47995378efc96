/*
 * Base for fragment-owned view holders: the constructor stores the fragment, builds the root view
 * through initView and tags it with the holder, and setData redraws via refreshView only for
 * non-null info. Unlike BusBaseHolder, no click hook runs from the constructor, and empty onCreate
 * and onDestroy are provided for subclasses.
 */
package com.lantalio.atom.bus.common.ui;

import android.view.View;

import com.lantalio.atom.bus.common.UELogManager;
import com.lantalio.atom.bus.fragment.BaseBusFragmentWithTitleBar;

public abstract class TrainBaseHolder<UIInfo> implements View.OnClickListener {
	protected View mRootView;
	protected BaseBusFragmentWithTitleBar mFragment;
	protected UIInfo mInfo;
	protected UIInfo mOldInfo;

	public TrainBaseHolder(BaseBusFragmentWithTitleBar fragment) {
		super();
		mFragment = fragment;
		mRootView = initView();
		mRootView.setTag(this);
	}

	protected abstract View initView();

	public abstract void refreshView();

	public final void setData(UIInfo info) {
		// mOldInfo holds the previous value only while refreshView runs, so it can compare old and
		// new data; it is cleared afterwards, so reading it elsewhere gives null.
		mOldInfo = mInfo;
		mInfo = info;

		if (mInfo != null) {
			refreshView();
		}

		mOldInfo = null;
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

	public void onDestroy() {

	}

	public void onCreate() {

	}

	protected void hideSelf() {
		View root = getRootView();
		if (root.getParent() != null) {
			View parent = (View) root.getParent();
			parent.setVisibility(View.GONE);
		}else{
			root.setVisibility(View.GONE);
		}
	}

	protected void showSelf() {
		View root = getRootView();
		if (root.getParent() != null) {
			View parent = (View) root.getParent();
			parent.setVisibility(View.VISIBLE);
		}

		root.setVisibility(View.VISIBLE);
	}

}
