/*
 * Callback receiving two integer values when scrolling changes.
 */
package com.valravan.droiduk.support.views;

public interface OnScrollChangedCallback {
	void onScroll(int l, int t);
}
