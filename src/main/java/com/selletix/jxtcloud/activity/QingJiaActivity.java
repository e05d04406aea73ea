/*
 * Shows a paged list of the current student's leave requests, read as XML nodes, and lets the user
 * add, open or delete them. fecthData passes paging values and session ids to
 * NewXHttpUtils.getScrollDataNode, which fills items and reports through mHandler, and getAdapter
 * renders each node. Adding or opening a row starts QingjiaAddActivity with request code "1"; when
 * it returns result 1, onActivityResult reloads the list. A delete reply comes back on mHandler
 * with what 2 and is handled in handleOtherRequest.
 */
package com.selletix.jxtcloud.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.abase.BaseListViewActivity;
import com.selletix.jxtcloud.abase.base.XmlReader;
import com.selletix.jxtcloud.adapter.base.CommonAdapter;
import com.selletix.jxtcloud.adapter.base.ViewHolder;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.utils.ToastUtil;
import com.selletix.jxtcloud.web.http.NewXHttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;

public class QingJiaActivity extends BaseListViewActivity {
	
	@Override
	public void initView() {
		nav_center_tv.setText("请假");
		nav_right_ll.setVisibility(View.VISIBLE);
		nav_right_ll.setBackgroundResource(R.drawable.add_selector);
		nav_right_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String , Object> m = new HashMap<String,Object>();
				BaseActivity.intentActivityForResult(QingJiaActivity.this, QingjiaAddActivity.class, m, "1");
			}
		});
	}

	@Override
	public void fecthData() {
        Map<String , Object> params = new HashMap<String,Object>();
        // page and pageSize are not declared here; the query also needs the school and student ids
        // kept in the session.
        params.put("pageIndex", page);
        params.put("pageSize", pageSize);
        params.put("school_id", Session.getSessionValue("school_id"));
        params.put("student_id", Session.getSessionValue("student_id"));

        // Only child elements named "item" are collected into items, which the adapter below
        // reads.
        NewXHttpUtils.getScrollDataNode(URLConfig.getQingjiaList(),params,items,"item", mHandler);
	}

	@Override
	public void getAdapter() {
		
		adapter = new CommonAdapter<Node>(this, items, R.layout.item_2text_and_1mark) {
			@Override
			public void convert(ViewHolder helper, final Node item) {
				
				helper.setText(R.id.textView1, XmlReader.getChildText(item, "text1"));
				helper.setText(R.id.textView2, XmlReader.getChildText(item, "text2"));
				 
				// mark1 carries the status text; it is final so the click and long-click listeners
				// can capture it.
				final String shenpi_type=XmlReader.getChildText(item, "mark1");
				// Status maps to colour: approved is red, rejected orange, pending blue, and any
				// other non-empty status green. An empty status gets the neutral shape.
				if (!TextUtils.isEmpty(shenpi_type)) {
					if (shenpi_type.equals("已审批")) {
						helper.getView(R.id.status).setBackgroundResource(R.drawable.show_statue_red_shape);
					}else if (shenpi_type.equals("驳回")) {
						helper.getView(R.id.status).setBackgroundResource(R.drawable.show_statue_orange_shape);
					}else if (shenpi_type.equals("申请中")) {
						helper.getView(R.id.status).setBackgroundResource(R.drawable.show_statue_blue_shape);
					}else{
						helper.getView(R.id.status).setBackgroundResource(R.drawable.show_statue_green_shape);
					}
				}else{
					helper.getView(R.id.status).setBackgroundResource(R.drawable.show_statue_shape);
				}
				helper.setText(R.id.status, shenpi_type);
				
				// A new listener is set on each bind so that it captures this row's item and
				// status.
				helper.getConvertView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Map<String , Object> m = new HashMap<String,Object>();
						m.put("id", XmlReader.getChildText(item, "param1"));
						// "update" makes QingjiaAddActivity load this id's details; the status
						// lets it hide the confirm button unless the request is pending.
						m.put("type", "update");
						m.put("shenpi_type",shenpi_type);
						BaseActivity.intentActivityForResult(QingJiaActivity.this, QingjiaAddActivity.class, m, "1");
					}
				});
				helper.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						//删除提示框
						if (!TextUtils.isEmpty(shenpi_type) && shenpi_type.equals("申请中")) {
							
							new AlertDialog.Builder(QingJiaActivity.this).setTitle("删除该请假信息").setMessage("您确定删除该请假信息吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									showLoadDialog();
									// what 2 routes the server reply to handleOtherRequest.
									NewXHttpUtils.getDataContent(URLConfig.getDeleteQingjia(), "id="+XmlReader.getChildText(item, "param1"), mHandler, 2);
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).show();
						}else{
							ToastUtil.msg("\"申请中\"状态可以删除，其他状态不能删除");
						}
						// Returning true consumes the long press, so the row's short-click
						// listener does not also fire.
						return true;
					}
				});
			}
		};
	}

	@Override
	public void handleOtherRequest(Message msg) {
		// Only delete replies (what 2) are handled here.
		if(msg.what == 2){
			String content = (String) msg.obj;
			try {
				XmlReader reader = new XmlReader(1, content);
				String code = reader.getChildText("code");
				String text= reader.getChildText("text");
				// A code of "1" means the delete succeeded and the list is fetched again.
				// Otherwise the server's text is shown, or a fixed message if that text is empty.
				if(!TextUtils.isEmpty(code)&&code.equals("1")){
					getData(true);
					ToastUtil.msg("删除成功");
				}else{
					ToastUtil.msg(TextUtils.isEmpty(text)?"删除失败":text);
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.msg("删除失败");
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// QingjiaAddActivity sets result 1 after a successful add or edit, so only then is the
		// list refreshed.
		if (requestCode == 1&&resultCode==1) {
			getData(true);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
