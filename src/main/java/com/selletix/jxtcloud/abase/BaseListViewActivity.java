/*
 * Base screen for paged lists: a pull-to-refresh scroll view wraps a non-scrolling list. Pulling
 * from the top reloads page 1, and pulling from the bottom asks for the next page. Both paths go
 * through getData, which resets or advances the page counter and then calls the fecthData hook. A
 * message with what 1 sent to mHandler then appends the items field to the adapter and closes the
 * refresh indicator. Subclasses fill in initView, fecthData, getAdapter and handleOtherRequest.
 */
package com.selletix.jxtcloud.abase;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.base.Function;
import com.selletix.jxtcloud.adapter.base.CommonAdapter;
import com.selletix.jxtcloud.utils.PopuptWindowUtil;
import com.selletix.jxtcloud.view.listview.NoScrollListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Node;

public class BaseListViewActivity extends BaseActivity{
	
	public HorizontalScrollView hsv;
	public LinearLayout hsv_ll;
	public PullToRefreshScrollView scrollView;
	public NoScrollListView noScrollListView;
	/**
	 * Each screen holds its own list. A reload empties only that screen's list.
	 */
	public ArrayList<Node> items = new ArrayList<Node>();
	public CommonAdapter<Node> adapter;

	
	/**
	 * A Handler built with no arguments uses the looper of the thread that creates the activity.
	 * Only what 1 renders the list. handleOtherRequest and hideLoadDialog run for every message,
	 * so any message dismisses the loading dialog.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if(msg.what==1){
				showViewList(items);
				onLoad();
			}
			handleOtherRequest(msg);
			hideLoadDialog();
		};
	};
	
	/**
	 * Called for every message, including what 1, before the dialog is hidden; the default does
	 * nothing.
	 */
	public void handleOtherRequest(Message msg){}
	
	/**
	 * Looks up the navigation and list views in public_listview_activity, so it must run after
	 * setContentView, as onCreate does. The horizontal strip starts hidden.
	 */
	private void initView1() {		
		nav_left_ll=(LinearLayout)findViewById(R.id.nav_left_ll);		
		nav_center_tv=(TextView)findViewById(R.id.nav_center_tv);
		nav_right_ll=(LinearLayout)findViewById(R.id.nav_right_ll);
		hsv=(HorizontalScrollView)findViewById(R.id.hsv);
		hsv_ll=(LinearLayout)findViewById(R.id.hsv_ll);
		hsv.setVisibility(View.GONE);
		scrollView=(PullToRefreshScrollView)findViewById(R.id.pullScroll);
		scrollView.setScrollingWhileRefreshingEnabled(true);
		// BOTH allows pulls from either edge; onRefresh tells them apart by the current mode.
		scrollView.setMode(Mode.BOTH);
		scrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// A top pull reloads from page 1; a bottom pull relabels the footer and fetches
				// the next page.
				if(refreshView.getCurrentMode() == Mode.PULL_FROM_START){
					showLoadDialog();
					getData(true);
				}else if (refreshView.getCurrentMode() == Mode.PULL_FROM_END) {
					refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
					refreshView.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
					showLoadDialog();
					getData(false);
				}
				
			}
		});
		scrollView.setOnPullEventListener(new OnPullEventListener<ScrollView>() {

			@Override
			public void onPullEvent(PullToRefreshBase<ScrollView> refreshView,
					State state, Mode direction) {
				if(state==State.PULL_TO_REFRESH){
				}
				
			}
		});
		noScrollListView=(NoScrollListView)findViewById(R.id.mylistView);
		// Called last so that subclass setup sees every bound view.
		initView();
	};
	
	public void initView(){}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_listview_activity);
		initView1();
		// Initial load of page 1. An exception from the subclass fetch is only printed, so
		// creation still completes.
		try {
			showLoadDialog();
			getData(true);			
		} catch (Exception e) {
			e.printStackTrace();
		}
	};
	
	/**
	 * isInit true sets page to 1 and empties items; false increments page. After the first load,
	 * for example, two bottom pulls request page 3. The fetch hook runs in both cases.
	 */
	public void getData(boolean isInit){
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
	
	/**
	 * On the first call, getAdapter must assign the adapter field, which is then attached to the
	 * list and dereferenced right after. Later calls only append rs.
	 */
	public void showViewList(List<Node> rs) {
		if (adapter == null) {
			getAdapter();
			noScrollListView.setAdapter(adapter);
		}
		adapter.addItems(rs);
	};
	
	public void getAdapter(){}
	
	@Override
	public void onReturn(View v) {
		onBackPressed();
	}

	/**
	 * Ends the refresh begun in onRefresh and stamps the current time as the last-updated label.
	 */
	public void onLoad() {
		scrollView.onRefreshComplete();
		scrollView.getLoadingLayoutProxy().setLastUpdatedLabel(
				Function.getDateFormatString(new Date(),"yyyy-MM-dd HH:mm:ss")); // 刚下拉时，显示的提示

	}
	
	/**
	 * Styles tv1 as a centered single-line label truncated at the end. Only the first positive
	 * drawable id in the order left, top, right, bottom is applied: left 0, top 7 and right 9
	 * gives only the top image. Each image gets bounds at its minimum size, which
	 * setCompoundDrawables needs in order to draw it. The size is fixed at 200 by 80 pixels with
	 * weight 17.
	 */
	public void setTextViewParams(TextView tv1, int DrawableBackgroundId,
			int DrawableLeftId, int DrawableTopId, int DrawableRightId, int DrawableBottomId) {
		
		tv1.setGravity(Gravity.CENTER); 
		tv1.setEllipsize(TruncateAt.END);
		tv1.setPadding(5, 8, 5, 8);
		tv1.setSingleLine(true);
		
		if (DrawableLeftId > 0) {
			Drawable img = this.getResources().getDrawable(DrawableLeftId);
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			// 设置图片在上下左右，然后设置图片与文字之间的边距
			tv1.setCompoundDrawables(img, null, null, null);
			tv1.setCompoundDrawablePadding(2);
		} else if (DrawableTopId > 0) {
			Drawable img = this.getResources().getDrawable(DrawableTopId);
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			tv1.setCompoundDrawables(null, img, null, null);
			tv1.setCompoundDrawablePadding(2);
		} else if (DrawableRightId > 0) {
			Drawable img = this.getResources().getDrawable(DrawableRightId);
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			tv1.setCompoundDrawables(null, null, img, null);
			tv1.setCompoundDrawablePadding(2);
		} else if (DrawableBottomId > 0) {
			Drawable img = this.getResources().getDrawable(DrawableBottomId);
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			tv1.setCompoundDrawables(null, null, null, img);
			tv1.setCompoundDrawablePadding(2);
		}
		
		tv1.setBackgroundResource(DrawableBackgroundId);
		LayoutParams layoutParams = new LayoutParams(200, 80, 17f);
		layoutParams.setMargins(5, 5, 5, 0);
		tv1.setLayoutParams(layoutParams);
		
	}
	
	/**
	 * Builds a popup through PopuptWindowUtil from v and the inflated item_popip view. Both
	 * buttons show a toast, but only the second closes the popup. Returns whether the popup is
	 * showing right after creation.
	 */
	public boolean initPopWindow(View v){
		View view = LayoutInflater.from(this).inflate(R.layout.item_popip, null, false);
		Button btn_xixi = (Button) view.findViewById(R.id.btn_xixi);
		Button btn_hehe = (Button) view.findViewById(R.id.btn_hehe);
		final PopupWindow popupWindow = PopuptWindowUtil.createPopupWindow(this, v, view, 0.1f);
		
		btn_xixi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(BaseListViewActivity.this, "你点击了嘻嘻~", Toast.LENGTH_SHORT).show();
			}
		});
		btn_hehe.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(BaseListViewActivity.this, "你点击了呵呵~", Toast.LENGTH_SHORT).show();
				PopuptWindowUtil.closePopupWindow(BaseListViewActivity.this, popupWindow);
			}
		});
		
		return popupWindow.isShowing();
	}
}
