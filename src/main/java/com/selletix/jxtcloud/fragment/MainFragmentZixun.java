/*
 * Hosts a four-tab knowledge screen: a header with a search button and four text tabs, each of
 * which swaps a ZiXunFragment for its category into R.id.zixun_content_fill. onCreate inflates the
 * layout once through setContentView and wires the tabs and the search button. onCreateView then
 * loads the first tab, and onClick repeats the same pattern for whichever tab is tapped. The four
 * style methods share clickColor and defalutColor, and each selection calls all four so exactly
 * one tab shows the selected look.
 */
package com.selletix.jxtcloud.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.activity.SearchActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 资讯知识页面
 */
public class MainFragmentZixun extends Fragment implements View.OnClickListener {
	/**
	 * Obtained in onCreateView, so onClick relies on the view having been created before any tab
	 * can be tapped.
	 */
	private FragmentManager fm;
	/**
	 * Replaced by a fresh transaction on every selection, because a committed transaction cannot
	 * be committed again.
	 */
	private FragmentTransaction ft;
	
	private TextView  xiaoyuan,jiaoyu,yinshi,shenghuo;
	private  View contentView;
	
	/**
	 * Resolved once in initView from R.color.main_color and R.color.color_888888; the style
	 * methods read these, so they must be set before the first style call.
	 */
	private int clickColor;
	private int defalutColor;
	
	/**
	 * Must run before anything touches the tab views or nav_right_ll, because setContentView is
	 * where contentView and the nav views are first assigned.
	 */
	private void initView() {
		
		setContentView(R.layout.main_fragment_zixun);
		
		xiaoyuan = (TextView) contentView.findViewById(R.id.xiaoyuan);
		jiaoyu = (TextView) contentView.findViewById(R.id.jiaoyu);
		yinshi = (TextView) contentView.findViewById(R.id.yinshi);
		shenghuo = (TextView) contentView.findViewById(R.id.shenghuo);
		
		xiaoyuan.setOnClickListener(this);
		jiaoyu.setOnClickListener(this);
		yinshi.setOnClickListener(this);
		shenghuo.setOnClickListener(this);
		
		clickColor = getResources().getColor(R.color.main_color);
        defalutColor = getResources().getColor(R.color.color_888888);
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before the listener below, since nav_right_ll stays null until initView has
        // run setContentView.
        initView();
        //点击搜索
        nav_right_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> map = new HashMap<>();
                map.put("searchType", "ZIXUN_TYPE");
                // Tapping search passes SearchActivity and a map with searchType ZIXUN_TYPE to
                // BaseActivity.intentActivity.
                BaseActivity.intentActivity(getActivity(), SearchActivity.class, map);
            }
        });
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
			fm = getActivity().getSupportFragmentManager();
            // The first tab is styled as selected here and the other tabs are reset to the default.
            style1(true);
            style2(false);
            style3(false);
            style4(false);
			// The first tab's content is committed here so the screen is not blank before a tap;
			// this runs again whenever the view is recreated.
			ft = fm.beginTransaction();
			ft.replace(R.id.zixun_content_fill, new ZiXunFragment("XIAOYUAN"));
			ft.commit();
            return contentView;
	}
	private LinearLayout nav_left_ll,nav_right_ll;//导航左边
    private TextView nav_center_tv;//导航中间
	/**
	 * Inflates the layout only while contentView is null, so later calls reuse the same tree, but
	 * the nav lookups below rerun on each call: the left item is hidden and the right item becomes
	 * the search button.
	 */
	public void setContentView(int res) {
        if (contentView == null) {
            contentView = LinearLayout.inflate(getActivity(), res, null);
        }
        nav_left_ll = (LinearLayout) contentView.findViewById(R.id.nav_left_ll );
        nav_left_ll.setVisibility(View.GONE);
        nav_right_ll = (LinearLayout) contentView.findViewById(R.id.nav_right_ll );
        nav_right_ll.setVisibility(View.VISIBLE);
        nav_right_ll.setBackgroundResource(R.drawable.search_selector);
        nav_center_tv = (TextView) contentView.findViewById(R.id.nav_center_tv );
        nav_center_tv.setText(R.string.nav_knowledge_text);
    }
	@Override
	public void onClick(View v) {
		// A new transaction per click; for an id outside the four tabs the default branch leaves
		// it empty and it is still committed. For example, tapping jiaoyu marks only jiaoyu as
		// selected and replaces the content with ZiXunFragment("JIAOYU").
		ft = fm.beginTransaction();
		switch (v.getId()) {
		case R.id.xiaoyuan:
	        style1(true);
            style2(false);
            style3(false);
            style4(false);
			ft.replace(R.id.zixun_content_fill, new ZiXunFragment("XIAOYUAN"));
			break;
		case R.id.jiaoyu:
            style1(false);
            style2(true);
            style3(false);
            style4(false);
			ft.replace(R.id.zixun_content_fill, new ZiXunFragment("JIAOYU"));
			break;
		case R.id.yinshi:
            style1(false);
            style2(false);
            style3(true);
            style4(false);
			ft.replace(R.id.zixun_content_fill, new ZiXunFragment("YINSHI"));
			break;
		case R.id.shenghuo:
            style1(false);
            style2(false);
            style3(false);
            style4(true);
			ft.replace(R.id.zixun_content_fill, new ZiXunFragment("SHENGHUO"));
			break;
		default:
			break;
		}
		ft.commit();
	}
    /**
     * The selected state uses clickColor with bottom_click_layer and the unselected state uses
     * defalutColor with bottom_default_layer; style2 to style4 do the same for jiaoyu, yinshi and
     * shenghuo.
     */
    private void style1(boolean isClick){
        if(isClick){
            xiaoyuan.setTextColor(clickColor);
            xiaoyuan.setBackgroundResource(R.drawable.bottom_click_layer);
        }else{
            xiaoyuan.setTextColor(defalutColor);
            xiaoyuan.setBackgroundResource(R.drawable.bottom_default_layer);
        }
    }
    private void style2(boolean isClick){
        if(isClick){
            jiaoyu.setBackgroundResource(R.drawable.bottom_click_layer);
            jiaoyu.setTextColor(clickColor);
        }else{
            jiaoyu.setTextColor(defalutColor);
            jiaoyu.setBackgroundResource(R.drawable.bottom_default_layer);
        }
    }
    private void style3(boolean isClick){
        if(isClick){
            yinshi.setBackgroundResource(R.drawable.bottom_click_layer);
            yinshi.setTextColor(clickColor);
        }else{
            yinshi.setTextColor(defalutColor);
            yinshi.setBackgroundResource(R.drawable.bottom_default_layer);
        }
    }
    private void style4(boolean isClick){
        if(isClick){
            shenghuo.setBackgroundResource(R.drawable.bottom_click_layer);
            shenghuo.setTextColor(clickColor);
        }else{
            shenghuo.setTextColor(defalutColor);
            shenghuo.setBackgroundResource(R.drawable.bottom_default_layer);
        }
    }
}
