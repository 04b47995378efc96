/*
 * Single-method callback receiving a fragment's new state as an int.
 */
package com.lantalio.atom.bus.common.ui.fragment;

/**
 * Fragment状态发生改变时，通知相关人员
 */
public interface FragmentStateChangedObser {

	void onFragmentStateChanged(int newState);
}
