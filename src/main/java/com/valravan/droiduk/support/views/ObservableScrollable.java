/*
 * Marks a view that accepts one OnScrollChangedCallback for scroll change notifications.
 */
package com.valravan.droiduk.support.views;

public interface ObservableScrollable {
	public void setOnScrollChangedCallback(final OnScrollChangedCallback callback);
}
