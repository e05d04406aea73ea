package com.selletix.jxtcloud.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;

/**
 * 首次运行的引导页：左右滑动几页功能介绍，点“立即体验”进入下一步（登录）。
 * StartActivity首次运行时打开本页。
 */
public class GuidePageActivity extends BaseActivity {

	private static final String[] PAGES = {
			"首页\n学校和班级的消息一目了然",
			"发现\n班级圈、班级天地，分享孩子的成长",
			"资讯\n校园新闻、教育方法、生活常识",
			"我\n考勤、请假、一卡通、家长留言"};

	private TextView indicator;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_page);
		indicator = (TextView) findViewById(R.id.indicator);
		ViewPager pager = (ViewPager) findViewById(R.id.guide_container);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = new TextView(GuidePageActivity.this);
				page.setGravity(Gravity.CENTER);
				page.setTextSize(22);
				page.setTextColor(getResources().getColor(R.color.white));
				page.setText(PAGES[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		showIndicator(0);
	}

	private void showIndicator(int position) {
		indicator.setText((position + 1) + "/" + PAGES.length);
	}

	/** 立即体验：进入登录页（已记住登录时直接进主界面），并关闭本页 */
	public void enter(View v) {
		StartActivity.startOtherPage(this);
	}
}
