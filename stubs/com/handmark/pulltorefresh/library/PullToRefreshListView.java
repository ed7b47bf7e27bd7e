// Stand-in for Android-PullToRefresh's PullToRefreshListView: a ListView with one non-selectable header row; scrolling to its end pulls up.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		ListView listView = new InternalListView(context);
		listView.addHeaderView(new FrameLayout(context), null, false);
		return listView;
	}

	private class InternalListView extends ListView {

		private boolean mAtEnd;

		InternalListView(Context context) {
			super(context);
		}

		@Override
		protected void onScrollChanged(int l, int t, int oldl, int oldt) {
			super.onScrollChanged(l, t, oldl, oldt);
			boolean atEnd = getFirstVisiblePosition() > 0 && getChildCount() > 0 && !canScrollList(1);
			if (atEnd && !mAtEnd) {
				onScrolledToEnd();
			}
			mAtEnd = atEnd;
		}
	}
}
