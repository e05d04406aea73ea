/*
 * Searches repair reports by keyword and shows them in a pull-to-refresh list that loads one page
 * at a time. The search button, the three preset status labels, pull-down refresh and a return
 * from the detail screen each start a first-page search through search, while pull-up asks for the
 * next page. Every request is answered on mHandler, which fills the shared items list and switches
 * between the list and the keyword panel. Tapping a row opens the detail screen with that row's
 * fields as extras.
 */
package com.selletix.jxtcloud.activity.old;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.SzhxyURLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.utils.ToastUtil;
import com.selletix.jxtcloud.view.listview.XListView;
import com.selletix.jxtcloud.web.http.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChuliBaozhangSearchActivity extends BaseActivity implements XListView.IXListViewListener{

	private Button tz_item_return_btn;
	private Button search_btn;
	private EditText notice_title;
	private TextView weichuli_tv,yichuli_tv,renmen_tv,yipingjia_tv;
	private XListView xListView;
	private LinearLayout keywork_ll;
	private BaseAdapter adapter;
	/**
	 * These counters and the results list are static, so every instance of this activity shares
	 * them and they keep their values when the activity is recreated.
	 */
	private static int start = 0;
    private static int refreshCnt = 0;
    private static int page = 0;
    private static int pageSize = 15;//每页加载条数
    private static ArrayList<Result> items = new ArrayList<Result>();
    /**
     * search sets this on each request and mHandler reads it when the reply arrives: true replaces
     * items and builds a new adapter, false appends to items and keeps the current adapter.
     */
    private boolean isInit;//是否初始加载数据
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chuli_baozhang_search);
		initView();
		tz_item_return_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		weichuli_tv.setOnClickListener(new TextViewListenner());
		yichuli_tv.setOnClickListener(new TextViewListenner());
		yipingjia_tv.setOnClickListener(new TextViewListenner());
		// A keyword that is empty after trimming only shows a toast, and no request is sent.
		search_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String keyword = notice_title.getText().toString().trim();
				if(TextUtils.isEmpty(keyword)){
					ToastUtil.msg("请输入关键字");
				}else{
					search(keyword , true);
				}
			}
		});
	}
	
	// 处理消息
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				int sizeBefore = items.size();
				try {
					if(isInit){
						items.clear();
					}
					Result r = (Result)msg.obj;
					if (r != null) {
					  // Rows are read only when the code is "1" and the object is a non-empty
					  // list. Each row map is wrapped in a new Result with code "1" so the adapter
					  // reads every row through getObject. Any other reply leaves items cleared or
					  // unchanged.
					  if(r.getCode().equals("1")){
						if(r.getObject() !=null && ((List<Object>)r.getObject()).size()>0){
							List<Object> l = (List<Object>)r.getObject();
							for(int i = 0; i<l.size() ; i++)
							{
								Map<String,Object> m = (Map<String,Object>)l.get(i);
								Result rs = new Result();
								rs.setCode("1");
								rs.setObject(m);
							    items.add(rs);
							}
						}
						
					  }
				    }
				} catch (Exception e) {
					// A failed cast stops the loop here and keeps the rows added before it.
					e.printStackTrace();
				}
				// A load-more that added no rows gives its page number back for the next attempt.
				if(!isInit && items.size() == sizeBefore){
					// Example: pages 1 and 2 are loaded and page 3 comes back empty, so page drops
					// from 3 to 2 and the next pull-up asks for page 3 again.
					page -= 1;
				}
				
				if(items!= null && items.size()>0){
					isShowxListView(true);
					ToastUtil.msg(0, "搜索完成");
				}else{
					isShowxListView(false);
					ToastUtil.msg(R.drawable.no_data , "找不到您要的数据,请重新输入");
				}
				// The adapter holds the same static items list, so appended rows appear after
				// notifyDataSetChanged without rebinding.
				if(isInit || adapter == null){
					adapter = new BaoZhangSearchAdapter(ChuliBaozhangSearchActivity.this, items);
					xListView.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
			} 
			// The loading dialog opened in search is closed for every message, whatever its what
			// value.
			hideLoadDialog();
		}
	};
	
	private void initView() {
		tz_item_return_btn = (Button)findViewById(R.id.tz_item_return_btn);
		search_btn = (Button)findViewById(R.id.search_btn);
		keywork_ll = (LinearLayout)findViewById(R.id.keywork_ll);
		weichuli_tv = (TextView)findViewById(R.id.weichuli_tv);
		yichuli_tv = (TextView)findViewById(R.id.yichuli_tv);
		yipingjia_tv = (TextView)findViewById(R.id.yipingjia_tv);
		xListView = (XListView)findViewById(R.id.xListView);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		notice_title = (EditText)findViewById(R.id.notice_title);
		renmen_tv = (TextView)findViewById(R.id.renmen_tv);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * true shows the results and hides the keyword panel and renmen_tv; false does the reverse.
	 */
	private void isShowxListView(boolean isShowing){
		if(isShowing){
			xListView.setVisibility(View.VISIBLE);
			keywork_ll.setVisibility(View.GONE);
			renmen_tv.setVisibility(View.GONE);
		}else{
			xListView.setVisibility(View.GONE);
			keywork_ll.setVisibility(View.VISIBLE);
			renmen_tv.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * A first-page search resets page to 0 before the increment, so its request carries pageNum 1,
	 * and each load-more adds one. The reply reaches mHandler as message 1.
	 */
	private void search(String keyword , boolean isInit){
		showLoadDialog();
		this.isInit = isInit;
		if(isInit)
			page = 0;
		page += 1;
		String url = SzhxyURLConfig.CHULI_BAOZHANG_SEARCH_URL;
		Map<String,Object> params = new HashMap<String, Object>(10);
		params.put("USER_CODE", Session.getSessionValue("user_code"));
		params.put("keyword", keyword);
		params.put("pageSize", pageSize);
		params.put("pageNum", page);
		HttpUtils.getDataResult(url, params, mHandler, 1);
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 123 is the request code used when a row opens the detail screen. A matching result code
        // reloads the first page for the keyword still in the box.
        if (requestCode==123&&resultCode==123) {
        	String keyword = notice_title.getText().toString().trim();
        	if(!TextUtils.isEmpty(keyword)){
				search(keyword , true);
        	}
        }
	}

	@Override
	public void onRefresh() {
		String keyword = notice_title.getText().toString().trim();
		if(TextUtils.isEmpty(keyword)){
			ToastUtil.msg("请输入关键字");
			// onLoad runs as soon as the request is sent, not when its reply arrives, so the pull
			// indicators stop before the data shows.
			onLoad();
		}else{
			search(keyword , true);
		   onLoad();
		}
	}

	@Override
	public void onLoadMore() {
		String keyword = notice_title.getText().toString().trim();
		if(TextUtils.isEmpty(keyword)){
			ToastUtil.msg("请输入关键字");
			onLoad();
		}else{
			search(keyword , false);
		    onLoad();
		}
	}
	
	private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime("加载中...");
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
	}
	
/**
 * Each preset label copies its own text into the search box before searching, so later refreshes,
 * load-mores and returns from the detail screen reuse that keyword.
 */
class TextViewListenner implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			String text = null;
			switch (view.getId()) {
			case R.id.weichuli_tv:
				text = weichuli_tv.getText().toString().trim();
				notice_title.setText(text);
				search(text , true);
				break;
			case R.id.yichuli_tv:
				text = yichuli_tv.getText().toString().trim();
				notice_title.setText(text);
				search(text , true);
				break;
			case R.id.yipingjia_tv:
				text = yipingjia_tv.getText().toString().trim();
				notice_title.setText(text);
				search(text , true);
				break;
				
			default:
				break;
			}
		}

	}

/**
 * Keeps a reference to the list it is given, which is the activity's items list. Changes that
 * mHandler makes show up after notifyDataSetChanged.
 */
class BaoZhangSearchAdapter extends BaseAdapter {
	
        private List<Result> items;

		private LayoutInflater inflater;

		public BaoZhangSearchAdapter(Context context, List<Result> items) {
			this.items = items;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		public void addItems(List<Result> item){
			this.items = item;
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
		public View getView(final int position, View view, ViewGroup parent) {
			final ViewHolder holder;
			// A row view is inflated once and its TextViews are cached in a ViewHolder tag;
			// recycled views reuse that holder.
			if (view == null) {
				view = inflater.inflate(R.layout.baozhang_item, null);
				holder = new ViewHolder();
				holder.txt_renyuan = (TextView) view
						.findViewById(R.id.txt_renyuan);
				holder.txt_shijian = (TextView) view
						.findViewById(R.id.txt_shijian);
				holder.txt_xiaoxi = (TextView) view
						.findViewById(R.id.txt_xiaoxi);
				holder.txt_zhuangtai = (TextView) view
						.findViewById(R.id.txt_zhuangtai);
				view.setTag(holder);
			} else
				holder = (ViewHolder) view.getTag();
			// The row map's values are read as strings. Every getView call also attaches a new
			// click listener that captures this map.
			final Map<String, String> r = (Map<String, String>) items.get(position).getObject();
			holder.txt_renyuan.setText(r.get("BXBXRY"));
			holder.txt_shijian.setText(r.get("BXSJ"));
			// 设置故障描述
			String text = r.get("BXGZMS") == null ? "" : r.get("BXGZMS").toString().trim();
			if (!TextUtils.isEmpty(text)) {
				// Descriptions longer than ten characters are cut: a 14-character text shows its
				// first 10 characters followed by "...". A missing or blank description shows a
				// placeholder.
				holder.txt_xiaoxi.setText(text.length() > 10 ? text.substring(0, 10) + "..." : text);
			} else
				holder.txt_xiaoxi.setText("[没有对故障进行描述]");
			// 改变状态背景
			String zt = r.get("BXWXZT") == null ? "" : r.get("BXWXZT").toString().trim();
			if (!TextUtils.isEmpty(zt)) {
				// Only the status "未处理" gets the noread shape, and any other non-empty status gets
				// the read shape. A blank status hides the badge.
				if (zt.equals("未处理".trim())) {
					holder.txt_zhuangtai
					.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.zhuangtai_noread_shape));
				} else {
					holder.txt_zhuangtai
					.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.zhuangtai_read_shape));
				}
				holder.txt_zhuangtai.setText(zt);
				holder.txt_zhuangtai.setVisibility(View.VISIBLE);
			}
			else {
				holder.txt_zhuangtai.setVisibility(View.GONE);
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					if( r != null){
						// Every key of the row map becomes a string extra, so the detail screen
						// receives the same field names the server returned.
						for (Map.Entry<String, String> entry : r.entrySet()) {  
							intent.putExtra(entry.getKey(), entry.getValue());
						}  
					}
					intent.setClass(ChuliBaozhangSearchActivity.this, ChuliBaozhangDetailActivity.class);
					ChuliBaozhangSearchActivity.this.startActivityForResult(intent, 123);
				}
			});
			return view;
		}

		class ViewHolder {
			TextView txt_shijian, txt_renyuan, txt_xiaoxi, txt_zhuangtai;

		}
	}

}
