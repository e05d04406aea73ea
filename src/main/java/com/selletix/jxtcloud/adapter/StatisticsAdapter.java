/*
 * Shows XML statistics nodes in two row kinds. A node whose "total" child has text gets the total
 * layout, showing "总计：" followed by its "money". Any other node, null included, shows "money" and
 * "time" side by side. getViewTypeCount and getItemViewType let the list recycle each kind
 * separately, so the view getView receives carries the matching holder.
 */
package com.selletix.jxtcloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.base.XmlReader;

import java.util.List;

import org.w3c.dom.Node;

/**
 * 基于统计设置的Adapter
 */
public class StatisticsAdapter extends BaseAdapter {

	private List<Node> items; //统计数据集合
	private Context context;

	public StatisticsAdapter(Context context,List<Node> items) {
		super();
		this.context = context;
		this.items = items;
	}

	public void addItems(List<Node> item) {
		this.items = item;
		if (item != null) {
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
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		// A null node or an empty "total" gives type 1; only a non-empty "total" gives type 0.
		int type;
		Node node = items.get(position);
		String total = "";
		if(node!=null){
			total = XmlReader.getChildText(node, "total");		
		}
		if(!TextUtils.isEmpty(total)){
			type = 0;
		}else{
			type = 1;
		}
		return type;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		ViewHolder1 holder1 = null;
		ViewHolder2 holder2 = null;
		
		Node node = items.get(position);
		String total = "";
		if(node!=null){
			total = XmlReader.getChildText(node, "total");		
		}
		// This repeats getItemViewType's rule. Both must agree, or a recycled view's tag would be
		// cast to the wrong holder.
		int type;
		if(!TextUtils.isEmpty(total)){
			type = 0;
		}else{
			type = 1;
		}

		if (view == null) {
			switch (type) {
			case 0:
				view = LayoutInflater.from(context).inflate(R.layout.item_statistics_total, null);
				holder1 = new ViewHolder1();
				holder1.textView1 = (TextView) view.findViewById(R.id.textView1);
				view.setTag(holder1);
				break;
			case 1:
				view = LayoutInflater.from(context).inflate(R.layout.item_statistics_common, null);
				holder2 = new ViewHolder2();
				holder2.textView1 = (TextView) view.findViewById(R.id.textView1);
				holder2.textView2 = (TextView) view.findViewById(R.id.textView2);
				view.setTag(holder2);
				break;
			default:
				break;
			}
		}else{
			switch (type) {
			case 0:
				holder1 = (ViewHolder1) view.getTag();
				break;
			case 1:
				holder2 = (ViewHolder2) view.getTag();
				break;
			default:
				break;
			}
		}
		
		switch (type) {
		case 0:
			// The total row displays the node's "money" child, not its "total" text.
			holder1.textView1.setText("总计："+XmlReader.getChildText(node, "money"));
			break;
		case 1:
			holder2.textView1.setText(XmlReader.getChildText(node, "money"));
			holder2.textView2.setText(XmlReader.getChildText(node, "time"));
			break;

		default:
			break;
		}

		return view;
	}

	class ViewHolder1 {
		TextView textView1;
	}
	
	class ViewHolder2 {
		TextView textView1;
		TextView textView2;
	}

}
