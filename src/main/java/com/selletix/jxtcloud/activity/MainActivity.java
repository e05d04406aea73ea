package com.selletix.jxtcloud.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.fragment.MainFragmentDiscover;
import com.selletix.jxtcloud.fragment.MainFragmentH5;
import com.selletix.jxtcloud.fragment.MainFragmentH5_mine;
import com.selletix.jxtcloud.fragment.MainFragmentMe;
import com.selletix.jxtcloud.fragment.MainFragmentZixun;

/**
 * 主界面：底部四个导航（首页、发现、资讯、我），各页只添加一次，用hide/show切换。
 * 子页把自己的子Fragment放进本界面的FragmentManager，所以不能用replace。
 */
public class MainActivity extends BaseActivity {

	/** 登录返回的home_style为"1"时，“我”页用H5样式 */
	private static final String HOME_STYLE_H5 = "1";

	private static final int[] TAB_IDS = {R.id.main_nav_tab1, R.id.main_nav_tab2, R.id.main_nav_tab3, R.id.main_nav_tab4};
	private static final int[] TAB_IV_IDS = {R.id.main_nav_tab1_iv, R.id.main_nav_tab2_iv, R.id.main_nav_tab3_iv, R.id.main_nav_tab4_iv};
	private static final int[] TAB_TV_IDS = {R.id.main_nav_tab1_tv, R.id.main_nav_tab2_tv, R.id.main_nav_tab3_tv, R.id.main_nav_tab4_tv};

	private Fragment[] fragments = new Fragment[4];
	private String jumpType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// 界面被系统重建时，沿用已恢复的各页
		for (int i = 0; i < fragments.length; i++) {
			fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
		}
		jumpType = getIntent().getStringExtra("jumpType");
		if (JUMPTYPE_WO.equals(jumpType)) {
			selectTab(3);
		} else if (JUMPTYPE_ZIXUN.equals(jumpType)) {
			selectTab(2);
		} else {
			selectTab(0);
		}
		updateVersion();
	}

	/** 底部导航点击 */
	public void onTabClick(View v) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (v.getId() == TAB_IDS[i]) {
				selectTab(i);
			}
		}
	}

	private void selectTab(int index) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (Fragment f : fragments) {
			if (f != null) {
				ft.hide(f);
			}
		}
		if (fragments[index] == null) {
			fragments[index] = createFragment(index);
			ft.add(R.id.main_content, fragments[index], "tab" + index);
		} else {
			ft.show(fragments[index]);
		}
		ft.commitAllowingStateLoss();

		for (int i = 0; i < TAB_IDS.length; i++) {
			int color = getResources().getColor(i == index ? R.color.main_color : R.color.color_888888);
			((ImageView) findViewById(TAB_IV_IDS[i])).setColorFilter(color);
			((TextView) findViewById(TAB_TV_IDS[i])).setTextColor(color);
		}
	}

	private Fragment createFragment(int index) {
		switch (index) {
		case 0:
			return h5Page(MainFragmentH5.newInstance(), "mobile.home.HomeAction!index.hdz",
					getString(R.string.nav_home_text), "HomeAction_index");
		case 1:
			return MainFragmentDiscover.newInstance();
		case 2:
			return new MainFragmentZixun();
		default:
			if (HOME_STYLE_H5.equals(Session.get(Session.HOME_STYTLE))) {
				Fragment f = h5Page(MainFragmentH5_mine.newInstance(), "mobile.home.MyselfAction!index.hdz",
						getString(R.string.nav_my_text), "MyselfAction_index");
				// 没有绑定小孩时不显示切换小孩
				f.getArguments().putBoolean("isNOChild", TextUtils.isEmpty((String) Session.getSessionValue("student_id")));
				return f;
			}
			return new MainFragmentMe();
		}
	}

	/** H5页参数：url、标题、pageId（页面广播用）和跳转类型 */
	private Fragment h5Page(Fragment f, String action, String title, String pageId) {
		Bundle bundle = new Bundle();
		bundle.putString("url", URLConfig.DEFUALT_SERVICE_IP + action);
		bundle.putString("title", title);
		bundle.putString("pageId", pageId);
		bundle.putString("jumpType", jumpType);
		f.setArguments(bundle);
		return f;
	}
}
