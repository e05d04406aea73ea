/*
 * Loads and lists knowledge articles for one category, chosen by the type string given to the
 * constructor, with pull-to-refresh and load-more on an XListView. onCreate inflates the view and
 * requests page one. The list's refresh and load-more callbacks request page one or the next page
 * after a one-second delay. getData sends the page, the school id from Session and the category
 * label to HttpUtils.getScrollData along with items and mHandler. On message what 1, the handler
 * renders items and resets the list header and footer.
 */
package com.selletix.jxtcloud.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseFragment;
import com.selletix.jxtcloud.abase.base.Function;
import com.selletix.jxtcloud.adapter.ZixunAdapter;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.view.listview.XListView;
import com.selletix.jxtcloud.web.http.HttpUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资讯知识界面
 */
public class ZiXunFragment extends BaseFragment implements XListView.IXListViewListener {
	/**
	 * Each tab instance keeps its own page and items; only pageSize is shared.
	 */
	public int page = 0;//当前页
	public static int pageSize = 10;//每页显示条数
	public ArrayList<Result> items = new ArrayList<Result>();
	private ZixunAdapter adapter;

	/**
	 * These are the keys MainFragmentZixun passes in; getData maps each one to the category label
	 * sent as the type parameter.
	 */
	public static final String XIAOYUAN = "XIAOYUAN";
	public static final String JIAOYU = "JIAOYU";
	public static final String YINSHI = "YINSHI";
	public static final String SHENGHUO = "SHENGHUO";

	private String type;
	/**
	 * Leaves type null, in which case getData sends no type parameter.
	 */
	public ZiXunFragment(){
	}
	@SuppressLint("ValidFragment")
	public ZiXunFragment(String type){
		this.type = type;
	}

	private void initView() {
		setContentView(R.layout.zixun_fragment);
		xListView = (XListView)contentView.findViewById(R.id.xListView);
		xListView.setXListViewListener(this);

		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        try {
            showLoadDialog();getData(true, type);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 获取网络数据
     * @param isInit 是否是初始化，true 是，false 否
     */
    private void getData(boolean isInit,String type) {

        // On reload page returns to 1 and items is emptied; each load-more then moves to page 2, 3
        // and so on.
        if (isInit) {
            page = 1;
            items.clear();
        } else
            page++;

        Map<String, Object> params = new HashMap<String, Object>(
                10);
        params.put("pageIndex", page);
        params.put("pageSize", pageSize);
        params.put("school_id", Session.getSessionValue("school_id"));

	    // An empty, null or unrecognised type matches none of these branches, so the request
	    // carries only page, pageSize and school_id.
	    if(!TextUtils.isEmpty(type) && type.equals(XIAOYUAN)){//类型 校园
		    params.put("type","校园新闻");
	    }else if(!TextUtils.isEmpty(type) && type.equals(JIAOYU)){//类型 教育
		    params.put("type","教育方法");
	    }else if(!TextUtils.isEmpty(type) && type.equals(YINSHI)){//类型 饮食
		    params.put("type","饮食常识");
	    }else if(!TextUtils.isEmpty(type) && type.equals(SHENGHUO)){//类型 生活
		    params.put("type","日常生活小常识");
	    }

	    HttpUtils.getScrollData(URLConfig.getKnowledgeUrl(), params, items, mHandler);
    }
    private Handler mHandler = new Handler() {// 创建一个Handler的子类对象，目的是重写Handler的处理消息的方法(handleMessage())
        @Override
        public void handleMessage(Message msg) {
            // Only what 1 renders the list and resets the header and footer; the load dialog is
            // hidden for any message.
            if (msg.what == 1) {
                showViewList(items);
                onLoad();
            }
            hideLoadDialog();
        }
    };

	private XListView xListView;
	/**
	 * 展示集合
	 * @param rs
	 */
	public void showViewList(List<Result> rs){
		// Created once with rs and attached; later responses go through addItems.
		if(adapter == null){
			adapter = new ZixunAdapter(getActivity(), rs);
			xListView.setAdapter(adapter);
		}
	    adapter.addItems(rs);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return contentView;
    }
    private View contentView;
    public void setContentView(int res) {
        if (contentView == null) {
            contentView = LinearLayout.inflate(getActivity(), res, null);
        }
    }

	@Override
	public void onRefresh() {
		// The fetch is posted to mHandler with a 1000 ms delay, so it runs on the handler's thread
		// one second after the pull.
		showLoadDialog();mHandler.postDelayed(new Runnable() {
		@Override
		public void run() {
			getData(true, type);
		}
	}, 1000);
	}

	@Override
	public void onLoadMore() {
		showLoadDialog();mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getData(false, type);
			}
		}, 1000);

	}

	/**
	 * Both stopRefresh and stopLoadMore are called because the handler does not track which
	 * gesture started the load.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(Function.getDateFormatString(new Date(), "yyyy-MM-dd HH:mm:ss"));
	}
}
