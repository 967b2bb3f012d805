/*
 * Base list adapter that keeps the context, the data list and an inflater for subclasses;
 * subclasses supply getView and read rows by position.
 */
package com.u2u.yousheng.apdater;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 适配器基类，直接持有调用者传入的list（不复制），
 * 调用者修改list后调用notifyDataSetChanged即可刷新
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	protected Context context;

	protected List<T> data;

	protected LayoutInflater layoutInflater;

	public MyBaseAdapter(Context context, List<T> data) {
		this.context = context;
		this.data = data;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view shows nothing instead of failing.
		return data == null ? 0 : data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift when items are inserted or removed.
		return position;
	}
}
