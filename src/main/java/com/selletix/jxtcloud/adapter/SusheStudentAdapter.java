/*
 * Fills one dormitory-member row per map in the list: name, the bed and class line, a remark, a
 * photo and a score summary. The score summary is built from the XML string given to the
 * constructor, matched to the row's XSID. An empty name turns the row into the "(空床位)"
 * placeholder, and the placeholder hides the remark and both buttons. The two buttons start
 * activities carrying the row's XSID and XMVVV, and the scoring button also carries FJID. Because
 * rows are recycled, every visibility, colour and listener is set again on each bind.
 */
package com.selletix.jxtcloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.base.XmlReader;
import com.selletix.jxtcloud.activity.PingFenActivity;
import com.selletix.jxtcloud.activity.event.ImageViewerListener1;
import com.selletix.jxtcloud.activity.old.LiShiPingFenActivity;
import com.selletix.jxtcloud.config.SzhxyURLConfig;
import com.selletix.jxtcloud.web.imageload.HttpImageLoader;

import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;

/**
 * 宿舍成员数据填充
 */
public class SusheStudentAdapter extends SimpleAdapter {
	private Context context;
	private List<Map<String, Object>> list;
	private String content;

	public SusheStudentAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, String content) {
		super(context, data, resource, from, to);
		// The same list is read by getView and by both click listeners, so its values under the
		// keys they read must be Strings.
		this.list = (List<Map<String, Object>>) data;
		this.context = context;
		this.content = content;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.sushe_chengyuan_item1, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.sushe_xs_xm);
			// The layout's own text colours are saved once at inflation. A recycled row whose
			// XBVVV is neither value is reset to them rather than keeping the previous row's
			// gender colour.
			holder.nameColors = holder.name.getTextColors();
			holder.remark = (TextView) convertView.findViewById(R.id.lxvv);
			holder.bedNumber = (TextView) convertView
					.findViewById(R.id.sushe_xs_cwbh);
			holder.sushe_xs_zongfen = (TextView) convertView
					.findViewById(R.id.sushe_xs_zongfen);
			holder.sushe_lishi = (Button) convertView
					.findViewById(R.id.sushe_lishi);
			holder.sushe_pingfen = (Button) convertView
					.findViewById(R.id.sushe_pingfen);

			holder.imageView1 = (ImageView) convertView
					.findViewById(R.id.imageView1);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String name = (String) list.get(position).get("XMVVV");
		String remark = (String) list.get(position).get("LXVV");
		// An empty name becomes the placeholder, and the later checks compare against that same
		// placeholder text.
		if (name.length() <= 0)
			name = "(空床位)".trim();
		holder.name.setText(name);
		holder.bedNumber.setText((String) list.get(position).get("CWBHV")
				+ "  " + (String) list.get(position).get("BJMCV"));

		// Both branches set visibility because a recycled view may still carry the previous row's
		// state.
		if (name.equals("(空床位)".trim())) {
			holder.sushe_lishi.setVisibility(View.GONE);
			holder.sushe_pingfen.setVisibility(View.GONE);
		} else {
			holder.sushe_lishi.setVisibility(View.VISIBLE);
			holder.sushe_pingfen.setVisibility(View.VISIBLE);
		}
		String imageid = "";
		imageid = (String) list.get(position).get("TPLJV");

		XmlReader xml = null;
		try {
			// The XML is parsed again on every bind. If parsing fails, xml stays null and the
			// score line is set to empty text.
			xml = new XmlReader(1, content);
		}catch (Exception e){
			e.printStackTrace();
		}

		String dongtaiData = "";
		if (xml != null) {
			// For each "title" node, the lookup key is "a" + XSID + KEY, and an empty or absent
			// value shows as "0". With XSID "7" and titles (KEY 1, TEXT A) and (KEY 2, TEXT B),
			// where only "a71" holds "5", the line becomes "A:5;B:0;".
			List<Node> list1 = xml.getChildList("title");
			if (list1 != null && list1.size() > 0) {
				for (Node node : list1) {
					String temp = "a"
							+ (String) list.get(position).get("XSID")
							+ XmlReader.getChildText(node, "KEY");
					String temp2;
					if (TextUtils.isEmpty(xml.getChildText(temp))) {
						temp2 = "0";
					} else {
						temp2 = xml.getChildText(temp);
					}
					dongtaiData = dongtaiData
							+ XmlReader.getChildText(node, "TEXT") + ":"
							+ temp2 + ";";
				}
			}
		}
		holder.sushe_xs_zongfen.setText(dongtaiData);

		String xb = (String) list.get(position).get("XBVVV");
		if (xb != null && xb.equals("男")) {
			holder.name.setTextColor(context.getResources().getColor(
					R.color.male_color));
		} else if (xb != null && xb.equals("女")) {
			holder.name.setTextColor(context.getResources().getColor(
					R.color.famele_color));
		} else {
			holder.name.setTextColor(holder.nameColors);
		}

		// The remark shows only when it is non-empty and the row is not the placeholder.
		if (remark != null && remark.length() > 0
				&& !name.equals("(空床位)".trim())) {
			holder.remark.setVisibility(View.VISIBLE);
			holder.remark.setText(remark);
		} else {
			holder.remark.setVisibility(View.GONE);
		}

		// New listeners are made on each bind so that a recycled view acts on its current
		// position.
		holder.sushe_lishi.setOnClickListener(new LishiOnClickListener(position));
		holder.sushe_pingfen
				.setOnClickListener(new PingfenOnClickListener(position));

		// The photo URL is the TPLJV value appended as fileName. The same URL is loaded into the
		// image and handed to the viewer opened on tap.
		String url = SzhxyURLConfig.SHOW_PHOTO_URL + "?fileName=" + imageid;
		HttpImageLoader.getImageLoader().displayImage(url, holder.imageView1,
				HttpImageLoader.defaultDisplayOptions());
		holder.imageView1.setOnClickListener(new ImageViewerListener1(context,
				Uri.parse(url)));
		return convertView;
	}

	/**
	 * Holds the views of one inflated row and is stored as its tag, so recycled rows skip
	 * findViewById.
	 */
	static class ViewHolder {
		TextView studentNumber;
		TextView name;
		ColorStateList nameColors;
		TextView bedNumber;
		TextView sushe_xs_XSID;
		TextView sushe_xs_FJID;
		TextView remark;
		TextView sushe_xs_zongfen;
		Button sushe_lishi;
		Button sushe_pingfen;

		ImageView imageView1;

	}

	/**
	 * Opens LiShiPingFenActivity with the XSID and XMVVV of the stored position. It reads the list
	 * at click time, not at bind time.
	 */
	class LishiOnClickListener implements View.OnClickListener {

		int position;

		public LishiOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(context, LiShiPingFenActivity.class);
			intent.putExtra("XSID", (String) list.get(position).get("XSID"));
			intent.putExtra("XMVVV", (String) list.get(position).get("XMVVV"));
			context.startActivity(intent);
		}
	}

	/**
	 * Opens PingFenActivity with XSID, FJID and XMVVV read from the list at the stored position
	 * when clicked.
	 */
	class PingfenOnClickListener implements View.OnClickListener {

		int position;

		public PingfenOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(context, PingFenActivity.class);
			intent.putExtra("XSID", (String) list.get(position).get("XSID"));
			intent.putExtra("FJID", (String) list.get(position).get("FJID"));
			intent.putExtra("XMVVV", (String) list.get(position).get("XMVVV"));
			context.startActivity(intent);
		}
	}

}
