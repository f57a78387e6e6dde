/*
 * A minimal AdapterView that shows every adapter item in a single row. setAdapter registers a
 * DataSetObserver, and each change or invalidation calls fill(), which rebuilds all child views
 * and wires each one to performItemClick. onMeasure gives children their natural width and this
 * view's height, and onLayout places them side by side from x = 0. Views are never recycled, and
 * selection is not supported.
 */
package com.it.bio.utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays the adapter's views out left to right. A tap on one reaches the OnItemClickListener with
 * its position; views the adapter hides take no room.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter listAdapter) {
		// Unregistering the old adapter stops its data changes from refilling this view.
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = listAdapter;
		// listAdapter must be non-null, because it is registered at once.
		adapter.registerDataSetObserver(observer);
		fill();
	}

	private void fill() {
		// Every fill discards all children and asks the adapter for fresh views with no
		// convertView, so the cost grows with the item count.
		removeAllViewsInLayout();
		for (int i = 0; i < adapter.getCount(); i++) {
			// The index is copied into a final local so each click listener keeps its own
			// position.
			final int position = i;
			View child = adapter.getView(i, null, this);
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					performItemClick(v, position, adapter.getItemId(position));
				}
			});
			addViewInLayout(child, -1, new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT), true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Children are measured with unlimited width, so each takes its natural width, and with
		// exactly this view's measured height.
		int childHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					childHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Example: three visible children 80, 120 and 60 wide sit at x 0–80, 80–200 and 200–260. A
		// GONE child among them takes no room.
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
				x += child.getMeasuredWidth();
			}
		}
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}
}
