/*
 * Builds the "me" screen: a header filled from Session values, a grid of module tiles, and
 * account-switch and logout entries. onCreate calls initView, which inflates the layout once and
 * then runs getStringSourch to set the label strings. Next, manualAddModule fills the shared
 * static list with one map per tile, and the adapter shows it. For each cell, getView calls
 * getItemData, which matches the cell's module name against the labels to choose its icon, caption
 * and click target. The labels must be set before the list is built or a cell is bound, because
 * both read them.
 */
package com.selletix.jxtcloud.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.abase.base.Function;
import com.selletix.jxtcloud.activity.AboutActivity;
import com.selletix.jxtcloud.activity.BalanceActivity;
import com.selletix.jxtcloud.activity.BehaveInSchoolActivity;
import com.selletix.jxtcloud.activity.BrowserActivity;
import com.selletix.jxtcloud.activity.ChangePasswordActivity;
import com.selletix.jxtcloud.activity.CunsumRecordsActivity;
import com.selletix.jxtcloud.activity.FamilyPhoneActivity;
import com.selletix.jxtcloud.activity.FeedbackActivity;
import com.selletix.jxtcloud.activity.LeaveMessageActivity;
import com.selletix.jxtcloud.activity.LoginActivity;
import com.selletix.jxtcloud.activity.PayActivity;
import com.selletix.jxtcloud.activity.PersonInfoActivity;
import com.selletix.jxtcloud.activity.PrepaidRecordsActivity;
import com.selletix.jxtcloud.activity.QingJiaActivity;
import com.selletix.jxtcloud.activity.StuKaoqinActivity;
import com.selletix.jxtcloud.activity.SwitchAccountActivity;
import com.selletix.jxtcloud.activity.ZhajiIoActivity;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.datastorage.PreferencesService;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.utils.DialogUtil;
import com.selletix.jxtcloud.utils.ToastUtil;
import com.selletix.jxtcloud.view.dialog.MaterialDialog;
import com.selletix.jxtcloud.view.imageview.round.RoundImageView;
import com.selletix.jxtcloud.web.imageload.HttpImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment whose whole view is built in onCreate; onCreateView only hands that view back.
 */
public class MainFragmentMe extends Fragment {

	/**
	 * Static, so one list is shared by every instance of this fragment for the life of the
	 * process. Each entry is a map with the single key "moduleName". The order of entries is the
	 * order of tiles in the grid.
	 */
	private static List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private GridView gridView1;
	/**
	 * Built in onCreate over the same list object held in list.
	 */
	private SeacrchAdapter adapter;
	/**
	 * Root view, inflated once by setContentView and returned unchanged by onCreateView.
	 */
	private View contentView;

	private LinearLayout head_ziliao_ll;
	private TextView user_name_tv;
	private TextView login_name;
	private TextView quanhuanzhanghao_haizi_name_tv;
	// 退出登录
	private LinearLayout tuichulogin_ll;
	// 切换账号
	private LinearLayout changeacount_ll;

	/**
	 * Navigation bar views, looked up from contentView in initView; only the left part is hidden
	 * and the centre title set.
	 */
	public LinearLayout nav_left_ll;
	public TextView nav_left_tv;
	public TextView nav_center_tv;
	public LinearLayout nav_right_ll;
	public TextView nav_right_tv;

	// 头像
	private RoundImageView head_img;
	// --------------------- 文字
	private String yue;
	/**
	 * Each label is used twice: as the "moduleName" stored in the list and as the caption a tile
	 * shows. Editing one string therefore changes both the matching in getItemData and the text on
	 * screen.
	 */
	private String chongzhi;
	private String xiaofeimingxi;
	private String chongzhimingxi;
	private String changepw;
	private String qiehuangzhanghao;
	private String quitlogin;
	private String feedback;
	private String behaveInSchool;
	private String about;
	private String qinqingdianhua;
	private String jiazhangliuyan;
	private String qingjia;
	private String chengjichaxun;
	private String kebiaochaxun;
	private String zhaji_io;
	private String kaoqin_xinxi;
	private String gengduo;

	/** 初始化视图 */
	private void initView() {
		// Must come first, because every findViewById below reads contentView.
		setContentView(R.layout.main_fragment_search);
		gridView1 = (GridView) contentView.findViewById(R.id.gridView1);
		head_ziliao_ll = (LinearLayout) contentView.findViewById(R.id.head_ziliao_ll);
		user_name_tv = (TextView) contentView.findViewById(R.id.user_name_tv);
		login_name = (TextView) contentView.findViewById(R.id.login_name);
		quanhuanzhanghao_haizi_name_tv = (TextView) contentView.findViewById(R.id.quanhuanzhanghao_haizi_name_tv);
		tuichulogin_ll = (LinearLayout) contentView.findViewById(R.id.tuichulogin_ll);
		changeacount_ll = (LinearLayout) contentView.findViewById(R.id.changeacount_ll);

		nav_left_ll = (LinearLayout) this.contentView.findViewById(R.id.nav_left_ll);
		nav_left_tv = (TextView) this.contentView.findViewById(R.id.nav_left_tv);
		nav_center_tv = (TextView) this.contentView.findViewById(R.id.nav_center_tv);
		nav_right_ll = (LinearLayout) this.contentView.findViewById(R.id.nav_right_ll);
		nav_right_tv = (TextView) this.contentView.findViewById(R.id.nav_right_tv);
		// 头像
		head_img = (RoundImageView) contentView.findViewById(R.id.head_img);

		// The left nav slot is hidden and the centre shows the page title.
		nav_left_ll.setVisibility(View.GONE);
		nav_center_tv.setText("我");
		// The session values are cast to CharSequence, so each must hold a string type or the cast
		// throws ClassCastException.
		user_name_tv.setText((CharSequence) Session.getSessionValue("patriarch_name"));
		login_name.setText((CharSequence) Session.getSessionValue("login_name"));
		quanhuanzhanghao_haizi_name_tv.setText((CharSequence) Session.getSessionValue("student_name"));

		// Runs here so the label fields are set before onCreate passes them to manualAddModule;
		// otherwise the list would be built with null names.
		getStringSourch();
	}

	/** 为模块命名 */
	private void getStringSourch() {
		yue = "一卡通";
		chongzhi = "充值";
		xiaofeimingxi = "消费明细";
		chongzhimingxi = "充值明细";
		changepw = "修改密码";
		qiehuangzhanghao = "切换账号";
		quitlogin = "退出登录";
		feedback = "意见反馈";
		behaveInSchool = "宿舍评分";
		about = "关于";
		qinqingdianhua = "亲情电话";
		jiazhangliuyan = "家长留言";
		qingjia = "请假";
		chengjichaxun = "成绩查询";
		kebiaochaxun = "课表查询";
		zhaji_io = "闸机出入";
		kaoqin_xinxi = "学生考勤";
		gengduo = "更多";
	}

	// ============================================
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 加载视图
		initView();

		//手动更新
		if (list == null || list.size() <= 0) {
			list = manualAddModule(list);
		}
		// The adapter keeps a reference to this same list, not a copy made here.
		adapter = new SeacrchAdapter(getActivity(), list);
		gridView1.setAdapter(adapter);

		// 头像和资料
		head_ziliao_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				BaseActivity.intentActivity(getActivity(), PersonInfoActivity.class);
			}
		});
		// 切换账号
		changeacount_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), SwitchAccountActivity.class);
				getActivity().startActivity(intent);
			}
		});
		// Logout goes through quitLogin, so nothing is cleared until the user confirms.
		tuichulogin_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				quitLogin();
			}
		});

		// The avatar URL comes from the session key "img_url" and is passed to the loader with its
		// default display options.
		HttpImageLoader.getImageLoader().displayImage((String) Session.getSessionValue("img_url"), head_img,
				HttpImageLoader.defaultDisplayOptions());

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Ignores inflater and container and returns the view inflated in onCreate, so onCreate
		// must run before this.
		return contentView;
	}

	/**
	 * 设置视图
	 */
	public void setContentView(int res) {
		// The null check means repeat calls keep the first inflated view and ignore res.
		if (contentView == null) {
			// inflate the resource.
			contentView = LinearLayout.inflate(getActivity(), res, null);
		}
	}

	/**
	 * Grid adapter whose cells are square and whose content and click action come from
	 * getItemData.
	 */
	class SeacrchAdapter extends BaseAdapter {
		class ViewHolder {
			ImageView imageView1;
			TextView textView1;
		}

		private Context context;

		private List<Map<String, Object>> list;

		/**
		 * Keeps the list reference it is given, so later changes to that list show up in getCount
		 * and getView.
		 */
		public SeacrchAdapter(Context context, List<Map<String, Object>> list) {
			this.context = context;
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled cells through the ViewHolder stored in the view's tag; only newly
		 * inflated cells get measured and sized.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			SeacrchAdapter.ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item, null);
				holder = new SeacrchAdapter.ViewHolder();

				WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

				int width = wm.getDefaultDisplay().getWidth();
				int height = wm.getDefaultDisplay().getHeight();

				// each cell is a square a quarter of the screen width wide
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(width / 4, width / 4);
				// Integer division on the screen width: 1080 pixels gives 270-pixel cells, and
				// 1081 also gives 270.
				convertView.setLayoutParams(params);

				holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
				holder.textView1 = (TextView) convertView.findViewById(R.id.textView1);

				// The holder is stored as the tag so that a recycled cell skips its findViewById
				// lookups.
				convertView.setTag(holder);
			} else {
				holder = (SeacrchAdapter.ViewHolder) convertView.getTag();
			}

			// The module name is read again on every bind, because a recycled cell may now show
			// another position.
			String moduleName = (String) list.get(position).get("moduleName");

			// getItemData runs on every bind and replaces the cell's click listener, so the
			// listener always matches the tile now shown.
			if (!Function.isNullOrEmpty(moduleName)) {
				Map<String, Object> item = getItemData(moduleName, convertView);
				// Every name in the list must match a branch in getItemData. For an unmatched name
				// the map is empty, and unboxing its null "tupian" throws NullPointerException.
				holder.imageView1.setImageResource((Integer) item.get("tupian"));
				holder.textView1.setText((CharSequence) item.get("mingchen"));
			}

			return convertView;
		}
	}

	/**
	 * 手动添加模块
	 * 
	 * @param list
	 */
	private List<Map<String, Object>> manualAddModule(List<Map<String, Object>> list) {
		// With null a new list is created; otherwise the 13 tiles are appended to the list given.
		if (list == null) {
			list = new ArrayList<Map<String, Object>>();
		}
		// The order of the adds below sets the tile order: card balance first, then family phone,
		// parent message, gate records, leave, attendance, dorm score, timetable, grades,
		// feedback, change password, about and more.
		String moduleName;

		moduleName = yue;
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("moduleName", moduleName);
		list.add(map1);

		moduleName = qinqingdianhua;
		Map<String, Object> map9 = new HashMap<String, Object>();
		map9.put("moduleName", moduleName);
		list.add(map9);

		moduleName = jiazhangliuyan;
		Map<String, Object> map10 = new HashMap<String, Object>();
		map10.put("moduleName", moduleName);
		list.add(map10);

		moduleName = zhaji_io;
		Map<String, Object> map14 = new HashMap<String, Object>();
		map14.put("moduleName", moduleName);
		list.add(map14);

		moduleName = qingjia;
		Map<String, Object> map11 = new HashMap<String, Object>();
		map11.put("moduleName", moduleName);
		list.add(map11);

		moduleName = kaoqin_xinxi;
		Map<String, Object> map15 = new HashMap<String, Object>();
		map15.put("moduleName", moduleName);
		list.add(map15);

		moduleName = behaveInSchool;
		Map<String, Object> map5 = new HashMap<String, Object>();
		map5.put("moduleName", moduleName);
		list.add(map5);

		moduleName = kebiaochaxun;
		Map<String, Object> map13 = new HashMap<String, Object>();
		map13.put("moduleName", moduleName);
		list.add(map13);

		moduleName = chengjichaxun;
		Map<String, Object> map12 = new HashMap<String, Object>();
		map12.put("moduleName", moduleName);
		list.add(map12);

		moduleName = feedback;
		Map<String, Object> map7 = new HashMap<String, Object>();
		map7.put("moduleName", moduleName);
		list.add(map7);

		moduleName = changepw;
		Map<String, Object> map6 = new HashMap<String, Object>();
		map6.put("moduleName", moduleName);
		list.add(map6);

		moduleName = about;
		Map<String, Object> map8 = new HashMap<String, Object>();
		map8.put("moduleName", moduleName);
		list.add(map8);

		// The "more" tile is last; its click opens a browser page, not a native screen.
		moduleName = gengduo;
		Map<String, Object> gd = new HashMap<String, Object>();
		gd.put("moduleName", moduleName);
		list.add(gd);

		// The same list object is returned (or the new one when the input was null), and onCreate
		// assigns it back to the static field.
		return list;
	}

	/**
	 * 获取图标 text
	 * 
	 * @param ss
	 * @return
	 */
	private Map<String, Object> getItemData(String ss, final View view) {
		// Compares ss with each trimmed label in turn; the first match wins. The returned map
		// holds the drawable id under "tupian" and the caption under "mingchen", and the matching
		// branch also sets view's click listener. An unmatched or empty ss gives an empty map and
		// leaves any earlier listener in place.
		Map<String, Object> map;
		map = new HashMap<String, Object>();
		// One Intent per call, captured by the listener, so every click on this cell reuses the
		// same Intent object.
		final Intent intent = new Intent();

		// The labels are literal strings with no surrounding spaces, so trim leaves them unchanged
		// and the match is exact equality.
		if (!Function.isNullOrEmpty(ss) && ss.equals(yue.trim())) {

			map.put("tupian", R.drawable.yue);
			map.put("mingchen", yue);

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					intent.setClass(getActivity(), BalanceActivity.class);
					// Only the balance tile passes its label as the "title" extra.
					intent.putExtra("title", yue);
					getActivity().startActivity(intent);
				}
			});
		} else if (!Function.isNullOrEmpty(ss) && ss.equals(chongzhimingxi.trim())) {

			map.put("tupian", R.drawable.chongzhimingxi);
			map.put("mingchen", chongzhimingxi);

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					intent.setClass(getActivity(), PrepaidRecordsActivity.class);
					getActivity().startActivity(intent);
				}
			});
		} else if (!Function.isNullOrEmpty(ss) && ss.equals(xiaofeimingxi.trim())) {

			map.put("tupian", R.drawable.xiaofeimingxi);
			map.put("mingchen", xiaofeimingxi);

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					intent.setClass(getActivity(), CunsumRecordsActivity.class);
					getActivity().startActivity(intent);
				}
			});
		} else if (!Function.isNullOrEmpty(ss) && ss.equals(chongzhi.trim())) {

			map.put("tupian", R.drawable.chongzhi);
			map.put("mingchen", chongzhi);

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					intent.setClass(getActivity(), PayActivity.class);
					getActivity().startActivity(intent);
				}
			});
		} else if (!Function.isNullOrEmpty(ss) && ss.equals(changepw.trim())) {

			map.put("tupian", R.drawable.xiugaimima);
			map.put("mingchen", changepw);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					intent.setClass(getActivity(), ChangePasswordActivity.class);
					getActivity().startActivity(intent);
				}
			});
		} else if (!Function.isNullOrEmpty(ss) && ss.equals(qiehuangzhanghao.trim())) {

			map.put("tupian", R.drawable.qiehuangzhanghao);
			map.put("mingchen", qiehuangzhanghao);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					intent.setClass(getActivity(), SwitchAccountActivity.class);
					getActivity().startActivity(intent);
				}
			});
		} else if (!Function.isNullOrEmpty(ss) && ss.equals(quitlogin.trim())) {

			map.put("tupian", R.drawable.tuichudenglv);
			map.put("mingchen", quitlogin);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					quitLogin();
				}
			});
		} else if (!Function.isNullOrEmpty(ss) && ss.equals(feedback.trim())) {

			map.put("tupian", R.drawable.feedback_icon);
			map.put("mingchen", feedback);

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					intent.setClass(getActivity(), FeedbackActivity.class);
					getActivity().startActivity(intent);
				}
			});
		} else if (!Function.isNullOrEmpty(ss) && ss.equals(behaveInSchool.trim())) {

			map.put("tupian", R.drawable.behave_in_school);
			map.put("mingchen", behaveInSchool);

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					intent.setClass(getActivity(), BehaveInSchoolActivity.class);
					getActivity().startActivity(intent);
				}
			});
		} else if (!Function.isNullOrEmpty(ss) && ss.equals(about.trim())) {

			map.put("tupian", R.drawable.about_icon);
			map.put("mingchen", about);

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					intent.setClass(getActivity(), AboutActivity.class);
					getActivity().startActivity(intent);
				}
			});
		} else if (!Function.isNullOrEmpty(ss) && ss.equals(qinqingdianhua.trim())) {

			map.put("tupian", R.drawable.qinqingdianhua);
			map.put("mingchen", qinqingdianhua);

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					intent.setClass(getActivity(), FamilyPhoneActivity.class);
					getActivity().startActivity(intent);
				}
			});
		} else if (!Function.isNullOrEmpty(ss) && ss.equals(jiazhangliuyan.trim())) {

			map.put("tupian", R.drawable.jiazhangliuyan);
			map.put("mingchen", jiazhangliuyan);

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					intent.setClass(getActivity(), LeaveMessageActivity.class);
					getActivity().startActivity(intent);
				}
			});
		} else if (!Function.isNullOrEmpty(ss) && ss.equals(qingjia.trim())) {

			map.put("tupian", R.drawable.qingjia);
			map.put("mingchen", qingjia);

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					intent.setClass(getActivity(), QingJiaActivity.class);
					getActivity().startActivity(intent);
				}
			});
		} else if (!Function.isNullOrEmpty(ss) && ss.equals(chengjichaxun.trim())) {

			map.put("tupian", R.drawable.chengjichaxun);
			map.put("mingchen", chengjichaxun);

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The grades tile only shows a toast saying the function is not open yet.
					ToastUtil.msg("此功能未开放");
				}
			});
		} else if (!Function.isNullOrEmpty(ss) && ss.equals(kebiaochaxun.trim())) {

			map.put("tupian", R.drawable.kebiaochaxun_icon);
			map.put("mingchen", kebiaochaxun);

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Like the grades tile, the timetable tile only shows the toast.
					ToastUtil.msg("此功能未开放");
				}
			});
		} else if (!Function.isNullOrEmpty(ss) && ss.equals(zhaji_io.trim())) {

			map.put("tupian", R.drawable.zhaji_icon);
			map.put("mingchen", zhaji_io);

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					intent.setClass(getActivity(), ZhajiIoActivity.class);
					getActivity().startActivity(intent);
				}
			});
		} else if (!Function.isNullOrEmpty(ss) && ss.equals(kaoqin_xinxi.trim())) {

			map.put("tupian", R.drawable.kaoqin_icon);
			map.put("mingchen", kaoqin_xinxi);

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					intent.setClass(getActivity(), StuKaoqinActivity.class);
					getActivity().startActivity(intent);
				}
			});
		} else if (!Function.isNullOrEmpty(ss) && ss.equals(gengduo.trim())) {

			map.put("tupian", R.drawable.icon_gengduo);
			map.put("mingchen", gengduo);

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Any exception while building the URL or starting the browser is printed, and
					// the click then does nothing else.
					try {
						// Session values are appended with string concatenation, so a missing one
						// becomes the text "null". With user_id 12 and school_id 3, the URL ends
						// in "?user_id=12&school_id=3&apptype=patriarch".
						String url = URLConfig.getMoreM() 
								+ "?user_id=" + Session.getSessionValue("user_id")
								+ "&school_id=" + Session.getSessionValue("school_id") + "&apptype=patriarch";
						// A separate extras map for the browser screen, holding the URL and the
						// "更多" title. It is local to onClick, apart from the map that getItemData
						// returns.
						Map<String,Object> map = new HashMap<String,Object>();
						map.put("url", url);
						map.put("title", "更多");
						BaseActivity.intentActivity(getActivity(), BrowserActivity.class,map);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} 
		return map;
	}

	/**
	 * Shows a confirm dialog; only its confirm button changes any state.
	 */
	public void quitLogin() {
		final MaterialDialog dialog = new MaterialDialog(getActivity());
		DialogUtil.confirmDialogShow(dialog, "退出登录", "您是否退出登录？", "确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writes isQuitLogin=true into the "LOGIN_INFO" preferences before leaving, so the
				// flag is saved before the login screen starts.
				PreferencesService preferencesService = new PreferencesService(getActivity(), "LOGIN_INFO");
				Map<String, Object> save = new HashMap<String, Object>();
				save.put("isQuitLogin", true);
				preferencesService.save(save);
				// After the flag is saved, moves to the login screen through
				// BaseActivity.intentJumpTwoMoreActivity.
				BaseActivity.intentJumpTwoMoreActivity(getActivity(), LoginActivity.class);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only passes the result up to the superclass; this fragment handles no request codes
		// itself.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
