package com.selletix.jxtcloud.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.abase.BaseApplication;
import com.selletix.jxtcloud.activity.old.TzItemActivity;
import com.selletix.jxtcloud.bean.Result;

import java.util.List;
import java.util.Map;

public class NoticesAdapter extends BaseAdapter{

	private Context context;
	private List<Result> items;

	public NoticesAdapter(Context context,List<Result> items){
		this.items = items;
		this.context = context;
	}
	
	/**
	 * This replaces the whole list rather than appending to it, and it notifies only when the new
	 * list is non-null.
	 */
	public void addItems(List<Result> item) {
		this.items = item;
		if(item!= null){
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.activity_tz_data1, null);
			holder = new ViewHolder();
			holder.isSee = (ImageView) view.findViewById(R.id.isSee);
			holder.tz_item_title = (TextView) view.findViewById(R.id.tz_item_title);
			holder.tz_item_date = (TextView) view.findViewById(R.id.tz_item_date);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Each Result must hold a map whose "WDC_TITLE" and "ISSUE_DATE" values are Strings.
		Map<String,Object> itemData = (Map<String, Object>) items.get(position).getObject();
		String title = (String) itemData.get("WDC_TITLE");
		holder.tz_item_title.setText(title);
		view.setOnClickListener(new ItemClickListener(itemData,view));
		String dtime = (String) itemData.get("ISSUE_DATE");
		// Both branches set visibility, because a recycled row may carry the previous item's
		// state. An empty or missing date hides the field.
		if(!TextUtils.isEmpty(dtime)){
			holder.tz_item_date.setVisibility(View.VISIBLE);
			holder.tz_item_date.setText(dtime);
		}else{
			holder.tz_item_date.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread creating the adapter, and it
	 * forwards every message to BaseApplication.handlerNotReadTZ.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			BaseApplication.handlerNotReadTZ(msg);
		}
	};
	
	class ItemClickListener implements View.OnClickListener{

		private Map<String, Object> itemData;
		private View itemView;
		public ItemClickListener(Map<String, Object> itemData,View itemView){
			this.itemData = itemData;
			this.itemView = itemView;
		}
		@Override
		public void onClick(View v) {
			// The unread-count update is requested before the detail screen opens, and its result
			// comes back through the handler.
			BaseApplication.updateTZNotReadNum(handler);
			BaseActivity.intentActivity(context, TzItemActivity.class,itemData);
		}
	}
	
	class ViewHolder {
		ImageView isSee;
		TextView tz_item_title;
		TextView tz_item_date;
	}
}
