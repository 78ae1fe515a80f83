/* Stand-in for the PullToRefresh library (not served by any registry): the header's label. */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
	void setLastUpdatedLabel(CharSequence label);
}
