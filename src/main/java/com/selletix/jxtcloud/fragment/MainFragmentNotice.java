/*
 * Shows a paged list of announcements for the session's school in an XListView, with a dropdown
 * menu offering a search entry and an ignore-unread action. onCreate builds the views, shows the
 * load dialog and requests page 1. Pull-to-refresh and load-more reach getData after a one-second
 * delay posted on mHandler. Requests go through HttpUtils with mHandler, whose handleMessage
 * treats what 1 as a finished list load and what 2 as the ignore result, and hides the load dialog
 * for every message. The list rows and the page counter are static, so every instance of this
 * fragment shares them.
 */
package com.selletix.jxtcloud.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.abase.BaseApplication;
import com.selletix.jxtcloud.abase.BaseFragment;
import com.selletix.jxtcloud.abase.base.Function;
import com.selletix.jxtcloud.activity.SearchActivity;
import com.selletix.jxtcloud.activity.old.TzItemActivity;
import com.selletix.jxtcloud.adapter.NoticesAdapter;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.JxtCloudURLConfig;
import com.selletix.jxtcloud.config.SzhxyURLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.utils.ToastUtil;
import com.selletix.jxtcloud.view.listview.XListView;
import com.selletix.jxtcloud.web.http.HttpUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *@说明：公告 fragment
 */
public class MainFragmentNotice extends BaseFragment implements XListView.IXListViewListener
{

    private View contentView;

    private LinearLayout nav_left_ll;

    private LinearLayout nav_right_ll;

    private TextView nav_center_tv;

    private PopupWindow popupWindow;

    private View popupoView;

    private LinearLayout common_group_ll;

    private LinearLayout work_group_ll;

    private XListView xListView;

    private NoticesAdapter adapter;

    // 显示数据
    public static ArrayList<Result> items = new ArrayList<Result>();

    // 页码数
    public static int page = 0;

    // 每页加载记录数
    public static int pageSize = 10;
    
    /**
     * Set from the constructor and passed on to getData; the no-argument constructor leaves it
     * null.
     */
    private String type;

    public MainFragmentNotice(){}
    
    public MainFragmentNotice(String type)
    {
        this.type = type;
    }
    
    /**
     * Must run before onCreateView, which only returns contentView. setContentView inflates the
     * layout once, and later calls keep the first view.
     */
    private void initView()
    {
        setContentView(R.layout.main_fragment_notice);

        xListView = (XListView) contentView.findViewById(R.id.xListView);
        xListView.setXListViewListener(this);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);

        // 操作按钮部分
        nav_left_ll = (LinearLayout)contentView.findViewById(R.id.nav_left_ll);
        nav_right_ll = (LinearLayout)contentView.findViewById(R.id.nav_right_ll);
        // Only the right nav button is shown, and it opens the popup menu.
        nav_left_ll.setVisibility(View.GONE);
        nav_right_ll.setVisibility(View.VISIBLE);

        nav_center_tv = (TextView)contentView.findViewById(R.id.nav_center_tv);
        nav_center_tv.setText("公告");

        // popupwindow的布局文件
        popupoView = LinearLayout.inflate(getActivity(), R.layout.popupwindow_notice_menu,
                null);
        common_group_ll = (LinearLayout)popupoView.findViewById(R.id.baozhang_add_ll);
        work_group_ll = (LinearLayout)popupoView.findViewById(R.id.baozhang_search_ll1);

        // The ignore-unread entry is hidden, so the menu shows only the search entry.
        work_group_ll.setVisibility(View.GONE);
        // 创建一个PopuWidow对象
        popupWindow = new PopupWindow(popupoView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 解决点击弹出框其它地方关闭的问题
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // initView inflates through getActivity(), so the fragment must already be attached when
        // onCreate runs.
        initView();
        try
        {
            showLoadDialog();
            getData(true,type);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        nav_right_ll.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                popupWindow.showAsDropDown(nav_right_ll, 0, 0);
            }
        });

        common_group_ll.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (popupWindow != null && popupWindow.isShowing())
                {
                    popupWindow.dismiss();
                }
                // 跳转到查询页
                Map<String, Object> extras = new HashMap<String, Object>();
                // The search page learns which kind of search to run from the searchType extra.
                extras.put("searchType", "NOTICE_TYPE");
                BaseActivity.intentActivity(getActivity(), SearchActivity.class, extras);
            }
        });

        work_group_ll.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (popupWindow != null && popupWindow.isShowing())
                {
                    popupWindow.dismiss();
                }

                showLoadDialog();
                Map<String, Object> params = new HashMap<String, Object>(10);
                // The ignore call is keyed by the session's user_id. Its reply is handled under
                // what 2 in mHandler, which reloads the list on success.
                params.put("USER_ID", (String) Session.getSessionValue("user_id"));
                HttpUtils.getDataResult(SzhxyURLConfig.IGNORE_NOTICE_NOT_READ_URL, params, mHandler, 2);

            }
        });
    }
    
    /**
     * 获取数据
     * @param isInit 是否为初始化
     */
    private void getData(boolean isInit,String type)
    {
        // A fresh load resets to page 1 and empties the shared list, notifying the adapter so the
        // view drops rows that are gone. A later call only advances the page, e.g. 1 then 2 then 3
        // for two load-more pulls.
        if (isInit)
        {// 初始化
            page = 1;
            items.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
        }
        else
        {
            page++;
        }

        Map<String,Object> params = new HashMap<String, Object>(10);
        params.put("pageIndex", page);
        params.put("pageSize", pageSize);
        params.put("school_id", Session.getSessionValue("school_id"));
        // The type key always goes out as announcement, whatever type this fragment holds.
        // pageIndex and pageSize are sent as numbers.
        params.put("type", "announcement");
        // items and mHandler are handed to getScrollData. The rows are shown from items when
        // mHandler receives what 1.
        HttpUtils.getScrollData(JxtCloudURLConfig.getNewsUrl(), params, items,mHandler);
    }
    
    /**
     * 处理公告列表加载与忽略未读公告的结果
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            // Runs for every message before the what checks, including list loads.
            BaseApplication.handlerNotReadTZ(msg);
            
            if (msg.what == 1)
            {
                showViewList(items);
                onLoad();
            }
            else if (msg.what == 2)
            {
                Result result = (Result) msg.obj;
                // A null result or any code other than "1" is reported as nothing to ignore.
                if (result != null && result.getCode().equals("1"))
                {
                    ToastUtil.msg("忽略成功");
                    // On success the list is reloaded from page 1, and the unread count is
                    // refreshed with the same handler.
                    getData(true,type);
                    BaseApplication.updateTZNotReadNum(mHandler);
                }
                else
                {
                    ToastUtil.msg("没有可忽略的未读公告");
                }
            }
            // Hides the dialog for every message, including what codes not handled above.
            hideLoadDialog();
        }
    };

    /**
     * 显示公告列表
     *
     * @param rs
     */
    public void showViewList(List<Result> rs)
    {
        // The adapter is created once over the shared list. Later calls pass the same items list
        // to addItems.
        if (adapter == null)
        {
            adapter = new NoticesAdapter(getActivity(),rs);
            xListView.setAdapter(adapter);
        }
        adapter.addItems(rs);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Returns the view already built in onCreate instead of inflating here.
        return contentView;
    }
    
    /**
     * 设置contentView为resource指定的资源id
     *
     * @param resource
     */
    public void setContentView(int resource)
    {
        if (contentView == null)
        {
            contentView = LinearLayout.inflate(getActivity(), resource, null);
        }
    }

    /**
     * 列表项点击事件处理类 实现 OnClickListener接口
     *
     */
    class ItemClickListener implements View.OnClickListener
    {

        private Map<String, String> extras;

        private View itemView;

        public ItemClickListener(Map<String, String> extras, View view)
        {
            this.extras = extras;
            itemView = view;
        }

        @Override
        public void onClick(View v)
        {

            // Marks the clicked row as read before opening it. The isSee button gets the point1
            // icon on top and the main color, and stops taking clicks.
            Button isSee = (Button) itemView.findViewById(R.id.isSee);

            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.point1);
            // setCompoundDrawables draws nothing without bounds, so they are set here to the
            // drawable's own minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

            isSee.setCompoundDrawables(null, drawable, null, null);

            isSee.setTextColor(getActivity().getResources().getColor(R.color.main_color));

            isSee.setClickable(false);

            intentActivity(TzItemActivity.class, extras);
        }
    }

    @Override
    public void onRefresh()
    {
        showLoadDialog();
        // postDelayed on mHandler runs getData on the main thread after 1000 ms, while the load
        // dialog is already up.
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                getData(true,type);
            }
        }, 1000);
    }

    @Override
    public void onLoadMore()
    {
        showLoadDialog();
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // false keeps the current list and asks for the next page.
                getData(false,type);
            }
        }, 1000);
    }
    
    /**
     * 完成加载操作
     */
    private void onLoad()
    {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        // The pull header shows the finish time formatted as yyyy-MM-dd HH:mm:ss.
        xListView.setRefreshTime(Function.getDateFormatString(new Date(), "yyyy-MM-dd HH:mm:ss"));
    }
    
    private void intentActivity(Class cls, Map<String, String> extras)
    {
        // A null resultCode makes intentActivityForResult use plain startActivity.
        intentActivityForResult(cls, extras, null);
    }
    
    private void intentActivityForResult(Class cls, Map<String, String> extras, Integer resultCode)
    {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Each String extra goes into the Bundle as a Serializable under its own key. Null or
        // empty extras give an empty Bundle.
        if (extras != null && extras.size() > 0)
        {
            Set<String> keys = extras.keySet();
            Iterator<String> it = keys.iterator();
            while (it.hasNext())
            {
                String key = it.next();
                bundle.putSerializable(key, extras.get(key));
            }
        }
        intent.putExtras(bundle);
        intent.setClass(getActivity(), cls);
        if (resultCode == null)
        {
            startActivity(intent);
        }
        else
        {
            // resultCode is passed as the request code of startActivityForResult.
            startActivityForResult(intent, resultCode);
        }
    }
}
