/*
 * Gives each screen shared navigation, loading-dialog, photo-picking, notification and
 * update-check behavior. onCreate registers the activity with AppManager, stores it in the static
 * publicContext and baseActivity fields, and builds the loading dialog that IView callers toggle
 * with showLoadDialog and hideLoadDialog. Photo picking goes from openPhotoWindow through a
 * chooser dialog to a camera or album request, and onActivityResult turns each result into a
 * ThumbnailPhoto in bitmapset. updateVersion polls the update URL on a timer thread and hands the
 * Result to publicHandler, which shows the update or forced-logout dialog on the current
 * baseActivity.
 */
package com.selletix.jxtcloud.abase;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.base.Function;
import com.selletix.jxtcloud.activity.LoginActivity;
import com.selletix.jxtcloud.bean.MessageBean;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.bean.ThumbnailPhoto;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.rongyun.utils.AppManager;
import com.selletix.jxtcloud.utils.BrowerUtil;
import com.selletix.jxtcloud.utils.CommonUtils;
import com.selletix.jxtcloud.utils.DialogUtil;
import com.selletix.jxtcloud.utils.JsonFactory;
import com.selletix.jxtcloud.utils.PictureUtil;
import com.selletix.jxtcloud.utils.ToastUtil;
import com.selletix.jxtcloud.view.dialog.MaterialDialog;
import com.selletix.jxtcloud.view.dialogplus.DialogPlus;
import com.selletix.jxtcloud.view.dialogplus.OnClickListener;
import com.selletix.jxtcloud.view.dialogplus.ViewHolder;
import com.selletix.jxtcloud.web.http.HttpUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shared base for screens. The static fields point at the most recently created or resumed
 * activity, which the static handler and the update timer use.
 */
public class BaseActivity extends FragmentActivity implements IView{
	public static Context publicContext = null;
	public static Activity baseActivity = null;
	public TextView nav_left_tv;// 导航条左边的按钮
	public TextView nav_right_tv;// 导航条右边的按钮
	public TextView nav_center_tv;// 导航条居中间的标题
	public LinearLayout nav_left_ll;// 导航条左边的按钮
	public LinearLayout nav_right_ll;// 导航条右边的按钮
	public View view;
	/**
	 * Static list and paging counters shared by every subclass instance, so a change made by one
	 * screen is seen by the next; page starts at 0 with 10 rows per page.
	 */
	public static ArrayList<Result> items = new ArrayList<Result>();
	public static int page = 0;
	public static int pageSize = 10;
	private CancelListener onCancelListener;
	private Dialog loadDialog = null;
	/**
	 * Photos picked in this activity: created in onCreate, appended by onActivityResult and
	 * returned as the live list by getShowBitmap, so callers see later additions and removals.
	 */
	private List<ThumbnailPhoto> bitmapset;
	
	public static final String JUMPTYPE_CONTACT = "contact";
	public static final String JUMPTYPE_XIAOXI = "xiaoxi";
	public static final String JUMPTYPE_WO = "wo";
	public static final String JUMPTYPE_ZIXUN = "zixun";
	
	/**
	 * Message codes for publicHandler: 1 shows the forced-logout notice, 2 carries an update-check
	 * Result.
	 */
	public static int PUBLIC_HANDLER_1 = 1;
	public static int PUBLIC_HANDLER_2 = 2;	

	public interface CancelListener{
		public void onDialogCancel();
	}
	public void setCancelListener(CancelListener onCancelListener){
		this.onCancelListener = onCancelListener;
	}
	{
		// Runs at construction, before any onCreate; an exception from these lookups is swallowed
		// and the nav fields keep their earlier values.
		try {
			nav_center_tv = (TextView) findViewById(R.id.nav_center_tv);
			nav_left_tv = (TextView) findViewById(R.id.nav_left_tv);
			nav_right_tv = (TextView) findViewById(R.id.nav_right_tv);
		} catch (Exception e) {
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clears the window background drawable so only the content layout draws.
		getWindow().setBackgroundDrawable(null);
		AppManager.getAppManager().addActivity(this);
		// Every new activity overwrites these statics, and onResume sets them again. Later users
		// talk to whichever activity was created or resumed last.
		publicContext = this;
		baseActivity = this;
		
		// Kept in a static so the static publicHandler can title the update dialog without a
		// Context.
		app_name = getString(R.string.app_name);
		
		bitmapset = new ArrayList<ThumbnailPhoto>();
		loadDialog = DialogUtil.createLoadingDialog(this, "", false,1);//是否可以通过按钮取消
		// Cancelling the dialog with back reaches the listener set through setCancelListener; its
		// exceptions are swallowed so they do not leave the dialog callback.
		loadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface arg0) {
				try{
					if(onCancelListener != null)
						onCancelListener.onDialogCancel();
				}catch(Exception ex){}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set again on every resume, so returning to an older screen makes it the target again.
		publicContext = this;
		baseActivity = this;
	}

	public void onReturn(View v) {
		this.onBackPressed();
	}

	public void onNavRight(View v) {

	}
	/**
	 * Shows text, falls back to textTip, then to a fixed placeholder when both are null or empty
	 * per Function.isNullOrEmpty; views that are not TextViews stay unchanged.
	 */
	public static void setViewValue(View view, String text,String textTip) {
		if(view instanceof TextView){
			if (!Function.isNullOrEmpty(text))
				((TextView) view).setText(text);
			else if (!Function.isNullOrEmpty(textTip))
				((TextView) view).setText(textTip);
			else
				((TextView) view).setText("(未填写)");
		}else if(view instanceof EditText){
			if (!Function.isNullOrEmpty(text))
				((TextView) view).setText(text);
			else if (!Function.isNullOrEmpty(textTip))
				((TextView) view).setText(textTip);
			else
				((TextView) view).setText("(未填写)");
		}
	}
	/**
	 * Intent转跳Activtiy
	 * 
	 * @param activtiy
	 */
	public void intentAction(String activtiy) {
		// The string is used as an Intent action with the HOME category and NEW_TASK flag, so the
		// target can start outside this activity's task.
		Intent startMain = new Intent(activtiy);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(startMain);
	}

	/**
	 * Intent转跳不带参数Activtiy
	 * 
	 * @param actv
	 */
	public void intentActivity(Class actv) {
		Intent intent = new Intent();
		intent.setClass(this, actv);
		startActivity(intent);
	}
	
	/**
	 * Intent转跳带参数Activtiy
	 * 
	 * @param actv
	 * @param data
	 */
	public void intentActivity2(Class actv,Map<String, Object> data) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Each value is put as Serializable, so a value that is not Serializable makes the cast
		// throw; null or empty data sends an empty extras bundle.
		if(data != null && data.size() > 0){
			Set<String>    set = data.keySet();
			Iterator<String>    i = set.iterator();
			while(i.hasNext()){
				String key = i.next();
				bundle.putSerializable(key, (Serializable) data.get(key));
			}
		}
		intent.putExtras(bundle);
		intent.setClass(this, actv);
		startActivity(intent);
	}

	/**
	 * 跳转到下一个activity,同时传递参数
	 * 
	 * @param data
	 * @param actv
	 */
	public void intentActivity(Class actv, Map<String, String> data) {
		// Delegates with a null request code, so the target starts without a result callback.
		intentActivityForResult(actv, data, null);
	}

	/**
	 * 通过requestCode跳转到下一个activity,同时传递参数
	 * 
	 * @param requestCode
	 * @param actv
	 * @param data
	 */
	public void intentActivityForResult(Class actv, Map<String, String> data,
			Integer requestCode) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();

		if(data != null && data.size() > 0){
			Set<String>    set = data.keySet();
			Iterator<String>    i = set.iterator();
			while(i.hasNext()){
				String key = i.next();	
				bundle.putSerializable(key, data.get(key));
			}
		}
		
		intent.putExtras(bundle);
		intent.setClass(this, actv);
		// A null code selects plain startActivity; a value such as 5 routes the result back to
		// onActivityResult with requestCode 5.
		if (requestCode == null)
			startActivity(intent);
		else
			startActivityForResult(intent, requestCode);
	}

	
	
	
		/**
		 * Filled in onCreate from the app_name resource and used as the prefix of the update
		 * dialog title.
		 */
		private static String app_name = "";// 记录当前应用的名称
		

		public static void intentJumpTwoMoreActivity(Context c, Class<?> actv) {
			Intent intent = new Intent(c, actv);
			// With CLEAR_TOP, if actv already runs in the task, the activities above it are
			// finished so it comes to the top.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			c.startActivity(intent);
		}

		public static void intentJumpTwoMoreActivity(Context c, Class<?> actv, String jumpType) {
			Intent intent = new Intent(c, actv);
			// The jumpType extra, for example one of the JUMPTYPE_ constants, is attached only
			// when non-empty; otherwise no such extra is set.
			if(!TextUtils.isEmpty(jumpType))
				intent.putExtra("jumpType",jumpType);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			c.startActivity(intent);
		}

		/**
		 * 通过Intent自由传递到下一个界面
		 */
		public static void intentActivity(Context c, Class<?> actv) {
			// Passes null data and a null code, so intentActivityForResult ends in plain
			// startActivity.
			intentActivity(c, actv, null);
		}

		/**
		 * 通过Intent自由传递到下一个界面,同时传递参数
		 */
		public static void intentActivity(Context c, Class<?> actv, Map<String, Object> data) {
			intentActivityForResult(c, actv, data, null);
		}

		public static void intentActivityForResult(Context c, Class<?> actv, Map<String, Object> data,String code) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();

			if(data != null && data.size() > 0){
				Set<String>    set = data.keySet();
				Iterator<String>    i = set.iterator();
				while(i.hasNext()){
					String key = i.next();	
					bundle.putSerializable(key, (Serializable) data.get(key));
				}
			}

			intent.putExtras(bundle);
			intent.setClass(c, actv);
			// Null or empty code means no result is wanted. Otherwise the trimmed text is parsed,
			// e.g. " 12 " gives 12, and c must be a FragmentActivity; a parse failure or failed
			// cast is printed and no activity starts.
			if (code == null || code.length() < 1) {
				c.startActivity(intent);
			} else {
				try { 
					int k = Integer.valueOf(code.trim()); 
					((FragmentActivity) c).startActivityForResult(intent, k);
				} catch(Exception ex) { 
					System.out.println("请传人整数的字符串");
					ex.printStackTrace();
				}
			}
		}
		
    	/**
    	 * Static, so the manager last fetched by showNotificationManager stays reachable.
    	 */
    	public static NotificationManager mn;
		/**
		 * 通知栏自定义标题
		 * 
		 * @param activity
		 *            当前的Context
		 * @param message
		 *            通知的标题和内容
		 * @param clickActivity
		 *            点击后跳到的Activity
		 * @param intentMapData
		 *            传递给跳转Activity的参数
		 */
		public static void showNotificationManager(Context activity,MessageBean message,Class clickActivity,
		        Map<String, String> intentMapData) {
			mn = (NotificationManager) activity
			        .getSystemService(activity.NOTIFICATION_SERVICE);
			Notification nf = new Notification(R.drawable.desktop_icon,
			        message.getTitle(), System.currentTimeMillis());
			 
			// Plays the default sound; the ticker text is the message title.
			nf.defaults = Notification.DEFAULT_SOUND;

			// Without a target activity the method returns before notify, so no notification is
			// posted.
			if (clickActivity == null)
				return;

			Intent it = new Intent(activity, clickActivity);
			Bundle bundle = new Bundle();

			if(intentMapData != null && intentMapData.size() > 0){
				Set<String>    set = intentMapData.keySet();
				Iterator<String>    i = set.iterator();
				while(i.hasNext()){
					String key = i.next();	
					bundle.putSerializable(key, intentMapData.get(key));
				}
			}		
	
			it.putExtras(bundle);

			// With request code 0, an existing PendingIntent for an equal Intent is reused, and
			// FLAG_UPDATE_CURRENT replaces its extras with the new ones. Android 12 and later also
			// require a mutability flag.
			PendingIntent contentIntent = PendingIntent.getActivity(activity, 0, it,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			nf.setLatestEventInfo(activity, message.getTitle(),
			        message.getContent(), contentIntent);
			// The fixed id 101 makes each call replace the previous notification from this method
			// instead of adding another.
			mn.notify(101, nf);
		}
		
		
		public void notificationManagerClearAll(){
			try {
				NotificationManager n = (NotificationManager) super
				        .getSystemService(NOTIFICATION_SERVICE);
				// Cancels every notification this app has posted, including id 101; failures are
				// only logged.
				n.cancelAll();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		

		public static MaterialDialog updateVersionDialog;
		
		/**
		 * Each call starts a new Timer whose task first runs after 1 ms and then every
		 * 1*60*60*1000 = 3,600,000 ms, one hour. The query sends
		 * CommonUtils.getVersionInfo(publicContext)[0] and the session school_id, so publicContext
		 * must already be set.
		 */
		public static void updateVersion() {
			try {
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					// Runs on the Timer's background thread; the Result, null or not, is then
					// posted to publicHandler as PUBLIC_HANDLER_2 so the dialog is built on the
					// handler's thread.
					public void run() {
						String content = null;
						Result r = null;
						try {
							String url = URLConfig.getUpdateVersion()+"?type=android&version_no="
							+CommonUtils.getVersionInfo(publicContext)[0]+"&appType=patriarch&school_id="+Session.getSessionValue("school_id");
							content = HttpUtils.sendGetRequest(url);
							r = new Result();
							Map<String, Object> map = JsonFactory.getMap(content);
							r.setObject(map.get("data"));
							// If the request or parsing throws, r may be null or lack a code; the
							// handler ignores null and any code other than "1".
							r.setCode(map.get("code").toString());
							r.setText(map.get("msg").toString());

						} catch (Exception e) {
							e.printStackTrace();
						}
						// 发送消息
						publicHandler.sendMessage(publicHandler.obtainMessage(
						        PUBLIC_HANDLER_2, r));
					}
				}, 1L, 1 * 60 * 60 * 1000);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Created without an explicit Looper, so it binds to the thread that first initializes
		 * BaseActivity; both message kinds act on the current baseActivity and publicContext.
		 */
		public static Handler publicHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == PUBLIC_HANDLER_1){//本客户端超时登陆状态
					// Skipped while the current screen is finishing; otherwise shows a forced
					// dialog stamped with the current time whose button opens LoginActivity, plus
					// a notification that also targets LoginActivity.
					if(!baseActivity.isFinishing()){					
				    	final MaterialDialog dialog = new MaterialDialog(publicContext);
				    	String dateString = Function.getDateFormatString(new Date(),"yyyy-MM-dd HH:mm:ss");
				    	String message = "你的账号于"+dateString+"在另一台设备登录。如非本人操作，建议修改密码。";
				    	DialogUtil.forceDialogShow(dialog, "下线通知", message,"知道了",
				    			new View.OnClickListener() {
					        @Override
					        public void onClick(View v) {
					            intentActivity(baseActivity, LoginActivity.class);
					        }
					    });
				    	
				    	MessageBean m = new MessageBean();
				    	
				    	m.setSendTime(new Date());
				    	m.setTitle("下线通知");
				    	m.setContent(message);
				    	showNotificationManager(BaseActivity.publicContext,m,LoginActivity.class,null);
					}					
				}else if(msg.what == PUBLIC_HANDLER_2){
					Result r = (Result)msg.obj;
					if(r != null){
						if("1".equals(r.getCode())){	
							
							if(r.getObject() != null){
								Map<String,String> list = (Map<String,String>)r.getObject();
								// An update is offered only when code is "1", data is a non-empty
								// map and the screen is not finishing; any earlier update dialog
								// is dismissed first, so updateVersionDialog tracks just the
								// newest.
								if(list != null && list.size() > 0 && !baseActivity.isFinishing()){									
									if(updateVersionDialog != null)
										updateVersionDialog.dismiss();
									updateVersionDialog = new MaterialDialog(publicContext);
									DialogUtil.confirmDialogShow(updateVersionDialog,  app_name + "新版本","新版本已经发布，快来更新！" ,"升级", new View.OnClickListener() {
										  @Override
										  public void onClick(View arg0) {
											if(updateVersionDialog != null)
												updateVersionDialog.dismiss();
										    
											// Opens the downloadUrl value from the response data
											// in a browser.
											BrowerUtil.startBrower(publicContext, list.get("downloadUrl"));
										  }
									  });
								}
							}
						}
					}
				}
			}
		};
	    

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Only RESULT_OK is handled; 1916 and 1917 are the camera and album request codes sent
			// by DialogplusClickListener.
			if (resultCode == RESULT_OK) { // 如果返回码是可以用的
				switch (requestCode) {
				case 1916: 
					// The camera wrote image.jpg in external storage through EXTRA_OUTPUT; this
					// builds an 80x80 thumbnail and a compressed copy named by the current
					// millisecond time, passing 30 to compressImage.
					Bitmap newBitmap = PictureUtil.getSmallBitmap(Environment.getExternalStorageDirectory() + "/image.jpg",80, 80);
					String ssss1 = PictureUtil.compressImage(BaseActivity.this, Environment.getExternalStorageDirectory() + "/image.jpg", String.valueOf(System.currentTimeMillis()), 30);
					ThumbnailPhoto thphoto1 = new ThumbnailPhoto();
					thphoto1.setBitmap(newBitmap);
					thphoto1.setFileName(ssss1);
					bitmapset.add(thphoto1);
					break;
				case 1917:  
					getContentResolver();
					// The album returns a Uri that getRealFilePath maps to a file path for the
					// same thumbnail and compression steps; on failure the error is logged and
					// nothing is added.
					Uri originalUri = data.getData();
					try { 
						Bitmap smallBitmap = PictureUtil.getSmallBitmap(PictureUtil.getRealFilePath(this, originalUri), 80, 80);
						String ssss = PictureUtil.compressImage(BaseActivity.this, PictureUtil.getRealFilePath(this, originalUri), String.valueOf(System.currentTimeMillis()), 30);
						ThumbnailPhoto thphoto = new ThumbnailPhoto();
						thphoto.setBitmap(smallBitmap);
						thphoto.setFileName(ssss);
						bitmapset.add(thphoto);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
			// Runs for every result, handled or not, so FragmentActivity still gets its normal
			// result handling.
			super.onActivityResult(requestCode, resultCode, data);
		}
		
		
		// --- Photo相关-开始-----------------
		public  List<ThumbnailPhoto> getShowBitmap() {
			return bitmapset;
		}
		public void cleanAllShowBitmap() {
			bitmapset.clear();
		}
		public Boolean removeOneShowBitmap(ThumbnailPhoto bitmap) {
			return bitmapset.remove(bitmap);
		}
		public void openPhotoWindow(final Context context,int sum,String message){
			// The chooser opens only while fewer than sum photos are stored; e.g. with sum 3 and 3
			// photos a toast shows message, or a default limit text when message is empty.
			if (bitmapset.size() < sum) {
				DialogPlus dialogPlus =  DialogPlus.newDialog(context)   
 				        .setCancelable(true)
 				        .setContentHolder(new ViewHolder(R.layout.photo_windows_content))
 				        .setOnClickListener(new DialogplusClickListener()).create();
 				dialogPlus.show();
			} else {
				if (!TextUtils.isEmpty(message)) {
					ToastUtil.msg(message);
				} else {
					ToastUtil.msg("最多只能选择" + sum +  "张图片");
				}
			}
		}
		
		/**
		 * Inner, non-static class so it starts activities on the enclosing activity; its request
		 * codes are the ones matched in onActivityResult.
		 */
		class DialogplusClickListener implements OnClickListener{
		    @Override
		    public void onClick(DialogPlus dialog, View view) {
		      switch (view.getId()){
		    	  case R.id.btn3_cancel :
		    		  dialog.dismiss();
		    		  break;
		    	  case R.id.btn1_paizhao :
		    		  Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		    		   Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.jpg"));
		    		   openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		    		   startActivityForResult(openCameraIntent, 1916);
		    		  break;
		    	  case R.id.btn2_zhaopian :
		      		 Intent openAlbumIntent = new Intent(Intent.ACTION_PICK);
		      		openAlbumIntent.setType("image/*");
		      		startActivityForResult(openAlbumIntent, 1917);
		      		  break;
		      }
		      
		      // Runs after every branch, so any click in the chooser closes it.
		      dialog.dismiss();
		    }
		}
		
		// --- Photo相关-结束-----------------
		
		@Override
		public void showLoadDialog() {
			if(loadDialog != null)
				loadDialog.show();
		}
		@Override
		public void hideLoadDialog() {
			if(loadDialog != null && loadDialog.isShowing()){
				// hide keeps the dialog so showLoadDialog can reuse it; the final dismiss happens
				// in onDestroy.
				loadDialog.hide();	
			}
		}
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Dismissing here releases the dialog's window along with the activity.
			if(loadDialog != null)
				loadDialog.dismiss();
		}
		@Override
		public void showToast(String message) {
			if(!TextUtils.isEmpty(message))
				ToastUtil.msg(message);
		};

}
