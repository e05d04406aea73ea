package com.selletix.jxtcloud.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器：每行由 layoutId 填充，子类在 convert 中绑定数据。
 * The rows are kept in a copy of the given list: callers keep filling and clearing their own
 * (shared) list off screen, and the list view only sees the change when addItems hands it over.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mDatas;
	protected final int mItemLayoutId;

	public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		this.mContext = context;
		this.mDatas = new ArrayList<T>(mDatas);
		this.mItemLayoutId = itemLayoutId;
	}

	/**
	 * 替换全部数据并刷新（调用方传入的是累积后的完整列表，所以不能追加）
	 */
	public void addItems(List<T> items) {
		this.mDatas = new ArrayList<T>(items);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
		convert(viewHolder, getItem(position));
		return viewHolder.getConvertView();
	}

	public abstract void convert(ViewHolder helper, T item);
}
