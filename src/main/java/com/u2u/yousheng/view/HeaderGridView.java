/*
 * Lets a GridView show full-width header rows above its items. addHeaderView wraps each view in a
 * FullWidthLayout and keeps it in a list. When headers exist, setAdapter wraps the caller's
 * adapter in a HeaderAdapter that gives each header a whole row of cells. onMeasure passes the
 * measured column count to that adapter, which resizes the header block and notifies the grid. The
 * grid and its adapter share the list of headers.
 */
package com.u2u.yousheng.view;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView that can show header views above its items. Each header spans the full width of its
 * row. Headers must be added before setAdapter.
 */
public class HeaderGridView extends GridView {
	private List<FullWidthLayout> headers = new ArrayList<FullWidthLayout>();

	public HeaderGridView(Context context) {
		super(context);
	}

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addHeaderView(View v) {
		// The grid lays out this wrapper, not the caller's view, which is what lets the header be
		// wider than a column.
		FullWidthLayout container = new FullWidthLayout(getContext());
		container.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		headers.add(container);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (headers.size() > 0) {
			super.setAdapter(new HeaderAdapter(adapter));
		} else {
			super.setAdapter(adapter);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The column count is only known after GridView has measured.
		ListAdapter adapter = getAdapter();
		// numColumns stays 1 until the first measure; a change here makes the adapter notify
		// again, and the grid lays out again with the right header block.
		if (adapter instanceof HeaderAdapter) {
			((HeaderAdapter) adapter).setNumColumns(getNumColumns());
		}
	}

	/**
	 * Header container whose width is the grid's inner width, not the column's, so it reaches
	 * over the other cells of its row.
	 */
	private class FullWidthLayout extends FrameLayout {
		public FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// A grid measured at 1080 px with 20 px of padding on each side makes every header
			// exactly 1040 px wide.
			int targetWidth = HeaderGridView.this.getMeasuredWidth()
					- HeaderGridView.this.getPaddingLeft()
					- HeaderGridView.this.getPaddingRight();
			if (targetWidth <= 0) {
				// The grid has not been measured yet; use the cell's width for now.
				targetWidth = MeasureSpec.getSize(widthMeasureSpec);
			}
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.EXACTLY);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * Invisible cell beside a header. It takes the header's height so the next row starts below
	 * the header.
	 */
	private static class PlaceHolderView extends View {
		private View header;

		public PlaceHolderView(Context context, View header) {
			super(context);
			this.header = header;
			setVisibility(View.INVISIBLE);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The height is whatever the header last measured, or 0 if it has not been measured
			// yet.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
		}
	}

	/**
	 * Puts each header in the first cell of its own row, then the inner adapter's items. Observers
	 * are also registered on the inner adapter, so its notifyDataSetChanged reaches the grid.
	 */
	private class HeaderAdapter implements ListAdapter {
		private final ListAdapter adapter;
		private final DataSetObservable observable = new DataSetObservable();
		/**
		 * Starts at 1 so positions work before the grid has measured; setNumColumns ignores 0 and
		 * negative counts.
		 */
		private int numColumns = 1;

		HeaderAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		void setNumColumns(int numColumns) {
			if (numColumns > 0 && this.numColumns != numColumns) {
				this.numColumns = numColumns;
				observable.notifyChanged();
			}
		}

		private int headerCells() {
			// 2 headers and 3 columns give 6 header cells. Positions 0 and 3 are the headers, 1,
			// 2, 4 and 5 are placeholders, and the inner adapter's item 0 sits at position 6.
			return headers.size() * numColumns;
		}

		@Override
		public int getCount() {
			return headerCells() + (adapter == null ? 0 : adapter.getCount());
		}

		@Override
		public Object getItem(int position) {
			if (position < headerCells()) {
				return null;
			}
			return adapter.getItem(position - headerCells());
		}

		@Override
		public long getItemId(int position) {
			if (position < headerCells()) {
				return -1;
			}
			return adapter.getItemId(position - headerCells());
		}

		@Override
		public boolean hasStableIds() {
			return adapter != null && adapter.hasStableIds();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position < headerCells()) {
				FullWidthLayout header = headers.get(position / numColumns);
				if (position % numColumns == 0) {
					return header;
				}
				// A new placeholder is made each time, since header cells are not recycled.
				return new PlaceHolderView(parent.getContext(), header);
			}
			return adapter.getView(position - headerCells(), convertView, parent);
		}

		@Override
		public int getItemViewType(int position) {
			if (position < headerCells()) {
				// Header cells are never recycled.
				return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
			}
			return adapter.getItemViewType(position - headerCells());
		}

		@Override
		public int getViewTypeCount() {
			// Header cells use ITEM_VIEW_TYPE_HEADER_OR_FOOTER, which lies outside the counted
			// types, so only the inner adapter's types are counted.
			return adapter == null ? 1 : adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return getCount() == 0;
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Header and placeholder cells are disabled, so not every item is enabled.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			// Header and placeholder positions report disabled, so the grid does not treat them as
			// clickable items.
			if (position < headerCells()) {
				return false;
			}
			return adapter.isEnabled(position - headerCells());
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Registering the same observer on both lets a column change and the inner adapter's
			// own changes both reach the grid.
			observable.registerObserver(observer);
			if (adapter != null) {
				adapter.registerDataSetObserver(observer);
			}
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			// Removed from both, mirroring register, so the inner adapter keeps no observer after
			// the grid lets go.
			observable.unregisterObserver(observer);
			if (adapter != null) {
				adapter.unregisterDataSetObserver(observer);
			}
		}
	}
}
