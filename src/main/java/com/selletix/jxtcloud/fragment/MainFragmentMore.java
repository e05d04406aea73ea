/*
 * Builds the teacher settings grid: a GridView of module cells, each showing an icon and a title
 * and opening its own screen when tapped. A static list of module-name maps feeds MoreAdapter; the
 * list is built from a fixed comma-separated name string, put in order by sortList, and kept
 * across fragment instances. For every cell, MoreAdapter asks getData for the icon, title and
 * click action that match the module name, so all per-module behavior sits in getData's chain of
 * branches. On a message with what 1, mHandler replaces the list with the result's object plus the
 * fixed modules; fetchNetData hands mHandler and that code to HttpUtils. Logging out goes through
 * a confirm dialog that records a quit flag and then opens the login screen.
 */
package com.selletix.jxtcloud.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.activity.AboutActivity;
import com.selletix.jxtcloud.activity.BalanceActivity;
import com.selletix.jxtcloud.activity.BrowserNoTitleBarActivity;
import com.selletix.jxtcloud.activity.ChangePasswordActivity;
import com.selletix.jxtcloud.activity.CunsumRecordsActivity;
import com.selletix.jxtcloud.activity.FeedbackActivity;
import com.selletix.jxtcloud.activity.KaoQianTongJiActivity;
import com.selletix.jxtcloud.activity.LoginActivity;
import com.selletix.jxtcloud.activity.PersonInfoActivity;
import com.selletix.jxtcloud.activity.PrepaidRecordsActivity;
import com.selletix.jxtcloud.activity.QingJiaActivity;
import com.selletix.jxtcloud.activity.StuKaoqinActivity;
import com.selletix.jxtcloud.activity.old.BaoZhangActivity;
import com.selletix.jxtcloud.activity.old.ChuliBaozhangActivity;
import com.selletix.jxtcloud.activity.old.GongKaiActivity;
import com.selletix.jxtcloud.activity.old.MipcaActivityCapture;
import com.selletix.jxtcloud.activity.old.SuSheGuanLiActivity;
import com.selletix.jxtcloud.activity.old.SushePingbiActivity;
import com.selletix.jxtcloud.activity.old.WebAuthActivity;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.JxtCloudURLConfig;
import com.selletix.jxtcloud.config.SzhxyURLConfig;
import com.selletix.jxtcloud.datastorage.PreferencesService;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.utils.DialogUtil;
import com.selletix.jxtcloud.utils.ToastUtil;
import com.selletix.jxtcloud.view.dialog.MaterialDialog;
import com.selletix.jxtcloud.web.http.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设置模块
 *
 */
public class MainFragmentMore extends Fragment {
    /** 老师首页导航-更多 */
	private GridView tea_more_gv;
	/* 刷新按钮 */
	private LinearLayout nav_left_ll;
	/* 扫一扫 */
	private LinearLayout nav_right_ll;
	/* 退出登录 */
	private Button tuichuLogin_btn;
	/* 标题 */
	private TextView nav_center_tv;

	/**
	 * Static, so it is shared by every instance of this fragment and outlives a recreated fragment
	 * while the process lives; onCreateView builds it only when it is still null.
	 */
	private static List<Map<String, String>> listResult = null;
	/**
	 * Holds the last Result delivered to mHandler; only its object is read, as the module list.
	 */
	private Result result;
	private MoreAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 获得主配置界面布局文件
		View view = inflater.inflate(R.layout.tea_nav_fragment4, null);
		// The grid is the only list view here; the nav bar views below come from the same inflated
		// layout.
		tea_more_gv = (GridView) view.findViewById(R.id.tea_more_gv);

		nav_left_ll = (LinearLayout) view.findViewById(R.id.nav_left_ll);
		nav_right_ll = (LinearLayout) view.findViewById(R.id.nav_right_ll);
		tuichuLogin_btn = (Button) view.findViewById(R.id.tuichuLogin_btn);

		nav_left_ll.setVisibility(View.VISIBLE);
		nav_left_ll.setBackgroundResource(R.drawable.refresh_selector);
		nav_right_ll.setVisibility(View.VISIBLE);
		nav_right_ll.setBackgroundResource(R.drawable.scanning_selector);
		// The right nav button and the "扫一扫" grid cell both open MipcaActivityCapture, the first
		// through BaseActivity.intentActivity and the second through a plain Intent.
		nav_right_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到扫一扫模块
				BaseActivity.intentActivity(getActivity(),
						MipcaActivityCapture.class);
			}
		});
		// 退出登录事件
		tuichuLogin_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Delegates to tuichuLogin, which asks for confirmation before anything is saved.
				tuichuLogin();
			}
		});
		nav_left_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		nav_center_tv = (TextView) view.findViewById(R.id.nav_center_tv);
		// The title text comes from a string resource rather than a literal, unlike the module
		// titles set in getData.
		nav_center_tv.setText(getString(R.string.nav_setting_text));
		// Only the first fragment creation builds the fixed list; later creations reuse whatever
		// the static field holds, including a list that mHandler set.
		if(listResult==null) {
			listResult = manualAddModule(listResult);
		}
		// manualAddModule always adds the thirteen fixed names, so after a build this check fails
		// only if the static list was emptied elsewhere.
		if (listResult != null && listResult.size() > 0) {
			adapter = new MoreAdapter(getActivity(), listResult);
			tea_more_gv.setAdapter(adapter);

		}

		return view;
	}

	/********************************** 获取模块图片和模块名称 START **********************************/
	private Map<String, Object> getData(String moduleName, final View view) {
		// Maps a module label to its icon ("tupian") and title ("mingchen"), and sets the click
		// action on the given cell view. Labels must match exactly, and moduleName is not trimmed, so "关于
		// " matches nothing. An unmatched label returns an empty map. getView would then unbox a
		// null icon id and throw, so every name that reaches the grid needs a branch here.
		Map<String, Object> map = new HashMap<String, Object>();
		// One Intent per cell, shared by that cell's listener; each click sets its class again
		// (and its extras, where used) before starting it.
		final Intent intent = new Intent();
		// getData runs on every getView call, so a recycled cell view gets its listener replaced
		// here and never keeps the action of the module it showed before.
		if (!TextUtils.isEmpty(moduleName) && moduleName.equals("校务公开".trim())) {
			map.put("tupian", R.drawable.schoole_public_icon);
			map.put("mingchen", "校务公开");

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 跳转到校务公开二级界面
					intent.setClass(getActivity(), GongKaiActivity.class);
					// The four "公开"/"校历" branches open the same GongKaiActivity; only title and
					// menuType tell them apart (xwgs, dwgk, hwgk and xlzc).
					intent.putExtra("title", "校务公开");
					intent.putExtra("menuType", "xwgs");
					getActivity().startActivity(intent);
				}
			});
		} else if (!TextUtils.isEmpty(moduleName) && moduleName.equals("党务公开".trim())) {
			map.put("tupian", R.drawable.party_affairs_icon);
			map.put("mingchen", "党务公开");

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 跳转到党务公开二级界面
					intent.setClass(getActivity(), GongKaiActivity.class);
					intent.putExtra("title", "党务公开");
					intent.putExtra("menuType", "dwgk");
					getActivity().startActivity(intent);
				}
			});
		} else if (!TextUtils.isEmpty(moduleName) && moduleName.equals("会务公开".trim())) {
			map.put("tupian", R.drawable.official_public_icon);
			map.put("mingchen", "会务公开");

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 跳转到会务公开二级界面
					intent.setClass(getActivity(), GongKaiActivity.class);
					intent.putExtra("title", "会务公开");
					intent.putExtra("menuType", "hwgk");
					getActivity().startActivity(intent);
				}
			});
		} else if (!TextUtils.isEmpty(moduleName) && moduleName.equals("校历周程".trim())) {
			map.put("tupian", R.drawable.more_school_calendar_icon);
			map.put("mingchen", "校历周程");

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 跳转到校历周程二级界面
					intent.setClass(getActivity(), GongKaiActivity.class);
					intent.putExtra("title", "校历周程");
					intent.putExtra("menuType", "xlzc");
					getActivity().startActivity(intent);
				}
			});
		} else if (!TextUtils.isEmpty(moduleName) && moduleName.equals("我的校本".trim())) {
			map.put("tupian", R.drawable.my_school_based_icon);
			map.put("mingchen", "我的校本");

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
		} else if (!TextUtils.isEmpty(moduleName) && moduleName.equals("我的报障".trim())) {
			map.put("tupian", R.drawable.reported_barrier_icon);
			map.put("mingchen", "我的报障");

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 跳转到我的报障二级界面
					intent.setClass(getActivity(), BaoZhangActivity.class);
					getActivity().startActivity(intent);
				}
			});
		} else if (!TextUtils.isEmpty(moduleName) && moduleName.equals("个人通信录".trim())) {
			map.put("tupian", R.drawable.person_book_icon);
			map.put("mingchen", "个人通信录");

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		} else if (!TextUtils.isEmpty(moduleName) && moduleName.equals("充值查询".trim())) {
			map.put("tupian", R.drawable.schoole_public_icon);
			map.put("mingchen", "充值查询");

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 跳转到充值查询二级界面
					intent.setClass(getActivity(),PrepaidRecordsActivity.class);
					getActivity().startActivity(intent);

				}
			});
		} else if (!TextUtils.isEmpty(moduleName) && moduleName.equals("消费查询".trim())) {
			map.put("tupian", R.drawable.person_book_icon);
			map.put("mingchen", "消费查询");

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 跳转到消费查询二级界面
					intent.setClass(getActivity(),CunsumRecordsActivity.class);
					getActivity().startActivity(intent);
				}
			});
		}
		else if (!TextUtils.isEmpty(moduleName) && moduleName.equals("图书管理".trim())) {
			map.put("tupian", R.drawable.schoole_public_icon);
			map.put("mingchen", "图书管理");

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}else if (!TextUtils.isEmpty(moduleName) && moduleName.equals("个人信息".trim())) {
			map.put("tupian", R.drawable.person_message);
			map.put("mingchen", "个人信息");

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					intent.setClass(getActivity(), PersonInfoActivity.class);
					getActivity().startActivity(intent);
				}
			});
		} else if (!TextUtils.isEmpty(moduleName) && moduleName.equals("关于".trim())) {
			map.put("tupian", R.drawable.about_icon);
			map.put("mingchen", "关于");

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					intent.setClass(getActivity(), AboutActivity.class);
					getActivity().startActivity(intent);
				}
			});
		} else if (!TextUtils.isEmpty(moduleName) && moduleName.equals("学生请假".trim())) {
			map.put("tupian", R.drawable.attendance_icon);
			map.put("mingchen", "学生请假");

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					intent.setClass(getActivity(), QingJiaActivity.class);
					getActivity().startActivity(intent);
				}
			});
		} else if (!TextUtils.isEmpty(moduleName) && moduleName.equals("班级考勤".trim())) {
			map.put("tupian", R.drawable.class_tj_icon);
			map.put("mingchen", "班级考勤");

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					intent.setClass(getActivity(), KaoQianTongJiActivity.class);
					getActivity().startActivity(intent);
				}
			});
		} else if (!TextUtils.isEmpty(moduleName) && moduleName.equals("我的班级".trim())) {
			map.put("tupian", R.drawable.my_class_icon);
			map.put("mingchen", "我的班级");

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
		}else if (!TextUtils.isEmpty(moduleName) && moduleName.equals("我的课程".trim())) {
			map.put("tupian", R.drawable.my_courses_icon);
			map.put("mingchen", "我的课程");
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ToastUtil.msg("此功能未开放");
				}
			});
		} else if(!TextUtils.isEmpty(moduleName) && moduleName.equals("扫一扫".trim())){
			map.put("tupian", R.drawable.person_message);
			map.put("mingchen", "扫一扫");

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					intent.setClass(getActivity(), MipcaActivityCapture.class);
					getActivity().startActivity(intent);
				}
			});
		}else if (!TextUtils.isEmpty(moduleName) && moduleName.equals("宿舍管理".trim())) {
			map.put("tupian", R.drawable.grading_management_icon);
			map.put("mingchen", "宿舍管理");

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					intent.setClass(getActivity(), SuSheGuanLiActivity.class);
					getActivity().startActivity(intent);
				}
			});
		} else if (!TextUtils.isEmpty(moduleName) && moduleName.equals("门户".trim())) {
			map.put("tupian", R.drawable.schoole_public_icon);
			map.put("mingchen", "门户");

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		} else if (!TextUtils.isEmpty(moduleName) && moduleName.equals("修改密码".trim())) {
			map.put("tupian", R.drawable.change_icon);
			map.put("mingchen", "修改密码");

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 跳转到修改密码界面
					intent.setClass(getActivity(), ChangePasswordActivity.class);
					getActivity().startActivity(intent);
				}
			});
		} else if(!TextUtils.isEmpty(moduleName) && moduleName.equals("上网设置".trim())){
			map.put("tupian", R.drawable.web_setting);
			map.put("mingchen", "上网设置");

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					intent.setClass(getActivity(), WebAuthActivity.class);
					getActivity().startActivity(intent);
				}
			});
		} else if (!TextUtils.isEmpty(moduleName) && moduleName.equals("意见反馈".trim())) {
			map.put("tupian", R.drawable.feedback_icon);
			map.put("mingchen", "意见反馈");

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 跳转到意见反馈二级界面
					intent.setClass(getActivity(), FeedbackActivity.class);
					getActivity().startActivity(intent);
				}
			});
		} else if (!TextUtils.isEmpty(moduleName) && moduleName.equals("退出登录".trim())) {
			map.put("tupian", R.drawable.quit_login);
			map.put("mingchen", "退出登录");

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A new dialog is built on each click, so repeated taps do not share dialog
					// state.
					MaterialDialog dialog = new MaterialDialog(getActivity());
					DialogUtil.confirmDialogShow(dialog, "退出登录", "您是否退出登录？",
							"确定", new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									// 跳转到登录模块
									intent.setClass(getActivity(),
											LoginActivity.class);
									getActivity().startActivity(intent);
								}
							});
				}
			});
		} else if (!TextUtils.isEmpty(moduleName) && moduleName.equals("我的维修".trim())) {
			map.put("tupian", R.drawable.web_set_icon);
			map.put("mingchen", "我的维修");

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 跳转到我的维修二级界面
					 intent.setClass(getActivity(), ChuliBaozhangActivity.class);
					getActivity().startActivity(intent);
				}
			});
		}
		else if (!TextUtils.isEmpty(moduleName) && moduleName.equals("宿舍评比".trim())) {
			map.put("tupian", R.drawable.web_set_icon);
			map.put("mingchen", "宿舍评比");

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 跳转到宿舍评比二级界面
					intent.setClass(getActivity(), SushePingbiActivity.class);
					getActivity().startActivity(intent);
				}
			});
		} else if (!TextUtils.isEmpty(moduleName) && moduleName.equals("一卡通余额".trim())) {
			map.put("tupian", R.drawable.yikatong_icon);
			map.put("mingchen", "一卡通余额");

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 跳转到一卡通余额二级界面
					intent.setClass(getActivity(), BalanceActivity.class);
					getActivity().startActivity(intent);
				}
			});
		} else if (!TextUtils.isEmpty(moduleName) && moduleName.equals("学生考勤".trim())) {
			map.put("tupian", R.drawable.more_yikatong);
			map.put("mingchen", "学生考勤");

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					intent.setClass(getActivity(), StuKaoqinActivity.class);
					getActivity().startActivity(intent);
				}
			});
		} else if(!TextUtils.isEmpty(moduleName) && moduleName.equals("更多".trim())){
			map.put("tupian", R.drawable.more_xx_icon);
			map.put("mingchen", "更多");

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// The session values are concatenated into the query string as stored,
						// with no URL encoding; apptype is always teacher here.
						String url= JxtCloudURLConfig.getMoreM()+"?user_id="+Session.getSessionValue("user_id")+"&school_id="
								+Session.getSessionValue("school_id")+"&apptype=teacher";
						// This local map shadows getData's result map; it only carries the "url"
						// extra for BrowserNoTitleBarActivity.
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("url", url);
						BaseActivity.intentActivity(getActivity(), BrowserNoTitleBarActivity.class,map);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		}else if(!TextUtils.isEmpty(moduleName) && moduleName.equals("查看留言".trim())){
			map.put("tupian", R.drawable.messages);
			map.put("mingchen", "查看留言");

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// "查看留言" and "查看未领取" share the getMoreMessage endpoint; the type
						// parameter, msg here and recharge below, selects the page.
						String url= JxtCloudURLConfig.getMoreMessage()+"?type=msg&user_id="+Session.getSessionValue("user_id")+"&school_id="
								+Session.getSessionValue("school_id")+"&apptype=teacher";
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("url", url);
						BaseActivity.intentActivity(getActivity(), BrowserNoTitleBarActivity.class,map);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		}else if(!TextUtils.isEmpty(moduleName) && moduleName.equals("查看未领取".trim())){
			map.put("tupian", R.drawable.no_pay);
			map.put("mingchen", "查看未领取");

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						String url= JxtCloudURLConfig.getMoreMessage()+"?type=recharge&user_id="+Session.getSessionValue("user_id")+"&school_id="
								+Session.getSessionValue("school_id")+"&apptype=teacher";
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("url", url);
						BaseActivity.intentActivity(getActivity(), BrowserNoTitleBarActivity.class,map);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		}
		// For a matched name the map holds exactly two keys, tupian (an Integer drawable id) and
		// mingchen (the title), which getView reads back.
		return map;
	}

	// 添加手动模块并排序
	private List<Map<String, String>> manualAddModule(List<Map<String, String>> list) {
		// onCreateView passes null on first build; mHandler may pass a server list, and then the
		// fixed modules are appended to it rather than replacing it.
		if(list==null) {
			list = new ArrayList<Map<String,String>>();
		}

		String[] strs;
		// This string is both the set of fixed modules and their display order; its thirteen names
		// each appear once, so sorting by the same string keeps them in exactly this order.
		String sortString="一卡通余额,宿舍管理,我的课程,我的报障,学生请假,班级考勤,个人信息,修改密码,意见反馈,查看留言,查看未领取,关于,更多";
		strs= sortString.split(",");

		for (String moduleName : strs) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("moduleName", moduleName);
			list.add(map);
		}
		// If the incoming list already held one of these names, the earlier copy takes the sorted
		// slot and the appended copy ends up at the tail, so that module shows twice.
		return sortList(list, sortString);
	}

	/**
	 * 退出登录
	 */
	public void tuichuLogin() {
		// The dialog only runs the callback on the confirm button; nothing is saved if the user
		// backs out.
		MaterialDialog dialog=new MaterialDialog(getActivity());
		DialogUtil.confirmDialogShow(dialog, "退出登录", "您是否退出登录？", "确定", new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PreferencesService preferencesService =new PreferencesService(getActivity(), "LOGIN_INFO");
				Map<String, Object> map=new HashMap<String, Object>();
				map.put("isQuitLogin", true);
				// The flag is written to the LOGIN_INFO preferences before LoginActivity starts,
				// so the login screen can already read it.
				preferencesService.save(map);
				Intent intent=new Intent();
				intent.setClass(getActivity(), LoginActivity.class);
				getActivity().startActivity(intent);
			}
		});
	}

	/**
	 * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that constructs the fragment, and handleMessage runs there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					result = (Result) msg.obj;
					// If msg.obj is not a Result or its object is not a list of maps, the
					// exception is printed and listResult keeps its earlier contents, which then
					// get the fixed modules appended once more.
					listResult=(List<Map<String, String>>) result.getObject();
				} catch (Exception e) {
					e.printStackTrace();
				}
				/////添加手动添加模块///////
				listResult = manualAddModule(listResult);
				/////////////////////////
				if (listResult != null && listResult.size() > 0) {
					// A fresh adapter is set rather than notifying the old one, because listResult
					// now points to the new list returned by sortList.
					adapter = new MoreAdapter(getActivity(), listResult);
					tea_more_gv.setAdapter(adapter);
				}
				break;
			}
		};
	};

	private void fetchNetData() {
		// Sends USER_CODE and USER_TYPE from the session to MORE_URL; the reply reaches the grid
		// only through mHandler's case 1.
		String url = SzhxyURLConfig.MORE_URL;

		Map<String, Object> params = new HashMap<String, Object>(10);
		try {
			params.put("USER_CODE", Session.getSessionValue("user_code"));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		params.put("USER_TYPE", Session.getSessionValue("user_type"));

		// The code 1 is the only what value mHandler handles, so any other code would leave the
		// grid unchanged.
		HttpUtils.getDataResult(url, params, mHandler, 1);
	}
	/**
	 * 模块排序
	 */
	private List<Map<String, String>> sortList(List<Map<String, String>> list,
			String sortString) {
		// An empty sortString returns the input list itself, unsorted and untouched.
		if (!TextUtils.isEmpty(sortString)) {
			List<Map<String, String>> sortlist = new ArrayList<Map<String, String>>();
			Map<String, String> m;
			// Example: sortString "B,A" and list [A, C, B]: B is found at index 2 and moved,
			// leaving [A, C]; A is moved from index 0, leaving [C]; C is then appended, giving [B,
			// A, C].
			String[] sorts = sortString.split(",");
			for (String s : sorts) {
				for (int i = 0; i < list.size(); i++) {
					m = list.get(i);
					// Every entry must carry a non-null moduleName, or this call throws; a name in
					// sortString with no matching entry is skipped.
					if (m.get("moduleName").equals(s)) {
						sortlist.add(m);
						// Removing the match consumes it, so a name listed twice in sortString
						// would pick up the next copy; removing also shifts later indices, which
						// is why the scan stops here.
						list.remove(i);
						// break;是用来结束for循环的(这也是它唯一的用法), 在找到一个name相等以后就不必再往下找了,
						// 接着去找下一个name
						break;
					}
				}
			}
			// 未在排序字符串中的模块追加到末尾
			if(list!=null&&list.size()>0){
				sortlist.addAll(list);
			}
			// The caller's list is left holding only the unmatched entries; the sorted result is a
			// new list.
			list = sortlist;
		}
		return list;
	}

	/**
	 * Grid adapter that turns each module-name map into an icon-and-title cell, taking icon, title
	 * and click action from getData.
	 */
	class MoreAdapter extends BaseAdapter {
		private Context context;
		private List<Map<String, String>> list;

		/**
		 * Keeps the caller's list by reference; the unchecked cast assumes every map has String
		 * values.
		 */
		public MoreAdapter(Context context, List<? extends Map<String, ?>> data) {
			this.context = context;
			list = (List<Map<String, String>>) data;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the item id, since entries have no id of their own.
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			ViewHolder holder;
			// A view is inflated and its two child views are looked up only when no recycled view
			// is offered; the holder then saves those lookups on later calls.
			if (v == null) {
				v = LayoutInflater.from(context).inflate(R.layout.tea_tab_more_gv_item, null);
				holder = new ViewHolder();
				holder.tea_tab_more_gv_iv = (ImageView) v.findViewById(R.id.tea_tab_more_gv_iv);
				holder.tea_tab_more_gv_tv = (TextView) v.findViewById(R.id.tea_tab_more_gv_tv);

				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			// The name is read on every call, since a recycled view may have shown a different
			// module.
			String moduleName = list.get(position).get("moduleName");

			// With an empty moduleName nothing is rebound, so a recycled cell keeps the text, icon
			// and click action it last showed.
			if (!TextUtils.isEmpty(moduleName)) {
				Map<String, Object> map1 = getData(moduleName, v);
				holder.tea_tab_more_gv_tv.setText((String) map1.get("mingchen"));
				// The icon id comes back from getData as an Integer and is unboxed here to load
				// the drawable from this fragment's resources.
				holder.tea_tab_more_gv_iv.setImageDrawable(getResources().getDrawable(
					(Integer) map1.get("tupian")));
			}
			return v;
		}

		/**
		 * Caches the cell's image and text views in the view's tag to skip findViewById on reuse.
		 */
		class ViewHolder {
			ImageView tea_tab_more_gv_iv;
			TextView tea_tab_more_gv_tv;
		}
	}

	/**
	 * A SimpleAdapter whose getView is fully overridden with the same binding as MoreAdapter, so
	 * the from and to mappings given to super play no part in the cells it builds; its count still
	 * comes from the data handed to super.
	 */
	class MySimpleAdapter extends SimpleAdapter {
		private Context context;
		private List<Map<String, String>> list;

		public MySimpleAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
			this.context = context;
			list = (List<Map<String, String>>) data;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			ViewHolder holder;
			if (v == null) {
				v = LayoutInflater.from(context).inflate(
						R.layout.tea_tab_more_gv_item, null);
				holder = new ViewHolder();
				holder.tea_tab_more_gv_iv = (ImageView) v
						.findViewById(R.id.tea_tab_more_gv_iv);
				holder.tea_tab_more_gv_tv = (TextView) v
						.findViewById(R.id.tea_tab_more_gv_tv);

				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			// Reads the same list that was passed to super, through a cast reference held in this
			// class.
			String moduleName = list.get(position).get("moduleName");

			if (!TextUtils.isEmpty(moduleName)) {
				Map<String, Object> map1 = getData(moduleName, v);
				holder.tea_tab_more_gv_tv.setText((String) map1.get("mingchen"));
				holder.tea_tab_more_gv_iv.setImageDrawable(getResources().getDrawable(
					(Integer) map1.get("tupian")));
			}
			return v;
		}

		class ViewHolder {
			ImageView tea_tab_more_gv_iv;
			TextView tea_tab_more_gv_tv;
		}
	}
}
