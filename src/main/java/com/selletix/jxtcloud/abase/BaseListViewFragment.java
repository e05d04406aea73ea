/*
 * Fragment counterpart of the paged list screen, built on an XListView whose refresh and load-more
 * callbacks reload page 1 or fetch the next page after a one-second delay. getDate moves the page
 * counter and calls the fecthData hook. A what 1 message to mHandler appends items to the adapter
 * and stops both list indicators. The layout is inflated once in onCreate and returned from
 * onCreateView. Static helpers start activities with extras copied from a map, from an XML node's
 * children, or from both.
 */
package com.selletix.jxtcloud.abase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.base.Function;
import com.selletix.jxtcloud.abase.base.XmlReader;
import com.selletix.jxtcloud.adapter.base.CommonAdapter;
import com.selletix.jxtcloud.view.listview.XListView;
import com.selletix.jxtcloud.view.listview.XListView.IXListViewListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BaseListViewFragment extends BaseFragment implements IXListViewListener{
	
	/**
	 * pageSize is shared by every fragment of this type; page and the items list belong to each
	 * fragment, so each keeps its own paging state.
	 */
	public static int pageSize = 10;
	public int page = 0;
	
	/**
	 * 滚动视图
	 */
	public XListView xListView;
	
	/**
	 * 数据集合
	 */
	public ArrayList<Node> items = new ArrayList<Node>();
	
	/**
	 * 数据适配器
	 */
	public CommonAdapter<Node> adapter;
	
	/**
	 * 界面描述
	 */
	public View contentView;
	
	/**
	 * 返回按钮
	 */
	public LinearLayout nav_left_ll;
	/**
	 * 导航文本
	 */
	public TextView nav_center_tv;
	/**
	 * 操作按钮
	 */
	public LinearLayout nav_right_ll;
	
	/**
	 * Same dispatch as the activity's handler: what 1 renders items and ends loading, and every
	 * message reaches handleOtherRequest and hides the dialog.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if(msg.what==1){
				showViewList(items);
				onLoad();
			};
			handleOtherRequest(msg);
			hideLoadDialog();
		};
	};
	
	public void handleOtherRequest(Message msg){}
	
	/**
	 * Runs from onCreate, before onCreateView, so it inflates the layout itself and looks views up
	 * in contentView. The fragment is attached by then, so getActivity is available.
	 */
	private void initView1() {
		setContentView(R.layout.public_listview_activity);
		nav_left_ll=(LinearLayout)contentView.findViewById(R.id.nav_left_ll);		
		nav_center_tv=(TextView)contentView.findViewById(R.id.nav_center_tv);
		nav_right_ll=(LinearLayout)contentView.findViewById(R.id.nav_right_ll);
		xListView=(XListView)contentView.findViewById(R.id.xListView);
		xListView.setXListViewListener(this);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
		initView();
	};
	
	public void initView(){}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView1();
		try {
			showLoadDialog();
			getDate(true);			
		} catch (Exception e) {
			e.printStackTrace();
		}
	};
	
	/**
	 * isInit true gives page 1 and an empty items list; false gives page plus one. Starting from
	 * page 1, three load-mores fetch page 4.
	 */
	public void getDate(boolean isInit){
		if(isInit){
			page=1;
			items.clear();
		}else{
			page++;
		}
		fecthData();
	}
	
	/**
	 * 抓取数据
	 */
	public void fecthData(){}
	
	public void showViewList(List<Node> rs) {
		if (adapter == null) {
			getAdapter();
			xListView.setAdapter(adapter);
		}
		adapter.addItems(rs);
	};
	
	public void getAdapter(){}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returns the view inflated in onCreate; nothing is inflated here.
		return  contentView;
	}
	
	/**
	 * Inflates only once, so later calls with another layout id are ignored while contentView is
	 * set.
	 */
	public void setContentView(int res){
		if(contentView==null){			
			contentView=LinearLayout.inflate(getActivity(), res, null);
		}
	}

	@Override
	public void onRefresh() {
		showLoadDialog();
		// The fetch is deferred by 1000 ms through mHandler and runs on that handler's thread.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				getDate(true);
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		showLoadDialog();
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				getDate(false);
			}
		}, 1000);
	}
	
	/**
	 * Stops both indicators, whichever one started, and stamps the current time.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(Function.getDateFormatString(new Date(),"yyyy-MM-dd HH:mm:ss"));
	}
	
	/**
	 * A null result code makes intentActivityForResult use plain startActivity.
	 */
	public void intentActivity(Class activityClass,Map<String, String> m){
		intentActivityForResult(activityClass, m, null);
	};
	
	public void intentActivityForResult(Class activityClass,Map<String, String> m,Integer resultCode){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Each map entry becomes an extra under the same key. A null or empty map yields an intent
		// with an empty bundle.
		if(m!=null&&m.size()>0){
			Set<String> set = m.keySet();
			Iterator<String> i = set.iterator();
			while (i.hasNext()) {
				String key = i.next();
				bundle.putSerializable(key, 	m.get(key));
			}
		}
		intent.putExtras(bundle);
		intent.setClass(getActivity(), activityClass);
		if(resultCode==null)
			startActivity(intent);
		else startActivityForResult(intent, resultCode);
	}


	/**
	 * Adds one extra per child node, keyed by its name and valued by XmlReader.getChildText for
	 * that name. Repeated names overwrite the same key.
	 */
	public static void intentActivityByNode(Context packageContext,Class<?> cls,Node node) {
		Intent intent = new Intent();
		intent.setClass(packageContext, cls);
		Bundle bundle = new Bundle();
		NodeList list = node.getChildNodes();
		if(list!=null&&list.getLength()>0){
			for(int i=0;i<list.getLength();i++){
				bundle.putSerializable(list.item(i).getNodeName(),XmlReader.getChildText(node, list.item(i).getNodeName()));
			}
		}
		intent.putExtras(bundle);
		packageContext.startActivity(intent);
	}

	/**
	 * Map entries are added after the node's children, so a map key equal to a child name
	 * overrides it. Values are cast to Serializable, so a non-serializable value throws
	 * ClassCastException.
	 */
	public static void intentActivityByNodeAndMap(Context packageContext,Class<?> cls,Node node, Map<String, Object> map) {
		Intent intent = new Intent();
		intent.setClass(packageContext, cls);
		Bundle bundle = new Bundle();
		NodeList list = node.getChildNodes();
		if(list!=null&&list.getLength()>0){
			for(int i=0;i<list.getLength();i++){
				bundle.putSerializable(list.item(i).getNodeName(),XmlReader.getChildText(node, list.item(i).getNodeName()));
			}
		}
		if(map!=null&&map.size()>0){
			for (Entry<String, Object> mm : map.entrySet()) {
				bundle.putSerializable(mm.getKey(), (Serializable) mm.getValue());
			}
		}
		intent.putExtras(bundle);
		packageContext.startActivity(intent);
	}

	/**
	 * Builds the same extras as the method above. packageContext must be a FragmentActivity, since
	 * it is cast in order to start the activity for a result under requestCode.
	 */
	public static void intentActivityByNodeAndMapForResult(Context packageContext,Class<?> cls,Node node, Map<String, Object> map,int requestCode) {
		Intent intent = new Intent();
		intent.setClass(packageContext, cls);
		Bundle bundle = new Bundle();
		NodeList list = node.getChildNodes();
		if(list!=null&&list.getLength()>0){
			for(int i=0;i<list.getLength();i++){
				bundle.putSerializable(list.item(i).getNodeName(),XmlReader.getChildText(node, list.item(i).getNodeName()));
			}
		}
		if(map!=null&&map.size()>0){
			for (Entry<String, Object> mm : map.entrySet()) {
				bundle.putSerializable(mm.getKey(), (Serializable) mm.getValue());
			}
		}
		intent.putExtras(bundle);
		((FragmentActivity) packageContext).startActivityForResult(intent, requestCode);
	}
}
