/*
 * Shows the details of one repair request passed in through the launching intent's extras, and
 * lets the user act on it according to its status. onCreate reads the extras into string fields,
 * fills the views and loads up to three server photos into fixed slots. onActivityResult places
 * newly picked photos after those server photos and applies the results of the category and
 * location pickers. The click handler classes first disable their button and show the loading
 * dialog, then make a background HTTP call. They post the outcome back through the clicked view,
 * and a successful action ends with setResult(123) and finish().
 */
package com.selletix.jxtcloud.activity.old;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.activity.event.ImageViewerListener1;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.bean.ThumbnailPhoto;
import com.selletix.jxtcloud.config.SzhxyURLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.rongyun.RYUtils;
import com.selletix.jxtcloud.utils.ImageUtils;
import com.selletix.jxtcloud.web.http.MutilPost;
import com.selletix.jxtcloud.utils.PictureUtil;
import com.selletix.jxtcloud.utils.ToastUtil;
import com.selletix.jxtcloud.utils.ValidationUtils;
import com.selletix.jxtcloud.web.http.HttpUtils;
import com.selletix.jxtcloud.web.imageload.HttpImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import io.rong.imlib.model.Conversation;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ChuliBaozhangDetailActivity extends BaseActivity {
		/**
	     * 拨打电话
	     */
	    private Button cell;
	   
	    /**
	     * Filled from same-named intent extras in onCreate, each trimmed; with no extras bundle
	     * all of them stay null.
	     */
	    private String BXID;
	    private String BXBXRY;
	    private String BXLXFS;
	    private String BXSJ;
	    private String BXLB;
	    private String BX_LBMC; // 类别名称
	    private String BXYHMC;
	    private Button baozhang_return;
	    private Button detail_zhaopian_btn;
	    
	    private ImageView baozhangadd_iv1;
	    private ImageView baozhangadd_iv2;
	    private ImageView baozhangadd_iv3;
	    private ImageView baozhangadd_iv11;
	    private ImageView baozhangadd_iv22;
	    private ImageView baozhangadd_iv33;
	    private LinearLayout yichuli_ll;
	    
	    private LinearLayout pingjia_layout;
	    
	    private TextView shenqingren_tv;
	    private TextView shengqingriqi_tv;
	    private EditText lianxidianhua_et;
	    private TextView weixiurenyuan_tv;
	    private EditText xiangxidizhi_et;
	    private EditText guzhangmiaoshu_et;
	    private TextView leibie_tv;
	    private TextView weixiudidian_tv;
	    
	    private Button sendMsg;
	    private LinearLayout delete_ll;
	    private LinearLayout shenbao_ll;
	    private LinearLayout pingjia_ll;
	    private LinearLayout bianji_ll;
	    
	    private LinearLayout save_ll;
	    
	    private EditText pingjia_et;
	    
	    
	    /**
	     * Newly picked photos, fetched from getShowBitmap on every onActivityResult; SaveClick
	     * uploads them after the server photos.
	     */
	    List<ThumbnailPhoto> bit;
	    /**
	     * Photos already on the server, added only when their download completes, so its size
	     * counts loaded photos rather than listed file names.
	     */
	    List<ThumbnailPhoto> yuanlaibit;
	    // 保存按钮
	    private Button save_btn;
	    // 删除按钮
	    private Button delete_btn;
	    // 已处理按钮
	    private Button yichuli_btn;
	    // 申报按钮
	    private Button shenbao_btn;
	    // 编辑按钮
	    private Button bianji_btn;
	    // 评价按钮
	    private Button pingjia_btn;
	  // 全局布局
	    private LinearLayout global_ll;
	    
	    /**
	     * The intent that launched this screen; it is returned unchanged with result code 123
	     * after a successful action.
	     */
	    private Intent intent;
	    private String BXWXZT;
	    private String BXPJ;
	    
	 // 报修地点
	 	private String BXDD;
	 	private String SRP_NAME;
	 	private String XXDZ;
	 	private String BXGZMS;
	 	private String TUPIAN_LJ;
	 	private String BX_YHID;
	 	
	 	/**
	 	 * Sent as ID by SaveClick and replaced by the "ID" extra of the category picker result,
	 	 * while BX_YHID stays the peer for the chat in sendMsg.
	 	 */
	 	private String BXYHID;
	 	@SuppressWarnings("unused")
		private SimpleAdapter adapter;
	 	
	 	/**
	 	 * Parsed server reply shared by the Yichuli, Pingjia, Delete and ShenBao handlers: a
	 	 * background thread writes it and a runnable posted to the UI thread reads its text.
	 	 */
	 	private Result r;
	 	
	    /**
	     * Binds every view field and must run after setContentView, because findViewById only
	     * finds views in the inflated layout.
	     */
	    private void initView() {
	    	
	    	sendMsg = (Button) findViewById(R.id.sendMsg11);
	    	cell = (Button) findViewById(R.id.cell11);
	    	
	    	
	    	
	    	
	    	baozhang_return = (Button) findViewById(R.id.baozhang_return);
	    	delete_btn = (Button) findViewById(R.id.delete_btn);
	    	shenbao_btn = (Button) findViewById(R.id.shenbao_btn);
	    	pingjia_btn = (Button) findViewById(R.id.pingjia_btn);
	    	bianji_btn = (Button) findViewById(R.id.bianji_btn);
	    	save_btn = (Button) findViewById(R.id.save_btn);
	    	detail_zhaopian_btn = (Button) findViewById(R.id.detail_zhaopian_btn);
	    	yichuli_btn = (Button) findViewById(R.id.yichuli_btn);
	    	
	    	
	    	delete_ll = (LinearLayout) findViewById(R.id.delete_ll);
	    	shenbao_ll = (LinearLayout) findViewById(R.id.shenbao_ll);
	    	pingjia_ll = (LinearLayout) findViewById(R.id.pingjia_ll);
	    	bianji_ll = (LinearLayout) findViewById(R.id.bianji_ll);
	    	save_ll = (LinearLayout) findViewById(R.id.save_ll);
	    	global_ll = (LinearLayout) findViewById(R.id.global_ll);
	    	yichuli_ll = (LinearLayout) findViewById(R.id.yichuli_ll);
	    	
	    	pingjia_layout = (LinearLayout) findViewById(R.id.pingjia_layout);
	    	shenqingren_tv = (TextView) findViewById(R.id.shenqingren_tv);
	    	shengqingriqi_tv = (TextView) findViewById(R.id.shengqingriqi_tv);
	    	lianxidianhua_et = (EditText) findViewById(R.id.lianxidianhua_et);
	    	pingjia_et=(EditText) findViewById(R.id.pingjia_et);
	    	weixiurenyuan_tv = (TextView) findViewById(R.id.weixiurenyuan_tv);
	    	xiangxidizhi_et = (EditText) findViewById(R.id.xiangxidizhi_et);
	    	guzhangmiaoshu_et = (EditText) findViewById(R.id.guzhangmiaoshu_et);
	    	leibie_tv = (TextView) findViewById(R.id.leibie_tv);
	    	weixiudidian_tv = (TextView) findViewById(R.id.weixiudidian_tv);
	    	
	    	baozhangadd_iv1 = (ImageView) findViewById(R.id.baozhangadd_iv1);
	    	baozhangadd_iv2 = (ImageView) findViewById(R.id.baozhangadd_iv2);
	    	baozhangadd_iv3 = (ImageView) findViewById(R.id.baozhangadd_iv3);
	    	
	    	baozhangadd_iv11 = (ImageView) findViewById(R.id.baozhangadd_iv11);
	    	baozhangadd_iv22 = (ImageView) findViewById(R.id.baozhangadd_iv22);
	    	baozhangadd_iv33 = (ImageView) findViewById(R.id.baozhangadd_iv33);
	    	
	    	// Created here, before any image callback or onActivityResult can add to it or read
	    	// its size.
	    	yuanlaibit = new ArrayList<ThumbnailPhoto>();
	    	
	    }

	 	
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_chuli_baozhang_detail);
	        // initView has to come before any code below touches the view fields or yuanlaibit.
	        initView();
	        
	        intent = getIntent();
	        Bundle bundle = intent.getExtras();
	        if (bundle != null) {
	        	
	        	// 流水号
	        	BXID = bundle.getString("BXID").trim();
	        	// 申请人
	        	BXBXRY = bundle.getString("BXBXRY").trim();
	        	BX_YHID = bundle.getString("BX_YHID").trim();
	        	
	        	// 联系电话
	        	BXLXFS = bundle.getString("BXLXFS").trim();
	        	// 申请日期
	        	BXSJ = bundle.getString("BXSJ").trim();
	        	// 报修类别
	        	BXLB = bundle.getString("BXLB").trim();
	        	// 报修类别名称
	        	BX_LBMC = bundle.getString("BX_LBMC").trim();
	        	// 维修人员
	        	BXYHMC = bundle.getString("BXYHMC").trim();
	        	// 报修地点
	        	BXDD = bundle.getString("BXDD").trim();
	        	SRP_NAME = bundle.getString("SRP_NAME").trim();
	        	XXDZ = bundle.getString("XXDZ").trim();
	        	BXGZMS = bundle.getString("BXGZMS").trim();
	        	TUPIAN_LJ = bundle.getString("TUPIAN_LJ").trim();
	        	BXWXZT = bundle.getString("BXWXZT").trim();
	        	BXYHID = bundle.getString("BXYHID").trim();
	        	
	        	BXPJ = bundle.getString("BXPJ").trim();
	        }
	        
	        
	     // 申请状态为未处理时显示已处理按钮
	    	if (!TextUtils.isEmpty(BXWXZT)) {
	    	// global_ll is shown only when at least one action row was made visible; today only
	    	// the "未处理" status does that, through the yichuli row.
	    	boolean anyActionShown = false;
	    	if (BXWXZT.equals("未处理".trim())) {
	    		anyActionShown = true;
	    		yichuli_ll.setVisibility(View.VISIBLE);
	    		yichuli_btn.setOnClickListener(new YichuliClick());
	    	}
	    	if (anyActionShown) {
	    		global_ll.setVisibility(View.VISIBLE);
	    	}
	    	}
	    	
	    	// Every received value is pushed into its view, with "" passed as the third argument
	    	// to setViewValue.
	    	setViewValue(shenqingren_tv, BXBXRY, "");
	    	setViewValue(shengqingriqi_tv, BXSJ, "");
	    	setViewValue(lianxidianhua_et, BXLXFS, "");
	    	setViewValue(weixiurenyuan_tv, BXYHMC, "");
	    	setViewValue(xiangxidizhi_et, XXDZ, "");
	    	setViewValue(guzhangmiaoshu_et, BXGZMS, "");
	    	setViewValue(leibie_tv, BX_LBMC, "");
	    	setViewValue(weixiudidian_tv, SRP_NAME, "");
	    	
	    	// 图片显示
	    	if (!TextUtils.isEmpty(TUPIAN_LJ)) {
				  // The photo list is a comma-separated string of file names; any entry past the
				  // third is ignored, because only indices 0, 1 and 2 have a slot.
				  String[] str = TUPIAN_LJ.split(",");
		          if (str.length > 0) {
					for (int i = 0; i < str.length; i++) {
						// Slots fill from right to left: the first name goes to iv3 with badge
						// iv33, the second to iv2 with iv22, the third to iv1 with iv11;
						// onActivityResult depends on this order.
						if (i==0) {
							baozhangadd_iv3.setVisibility(View.VISIBLE);
							try {
							   // Each photo is fetched by passing its file name as the filename
							   // query parameter of the photo URL.
							   String url=SzhxyURLConfig.SHOW_PHOTO_URL+"?filename="+str[i] ;
							   ImageLoader.getInstance().displayImage(url,baozhangadd_iv3,HttpImageLoader.defaultDisplayOptions(), new SimpleImageLoadingListener() {
								   @Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view, loadedImage);
									// These thumbnails carry only a bitmap and no file name, so
									// SaveClick uploads them from the bitmap instead of re-reading
									// a file.
									final ThumbnailPhoto p = new ThumbnailPhoto();
									p.setBitmap(loadedImage);
									yuanlaibit.add(p);
									 // The badge's delete listener is attached only after the
									 // image has loaded, because it needs the ThumbnailPhoto
									 // created here.
									 showDeleteBadgeIfPending(baozhangadd_iv33);
									baozhangadd_iv33.setOnClickListener(new YuanlaiClikeDelete(baozhangadd_iv3,p));
								}
							});
							   
							  
							   // Tapping the photo opens the viewer on the remote URL, not on the
							   // decoded bitmap.
							   baozhangadd_iv3.setOnClickListener(new ImageViewerListener1(this, Uri.parse(url)));
							   
							} catch (Exception e) {
								e.printStackTrace();
							}
						   }
						if (i==1) {
							baozhangadd_iv2.setVisibility(View.VISIBLE);
							try {
							   String url=SzhxyURLConfig.SHOW_PHOTO_URL+"?filename="+str[i] ;
							   ImageLoader.getInstance().displayImage(url,baozhangadd_iv2,HttpImageLoader.defaultDisplayOptions(), new SimpleImageLoadingListener() {
								   @Override
								public void onLoadingComplete(String imageUri,View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view, loadedImage);
									final ThumbnailPhoto p = new ThumbnailPhoto();
									p.setBitmap(loadedImage);
									yuanlaibit.add(p);
									 showDeleteBadgeIfPending(baozhangadd_iv22);
									baozhangadd_iv22.setOnClickListener(new YuanlaiClikeDelete(baozhangadd_iv2,p));
								}
							});
							   
							  
							   baozhangadd_iv2.setOnClickListener(new ImageViewerListener1(this, Uri.parse(url)));
							   
							} catch (Exception e) {
								e.printStackTrace();
							}
						   }
						if (i==2) {
							baozhangadd_iv1.setVisibility(View.VISIBLE);
							try {
							   String url=SzhxyURLConfig.SHOW_PHOTO_URL+"?filename="+str[i] ;
							   ImageLoader.getInstance().displayImage(url,baozhangadd_iv1,HttpImageLoader.defaultDisplayOptions(), new SimpleImageLoadingListener() {
								   @Override
								public void onLoadingComplete(String imageUri,View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view, loadedImage);
									final ThumbnailPhoto p = new ThumbnailPhoto();
									p.setBitmap(loadedImage);
									yuanlaibit.add(p);
									 showDeleteBadgeIfPending(baozhangadd_iv11);
									baozhangadd_iv11.setOnClickListener(new YuanlaiClikeDelete(baozhangadd_iv1,p));
								}
							});
							   
							  
							   baozhangadd_iv1.setOnClickListener(new ImageViewerListener1(this, Uri.parse(url)));
							   
							} catch (Exception e) {
								e.printStackTrace();
							}
						   }
						
						
						}
		        }
	    	}
	    	
	    	
	    	baozhang_return.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
			
	    	
	    	leibie_tv.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				// Reuses the intent that started this screen, so every received extra goes to the
				// category picker along with leibie_id, and that same intent object is changed.
				Intent intent = getIntent();
				intent.putExtra("leibie_id", BXLB);
				intent.setClass(ChuliBaozhangDetailActivity.this,BaozhangLeibieActivity.class);
			  	// Request code 0; onActivityResult reads the category name and id, plus the staff
			  	// name and ID, when the result code is also 0.
			  	startActivityForResult(intent, 0);
			}
					
	    	});
	    	
	    	 // 维修地点
	    	weixiudidian_tv.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				Intent intent = getIntent();
				intent.putExtra("BXDD", BXDD  );
			  	intent.setClass(ChuliBaozhangDetailActivity.this, BaozhangDidianActivity.class);
			  	
			  	
			  	// Request code 1; onActivityResult accepts the location only when the result code
			  	// is also 1.
			  	startActivityForResult(intent, 1);
			}
					
	    		});
	    	    
	    	    
	    	    detail_zhaopian_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The picker limit is 3 minus the photos already loaded; for example, with
						// 1 server photo loaded, at most 2 more can be chosen.
						if (BXWXZT.equals("待申报".trim())) {
							openPhotoWindow(ChuliBaozhangDetailActivity.this,3-yuanlaibit.size(),"最多只能选择3张图片");
						}else {
							ToastUtil.msg("只有[待申报]状态可以编辑图片");
						}
						
					}
				});
				
				
	    	    sendMsg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {

						if (TextUtils.isEmpty(BXBXRY)) {
							ToastUtil.msg("申请人不存在");
						} else {
							// Compares the applicant code with the logged-in user's code from the
							// session, so a user can't open a chat with themselves.
							if (!TextUtils.isEmpty(BXBXRY)&&BXBXRY.trim().equals((String)Session.getSessionValue("user_code"))) {
								ToastUtil.msg("不能给自己发信息");
							}else {
								try {
									// Opens a private chat whose target id is BX_YHID and whose
									// title is the applicant name.
									RYUtils.startConversation(ChuliBaozhangDetailActivity.this, Conversation.ConversationType.PRIVATE, BX_YHID, BXBXRY);
								} catch (Exception e) {
									e.printStackTrace();
								}	
							}
						}
					}
				});
				
				
				cell.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {

						if (TextUtils.isEmpty(BXLXFS)) {
							ToastUtil.msg("电话号码不存在");
						} else {
							// ACTION_DIAL only opens the dialer with the number filled in, so no
							// call permission is needed.
							Intent intent = new Intent(Intent.ACTION_DIAL,
									Uri.parse("tel:" + BXLXFS));
							startActivity(intent);
						}
					}
				});
				
	    	   
	    }

	   

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// The photo placement below runs on every return, including returns from the category
			// and location pickers, and re-reads the picked list each time.
			super.onActivityResult(requestCode, resultCode, data);
			
			bit = getShowBitmap();
			if (bit != null && bit.size() > 0) {
				// New photos go into the slots left free by server photos: with 0 loaded they
				// start at iv3, with 1 at iv2, with 2 at iv1, and with 3 none are placed.
				if (yuanlaibit.size() == 0) {
					for (int i = 0; i < bit.size(); i++) {
						if (i == 0) {
							baozhangadd_iv3.setVisibility(View.VISIBLE);
							baozhangadd_iv3.setImageBitmap(bit.get(i).getBitmap());
							showDeleteBadgeIfPending(baozhangadd_iv33);
							
							baozhangadd_iv33.setOnClickListener(new ClikeDelete(baozhangadd_iv3,bit.get(i)));
							
							// Picked photos open the viewer on their local file name parsed as a
							// Uri.
							baozhangadd_iv3.setOnClickListener(new ImageViewerListener1(this, Uri.parse(bit.get(i).getFileName())));
						} else if (i == 1) {
							baozhangadd_iv2.setVisibility(View.VISIBLE);
							baozhangadd_iv2.setImageBitmap(bit.get(i).getBitmap());
							showDeleteBadgeIfPending(baozhangadd_iv22);
							
							baozhangadd_iv22.setOnClickListener(new ClikeDelete(baozhangadd_iv2,bit.get(i)));
							
							baozhangadd_iv2.setOnClickListener(new ImageViewerListener1(this, Uri.parse(bit.get(i).getFileName())));
						} else if (i == 2) {
							baozhangadd_iv1.setVisibility(View.VISIBLE);
							baozhangadd_iv1.setImageBitmap(bit.get(i).getBitmap());
							showDeleteBadgeIfPending(baozhangadd_iv11);
							
							baozhangadd_iv11.setOnClickListener(new ClikeDelete(baozhangadd_iv1,bit.get(i)));
							
							baozhangadd_iv1.setOnClickListener(new ImageViewerListener1(this, Uri.parse(bit.get(i).getFileName())));
						}
					}
				} else if (yuanlaibit.size() == 1) {
					for (int i = 0; i < bit.size(); i++) {
						if (i == 0) {
							baozhangadd_iv2.setVisibility(View.VISIBLE);
							baozhangadd_iv2.setImageBitmap(bit.get(i).getBitmap());
							showDeleteBadgeIfPending(baozhangadd_iv22);
							
							baozhangadd_iv22.setOnClickListener(new ClikeDelete(baozhangadd_iv2,bit.get(i)));
							
							baozhangadd_iv2.setOnClickListener(new ImageViewerListener1(this, Uri.parse(bit.get(i).getFileName())));
						} else if (i == 1) {
							baozhangadd_iv1.setVisibility(View.VISIBLE);
							baozhangadd_iv1.setImageBitmap(bit.get(i).getBitmap());
							showDeleteBadgeIfPending(baozhangadd_iv11);
							
							baozhangadd_iv11.setOnClickListener(new ClikeDelete(baozhangadd_iv1,bit.get(i)));
							
							baozhangadd_iv1.setOnClickListener(new ImageViewerListener1(this, Uri.parse(bit.get(i).getFileName())));
						}
					}
				} else if (yuanlaibit.size() == 2) {
					for (int i = 0; i < bit.size(); i++) {
						if (i == 0) {
							baozhangadd_iv1.setVisibility(View.VISIBLE);
							baozhangadd_iv1.setImageBitmap(bit.get(i).getBitmap());
							showDeleteBadgeIfPending(baozhangadd_iv11);
							
							baozhangadd_iv11.setOnClickListener(new ClikeDelete(baozhangadd_iv1,bit.get(i)));
							
							baozhangadd_iv1.setOnClickListener(new ImageViewerListener1(this, Uri.parse(bit.get(i).getFileName())));
						}
					}
				}
			}

			
		
		// The category picker returns the category name and id together with the staff member to
		// notify; the location branch below keeps only the location id in BXDD and shows the
		// returned name.
		if (requestCode == 0 && resultCode == 0 && data != null) {
			leibie_tv.setText(data.getStringExtra("BX_LBMC"));
			BXLB = data.getStringExtra("BX_LBID");

			// 通知维修人
			BXYHMC= data.getStringExtra("XMVVV");
			BXYHID=data.getStringExtra("ID");
			// Shows the staff name that came back with the chosen category.
			setViewValue(weixiurenyuan_tv, BXYHMC, "");

		} else if (requestCode == 1 && resultCode == 1 && data != null) {
			// 当修改维修地点时，再把维修地点id返回修改
			BXDD = data.getStringExtra("SRP_ID");
			setViewValue(weixiudidian_tv, data.getStringExtra("SRP_NAME"), "");
				
		}
		
		}

		@Override
		public void onBackPressed()
		{
			
			// Only passes through to the default behaviour, which finishes the screen without
			// setting a result.
			super.onBackPressed();
		}
		
		/**
		 * Delete badge for a server photo: it takes the photo out of yuanlaibit so SaveClick no
		 * longer sends it, and hides both the photo and the badge.
		 */
		private class YuanlaiClikeDelete implements View.OnClickListener{
			private ImageView iv;
			private ThumbnailPhoto bitmap; 
			public YuanlaiClikeDelete(ImageView iv, ThumbnailPhoto bitmap) {
				super();
				this.iv = iv;
				this.bitmap = bitmap;
			}
			@Override
			public void onClick(View v) {

					// List.remove compares with equals on the stored ThumbnailPhoto; when it
					// returns false nothing is hidden.
					Boolean bool=yuanlaibit.remove(bitmap);
					if (bool) {
						iv.setVisibility(View.GONE );
						v.setVisibility(View.GONE );
						
					}
	
			}

		}
		
		
		/**
		 * Delete badge for a picked photo: it drops the photo from the picked set kept by the base
		 * class and then removes its local temporary file.
		 */
		private class ClikeDelete implements View.OnClickListener{
			private ImageView iv;
			private ThumbnailPhoto bitmap; 
			public ClikeDelete(ImageView iv, ThumbnailPhoto bitmap) {
				super();
				this.iv = iv;
				this.bitmap = bitmap;
			}
			@Override
			public void onClick(View v) {
					Boolean bool=removeOneShowBitmap(bitmap);
					if (bool) {
						iv.setVisibility(View.GONE );
						v.setVisibility(View.GONE );
						// The temporary file is deleted only after removal succeeded, so a failed
						// removal leaves the file in place for the upload.
						PictureUtil.deleteTempFile(bitmap.getFileName());
						
					}
	
			}

		}
		
		
		
		// 当申请状态为待申报时才显示图片的删除按钮
		 private void showDeleteBadgeIfPending(View view){
			// Badges are visible only in the "待申报" status; any other status hides them, so photos
			// can't be removed there.
			if (BXWXZT.equals("待申报".trim())) {
				view.setVisibility(View.VISIBLE);
			}else {
				view.setVisibility(View.GONE);
			}
		} 
		
		
		
		/**
		 * Validates the edited fields, then uploads the edited request together with all current
		 * photos on a background thread.
		 */
		class SaveClick implements View.OnClickListener {
			@Override
			public void onClick(View v) {

				final String sessionValue = (String) Session.getSessionValue("user_code");
				// 分别去取维修地点ID 维修类别ID 维修人ID(通知谁)
				final String SRP_ID =BXDD;
				final String BX_LBID = BXLB;
				final String ID=BXYHID;
				// 联系电话 详细地址 故障描述 用修改后的
				final String BX_SJHMV = lianxidianhua_et.getText().toString().trim();
				final String BXGZMS = guzhangmiaoshu_et.getText().toString().trim();
				final String XXDZ = xiangxidizhi_et.getText().toString().trim();
				// 流水号
				final String BXID1 = BXID ;

				final String BXWXZT1 = BXWXZT;
				
				final String BXSJ1 = BXSJ;

				final String wxlb = leibie_tv.getText().toString().trim();
				final String bxdd = weixiudidian_tv.getText().toString().trim();
				// Checks run in order and the first failure wins: an empty phone number reports
				// empty even if the address is also missing, and the format check runs last.
				if (TextUtils.isEmpty(BX_SJHMV)) {
					ToastUtil.msg("联系电话不能为空");
				} else if (!TextUtils.isEmpty(wxlb) && wxlb.equals("请选择")) {
					ToastUtil.msg("维修类别不能为空");
				} else if (!TextUtils.isEmpty(bxdd) && bxdd.equals("请选择")) {
					ToastUtil.msg("维修地点不能为空");
				} else if (TextUtils.isEmpty(XXDZ)) {
					ToastUtil.msg("详细地址不能为空");
				} else if (TextUtils.isEmpty(BXGZMS)) {
					ToastUtil.msg("故障描述不能为空");
				} else if (!ValidationUtils.isPhoneNumberValid(BX_SJHMV)) {
					ToastUtil.msg("电话号码错误，请重新输入");
				} else {
					// Disabling the button blocks a second submit until saveFailed or the success
					// runnable turns it back on.
					save_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.baozhang_btns_pre_shape));
					save_btn.setTextColor(getResources().getColor(R.color.main_click_color));
					save_btn.setEnabled(false);
					showLoadDialog();
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Shared by the non-success branch and the catch block, and posted to
							// the UI thread to restore the button and close the dialog.
							final Runnable saveFailed = new Runnable() {

								public void run() {
									ToastUtil.msg("保存失败");
									save_btn.setBackgroundDrawable(getResources().getDrawable(
											R.drawable.baozhang_btns_default_shape));
									save_btn.setTextColor(getResources().getColor(R.color.white));
									save_btn.setEnabled(true);
									hideLoadDialog();
								}

							};
							try {
								// post上传图片文件
								String url = SzhxyURLConfig.BAOZHANG_UPDATE_URL;
								MutilPost post = new MutilPost();
								// 修改时要传用户名
								post.addString("USER_CODE", (String)Session.getSessionValue("user_code"));
								post.addString("SRP_ID", SRP_ID);
								post.addString("BX_LBID", BX_LBID);
								post.addString("ID", ID);
								post.addString("BX_SJHMV", BX_SJHMV);
								post.addString("BXGZMS", BXGZMS);
								post.addString("XXDZ", XXDZ);
								post.addString("BXID", BXID1);
								post.addString("BXSJ", BXSJ1);
								post.addString("BXWXZT", BXWXZT1);
								
							// Server photos come first, then picked ones, so the part index
							// follows that order: for example 1 server and 2 picked photos give
							// file0, file1 and file2.
							List<ThumbnailPhoto>	zongbit=new ArrayList<ThumbnailPhoto>();
							if (yuanlaibit!=null && yuanlaibit.size()>0) {
								for (int i = 0; i < yuanlaibit.size(); i++) {
									zongbit.add(yuanlaibit.get(i));
								}
							}
							if (bit!=null && bit.size()>0) {
								for (int i = 0; i < bit.size(); i++) {
									zongbit.add(bit.get(i));
								}
							}
								

								if (zongbit != null && zongbit.size() > 0) {
									for (int i = 0; i < zongbit.size(); i++) {
										String fileName=zongbit.get(i).getFileName();
										// Entries with a file name are decoded again from disk
										// through getSmallBitmap; entries without one, which are
										// the server thumbnails, are encoded from their bitmap.
										if (!TextUtils.isEmpty(fileName)) {
											byte[] b = ImageUtils.Bitmap2Bytes(PictureUtil.getSmallBitmap(fileName));
											if (b != null) {
												// The part name and the file name both use the list
												// index, so a skipped null encoding leaves a gap in
												// the numbering.
												post.addFile("file" + i, i + ".png", b);
											}
										}else {
											if (zongbit.get(i)!=null) {
												byte[] b = ImageUtils.Bitmap2Bytes(zongbit.get(i).getBitmap());
												if (b != null) {
													post.addFile("file" + i, i + ".png", b);
												}
											}
										}
											
										
									}
								}

								String result = post.doPost(url);
								final Result r = Result.fromObject(result);
								// Only a reply code of "1" counts as saved; a null parse or any
								// other code goes to saveFailed.
								if (r != null && r.getCode().equals("1")) {
									// View.post runs the runnable on the UI thread, where view
									// changes and finish() are allowed.
									v.post(new Runnable() {
										@Override
										public void run() {
											save_btn.setBackgroundDrawable(getResources().getDrawable(
													R.drawable.baozhang_btns_default_shape));
											save_btn.setTextColor(getResources().getColor(R.color.white));
											save_btn.setEnabled(true);
											hideLoadDialog();

											intent = getIntent();
											setResult(123, intent);
											finish();
										}
									});

								} else {
									v.post(saveFailed);
								}

								System.out.println(result);

							} catch (Exception e) {
								e.printStackTrace();
								v.post(saveFailed);
							}

						}
					}).start();
				}

			}
		}
	
		/**
		 * Marks the request as handled by sending BXID in a GET request; it is attached only when
		 * the status is "未处理".
		 */
		class YichuliClick implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				ToastUtil.msg("已处理");
			
				yichuli_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.baozhang_btns_pre_shape));
				yichuli_btn.setTextColor(getResources().getColor(R.color.main_click_color));
				yichuli_btn.setEnabled(false);
				showLoadDialog();
				try {		
					new Thread(new Runnable() {

						@Override
						public void run() {
							String url = null;
							try {
								url = SzhxyURLConfig.CHULI_BAOZHANG_YICHULI_URL + "?BXID="
										+ BXID;
							} catch (Exception e) {
								e.printStackTrace();
							}

							// The request runs on a new thread because network calls aren't
							// allowed on the UI thread.
							String content = HttpUtils.sendGetRequest(url);
							try {
								r = Result.fromObject(content);
							} catch (Exception e) {
								e.printStackTrace();
							}

							// Success needs a parsed reply with code "1"; the server's text is
							// then shown and the screen closes with result 123.
							if (r != null && r.getCode().equals("1")) {
								v.post(new Runnable() {
									@Override
									public void run() {
										ToastUtil.msg(r.getText());
										yichuli_btn.setBackgroundDrawable(getResources().getDrawable(
												R.drawable.baozhang_btns_default_shape));
										yichuli_btn.setTextColor(getResources().getColor(R.color.white));
										yichuli_btn.setEnabled(true);
										hideLoadDialog();
										setResult(123, intent);
										finish();
									}
								});

							} else {
								v.post(new Runnable() {

									public void run() {
										ToastUtil.msg("处理失败");
										yichuli_btn.setBackgroundDrawable(getResources().getDrawable(
												R.drawable.baozhang_btns_default_shape));
										yichuli_btn.setTextColor(getResources().getColor(R.color.white));
										yichuli_btn.setEnabled(true);
										hideLoadDialog();
									}

								});
							}
						}
					}).start();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		
		/**
		 * Sends the typed evaluation for this request and, on success, closes the screen.
		 */
		class PingjiaClick implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				final String   bxpj= pingjia_et.getText().toString().trim();
				if (TextUtils.isEmpty(bxpj)) {
					ToastUtil.msg("请在上面输入评价内容");
				}else {
					pingjia_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.baozhang_btns_pre_shape));
					pingjia_btn.setTextColor(getResources().getColor(R.color.main_click_color));
					pingjia_btn.setEnabled(false);
					showLoadDialog();
					try {		
						new Thread(new Runnable() {

							@Override
							public void run() {
								try {

									// The evaluation text is URL-encoded as UTF-8 so that spaces,
									// ampersands and non-ASCII characters survive in the query
									// string.
									String content = HttpUtils.sendGetRequest(SzhxyURLConfig.BAOZHANG_PINGJIA_URL + "?BXID="
											+ BXID + "&BXPJ="+URLEncoder.encode(bxpj, "utf-8"));
									r = Result.fromObject(content);
								} catch (Exception e) {
									e.printStackTrace();
								}

								if (r != null && r.getCode().equals("1")) {
									v.post(new Runnable() {
										@Override
										public void run() {
											ToastUtil.msg(r.getText());
											pingjia_btn.setBackgroundDrawable(getResources().getDrawable(
													R.drawable.baozhang_btns_default_shape));
											pingjia_btn.setTextColor(getResources().getColor(R.color.white));
											pingjia_btn.setEnabled(true);
											hideLoadDialog();
											setResult(123, intent);
											finish();
										}
									});

								} else {
									v.post(new Runnable() {

										public void run() {
											ToastUtil.msg("评价失败");
											pingjia_btn.setBackgroundDrawable(getResources().getDrawable(
													R.drawable.baozhang_btns_default_shape));
											pingjia_btn.setTextColor(getResources().getColor(R.color.white));
											pingjia_btn.setEnabled(true);
											hideLoadDialog();
										}

									});
								}
							}
						}).start();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				
				

			}
		}
		
		/**
		 * Deletes the request by BXID through a GET request and closes the screen when the reply
		 * code is "1".
		 */
		class DeleteClick implements View.OnClickListener {
			@Override
			public void onClick(View v) {

				delete_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.baozhang_btns_pre_shape));
				delete_btn.setTextColor(getResources().getColor(R.color.main_click_color));
				delete_btn.setEnabled(false);
				showLoadDialog();
				try {		
					new Thread(new Runnable() {

						@Override
						public void run() {
							String url1 = SzhxyURLConfig.BAOZHANG_DELETE_URL + "?BXID="
									+ BXID;

							String content = HttpUtils.sendGetRequest(url1);
							try {
								r = Result.fromObject(content);
							} catch (Exception e) {
								e.printStackTrace();
							}

							if (r != null && r.getCode().equals("1")) {
								v.post(new Runnable() {
									@Override
									public void run() {
										delete_btn.setBackgroundDrawable(getResources().getDrawable(
												R.drawable.baozhang_btns_default_shape));
										delete_btn.setTextColor(getResources().getColor(R.color.white));
										delete_btn.setEnabled(true);
										hideLoadDialog();
										ToastUtil.msg(r.getText());
										setResult(123, intent);
										finish();
									}
								});

							} else {
								v.post(new Runnable() {

									public void run() {
										delete_btn.setBackgroundDrawable(getResources().getDrawable(
												R.drawable.baozhang_btns_default_shape));
										delete_btn.setTextColor(getResources().getColor(R.color.white));
										delete_btn.setEnabled(true);
										ToastUtil.msg("删除失败");
										hideLoadDialog();
									}

								});
							}
						}
					}).start();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		
		/**
		 * Submits the request by BXID through a GET request.
		 */
		class ShenBaoClick implements View.OnClickListener {
			@Override
			public void onClick(View v) {

				shenbao_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.baozhang_btns_pre_shape));
				shenbao_btn.setTextColor(getResources().getColor(R.color.main_click_color));
				shenbao_btn.setEnabled(false);
				showLoadDialog();
				try {		
					new Thread(new Runnable() {

						@Override
						public void run() {
							String url = SzhxyURLConfig.BAOZHANG_SHENBAO_URL + "?BXID="
									+ BXID;

							String content = HttpUtils.sendGetRequest(url);
							try {
								r = Result.fromObject(content);
							} catch (Exception e) {
								e.printStackTrace();
							}

							// Any reply that parses counts as done: its text is shown and the
							// screen closes with result 123 whatever the code; only a null parse
							// reports "申报失败".
							if (r != null) {
								v.post(new Runnable() {
									@Override
									public void run() {
										shenbao_btn.setBackgroundDrawable(getResources().getDrawable(
												R.drawable.baozhang_btns_default_shape));
										shenbao_btn.setTextColor(getResources().getColor(R.color.white));
										shenbao_btn.setEnabled(true);
										hideLoadDialog();
										ToastUtil.msg(r.getText());
										setResult(123, intent);
										finish();
									}
								});

							} else {
								v.post(new Runnable() {

									public void run() {
										shenbao_btn.setBackgroundDrawable(getResources().getDrawable(
												R.drawable.baozhang_btns_default_shape));
										shenbao_btn.setTextColor(getResources().getColor(R.color.white));
										shenbao_btn.setEnabled(true);
										ToastUtil.msg("申报失败");
										hideLoadDialog();
									}

								});
							}
						}
					}).start();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	
}
