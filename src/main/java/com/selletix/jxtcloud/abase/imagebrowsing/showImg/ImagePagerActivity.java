package com.selletix.jxtcloud.abase.imagebrowsing.showImg;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.web.imageload.HttpImageLoader;

/**
 * 全屏图片浏览：左右滑动切换，底部显示页码（如 1/3），点图片关闭。
 * extras: image_urls (String[]) 图片地址, image_index (int) 打开时显示第几张
 */
public class ImagePagerActivity extends Activity {

	private String[] urls;
	private TextView indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.image_detail_pager);
		urls = getIntent().getStringArrayExtra("image_urls");
		indicator = (TextView) findViewById(R.id.indicator);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(ImagePagerActivity.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				HttpImageLoader.getImageLoader().displayImage(urls[position], imageView,
						HttpImageLoader.defaultDisplayOptions());
				container.addView(imageView);
				return imageView;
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
		int index = getIntent().getIntExtra("image_index", 0);
		pager.setCurrentItem(index);
		showIndicator(index);
	}

	private void showIndicator(int position) {
		indicator.setText((position + 1) + "/" + urls.length);
	}
}
