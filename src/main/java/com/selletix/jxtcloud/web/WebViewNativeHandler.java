package com.selletix.jxtcloud.web;

import android.app.Activity;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebViewNativeHandler 
{
	  /**
	   * activityList and idArray are parallel lists: index i in one matches index i in the other.
	   */
	  public  Map<String,WebView> urlMap = new HashMap<String,WebView>();
	  public  List<Activity> activityList = new ArrayList<Activity>();
	  public  List<String> idArray = new ArrayList<String>();
	  public void add(String pageid,Activity activity){
		  activityList.add(activity);
		  idArray.add(pageid);
	  }
	  public void remove(String pageid){
		  // The contains check means the loop below always reaches a matching id and breaks there.
		  if(idArray==null)return;
		  if(idArray.size()<=0)return;
		  if(!idArray.contains(pageid))return;
		  // 从末尾开始关闭页面，直到遇到pageid对应的页面
		  for(int i=idArray.size()-1;i<=idArray.size();i--){
			  try{
				  if(idArray.get(i).equals(pageid)){break;}
				  activityList.get(i).finish();
				  idArray.remove(i);
				  activityList.remove(i);
			  }catch(Exception e){}
		  }
	  }

}
