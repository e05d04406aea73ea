/*
 * Shows one of three fragments inside the ss_pingbi_content layout and lets the tab labels switch
 * between them. onCreate finds the views through initView and registers the activity as the click
 * listener for the tabs. It then marks tab1 as selected and commits PingbiFragmentToday as the
 * first content. Each tab click begins a new FragmentTransaction from the shared FragmentManager,
 * restyles tab1 to tab3 so that only the clicked one looks pressed, replaces the content fragment
 * and commits. The return button hands control to onBackPressed.
 */
package com.selletix.jxtcloud.activity.old;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.fragment.PingbiFragmentPerson;
import com.selletix.jxtcloud.fragment.PingbiFragmentSushe;
import com.selletix.jxtcloud.fragment.PingbiFragmentToday;

/**
 * 宿舍牌蔽功能主界面
 */
public class SushePingbiActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * 碎片管理器
	 */
	private FragmentManager fm;

	/**
	 * 碎片事务
	 */
	private FragmentTransaction ft;

	/**
	 * 填充内容视图组
	 */
	private LinearLayout ss_pingbi_content;

	/**
	 * 填充的内容tab1
	 */
	private TextView ss_pingbi_tab1;

	/**
	 * 填充的内容tab2
	 */
	private TextView ss_pingbi_tab2;

	/**
	 * 填充的内容tab3
	 */
	private TextView ss_pingbi_tab3;

	/**
	 * 填充的内容tab4
	 */
	private TextView ss_pingbi_tab4;

	/**
	 * 默认文字颜色
	 */
	private int defaultTextColor;

	/**
	 * 点击文字颜色
	 */
	private int clickTextColor;

	/**
	 * 返回按钮
	 */
	private Button ss_pingbi_return;

	/**
	 * 初始化控件
	 */
	private void initView() {
		// Both colours are read once and reused by the three style methods, so initView has to run
		// before any of those methods is called.
		defaultTextColor = getResources().getColor(R.color.black);
		clickTextColor = getResources().getColor(R.color.main_color);
		ss_pingbi_content = (LinearLayout) findViewById(R.id.ss_pingbi_content);
		ss_pingbi_tab1 = (TextView) findViewById(R.id.ss_pingbi_tab1);
		ss_pingbi_tab2 = (TextView) findViewById(R.id.ss_pingbi_tab2);
		ss_pingbi_tab3 = (TextView) findViewById(R.id.ss_pingbi_tab3);
		ss_pingbi_tab4 = (TextView) findViewById(R.id.ss_pingbi_tab4);
		ss_pingbi_return = (Button) findViewById(R.id.ss_pingbi_return);
		// fm is kept in a field because onClick begins a new transaction from it on every tab
		// click.
		fm = SushePingbiActivity.this.getSupportFragmentManager();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sushe_pingbi);
		// findViewById
		initView();
		// 为4个tab添加事件监听器
		ss_pingbi_tab1.setOnClickListener(this);
		ss_pingbi_tab2.setOnClickListener(this);
		ss_pingbi_tab3.setOnClickListener(this);
		ss_pingbi_tab4.setOnClickListener(this);

		// 设置为默认模式
		ss_pingbiTab1Style(true);

		// 绑定第一个fragment
		ft = fm.beginTransaction();
		// replace removes any fragment already held by the container before adding the new one, so
		// the content area holds a single fragment.
		ft.replace(R.id.ss_pingbi_content, new PingbiFragmentToday());
		ft.commit();

		ss_pingbi_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SushePingbiActivity.this.onBackPressed();
			}

		});
	}

	@Override
	public void onClick(View v) {
		// A FragmentTransaction can be committed only once, so a new one is begun for each click
		// and written over the previous one in ft.
		ft = fm.beginTransaction();
		// 根据不同的控件id，切换不同的fragment
		switch (v.getId()) {
		case R.id.ss_pingbi_tab1:
			ss_pingbiTab1Style(true);
			ss_pingbiTab2Style(false);
			ss_pingbiTab3Style(false);
			// A new fragment instance is created on every click, even when the tab already showing
			// is clicked again.
			ft.replace(R.id.ss_pingbi_content, new PingbiFragmentToday());
			break;
		case R.id.ss_pingbi_tab2:
			// For example, clicking tab2 gives tab1 and tab3 black text and
			// library_nav_default_layer, and gives tab2 main_color text and library_nav_layer. The
			// content is then replaced with PingbiFragmentSushe.
			ss_pingbiTab1Style(false);
			ss_pingbiTab2Style(true);
			ss_pingbiTab3Style(false);
			ft.replace(R.id.ss_pingbi_content, new PingbiFragmentSushe());
			break;
		case R.id.ss_pingbi_tab3:
			ss_pingbiTab1Style(false);
			ss_pingbiTab2Style(false);
			ss_pingbiTab3Style(true);
			ft.replace(R.id.ss_pingbi_content, new PingbiFragmentPerson());
			break;
		default:
			break;
		}
		// 提交修改
		ft.commit();
	}

	/**
	 * 设置tappc普通形态
	 * 
	 * 如果b为true，就设置第一项tab为按下模式；如果b为false，就设置tab为默认。
	 * 
	 * @param b
	 */
	private void ss_pingbiTab1Style(boolean b) {
		// true gives the pressed look, with clickTextColor and library_nav_layer, and false gives
		// defaultTextColor and library_nav_default_layer. The three style methods differ only in
		// which TextView they change.
		if (b) {
			ss_pingbi_tab1.setTextColor(clickTextColor);
			ss_pingbi_tab1.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.library_nav_layer));
		} else {
			ss_pingbi_tab1.setTextColor(defaultTextColor);
			ss_pingbi_tab1.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.library_nav_default_layer));
		}
	}

	/**
	 * 设置tappc普通形态
	 * 
	 * 如果b为true，就设置第二项tab为按下模式；如果b为false，就设置tab为默认。
	 * 
	 * @param b
	 */
	private void ss_pingbiTab2Style(boolean b) {
		if (b) {
			ss_pingbi_tab2.setTextColor(clickTextColor);
			ss_pingbi_tab2.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.library_nav_layer));
		} else {
			ss_pingbi_tab2.setTextColor(defaultTextColor);
			ss_pingbi_tab2.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.library_nav_default_layer));
		}
	}

	/**
	 * 设置tappc普通形态
	 * 
	 * 如果b为true，就设置第三项tab为按下模式；如果b为false，就设置tab为默认。
	 * 
	 * @param b
	 */
	private void ss_pingbiTab3Style(boolean b) {
		if (b) {
			ss_pingbi_tab3.setTextColor(clickTextColor);
			ss_pingbi_tab3.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.library_nav_layer));
		} else {
			ss_pingbi_tab3.setTextColor(defaultTextColor);
			ss_pingbi_tab3.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.library_nav_default_layer));
		}
	}

}
