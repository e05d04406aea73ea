/*
 * Shows a paged history of chat messages with one contact, built on BaseListViewActivity. initView
 * reads the contact id and type from the intent. fecthData posts the page, page size, user id and
 * optional filters to the chat-history endpoint with message code 2. handleOtherRequest parses the
 * XML reply, appends each map node to the items list and refreshes it. The search button opens
 * ChatHistorySearchActivity with the current filters, and a result of 1 stores the new filters and
 * reloads with getData(true).
 */
package com.selletix.jxtcloud.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.abase.BaseListViewActivity;
import com.selletix.jxtcloud.abase.base.XmlReader;
import com.selletix.jxtcloud.adapter.base.CommonAdapter;
import com.selletix.jxtcloud.adapter.base.ViewHolder;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.web.http.NewXHttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;

/**
 * 历史聊天记录
 */

public class ChatHistoryActivity extends BaseListViewActivity {
    /**
     * Read from the launching intent and sent unchanged with every page request.
     */
    private String to_id;
    private String type;

    //查询条件
    private String content;
    /**
     * The filters stay null until the search screen returns; after a cancel there they become
     * empty strings.
     */
    private String starttime;
    private String endtime;

    @Override
    public void initView() {
        nav_center_tv.setText("历史聊天记录");
        nav_right_ll.setVisibility(View.VISIBLE);
        nav_right_ll.setBackgroundResource(R.drawable.search_selector);
        nav_right_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("content", content);
                map.put("starttime", starttime);
                map.put("endtime", endtime);
                // The request code "1" matches the requestCode == 1 check in onActivityResult.
                BaseActivity.intentActivityForResult(ChatHistoryActivity.this, ChatHistorySearchActivity.class, map, "1");
            }
        });

        Intent intent = getIntent();

        if (intent != null) {
            to_id = intent.getStringExtra("to_id");
            type = intent.getStringExtra("type");
        }
    }

    @Override
    public void fecthData() {
        Map<String, Object> params = new HashMap<String, Object>();
        // page and pageSize come from the base list class and select which slice the server
        // returns.
        params.put("pageIndex", page);
        params.put("pageSize", pageSize);
        params.put("user_id", Session.getSessionValue("user_id"));
        params.put("to_id", to_id);
        params.put("type", type);
        // 查询条件
        params.put("content", content);
        params.put("starttime", starttime);
        params.put("endtime", endtime);

        // 接口加载的handler的值为2
        NewXHttpUtils.getDataString(URLConfig.getChat_HISTORY(), params, mHandler, 2);
    }

    @Override
    public void getAdapter() {
        // Each row shows the message text on one line and the sender name, a tab and the date on
        // the next.
        adapter = new CommonAdapter<Node>(this, items, R.layout.item_2text_and_1mark) {
            @Override
            public void convert(ViewHolder helper, Node item) {
                // 消息内容
                helper.setText(R.id.textView1, XmlReader.getChildText(item, "msg_content"));
                // 发件人姓名 和 日期
                helper.setText(R.id.textView2, XmlReader.getChildText(item, "from_name") + "\t" + XmlReader.getChildText(item, "create_date"));

                // 不显示标记
                helper.getView(R.id.status).setVisibility(View.GONE);
            }
        };
    }

    @Override
    public void handleOtherRequest(Message msg) {
        // 历史聊天记录的接口请求,handler的值为2
        if (msg.what == 2) {
            String contents = (String) msg.obj;
            try {
                // Parse failures are caught and logged, and the list is still refreshed with
                // whatever items it already holds.
                Node root = new XmlReader(1, contents).getChild("list");
                if (root != null) {
                    // 获取list节点下所有的map标签
                    items.addAll(XmlReader.getChildList(root, "map"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // These run after parsing whether or not it succeeded, so the list view updates on
            // both success and error.
            showViewList(items);
            onLoad();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 筛选条件后的回调
        if (requestCode == 1 && resultCode == 1) {
            // The search screen returns all three extras with result 1, both on confirm and on
            // cancel, so data is present here.
            content = data.getStringExtra("content");
            starttime = data.getStringExtra("starttime");
            endtime = data.getStringExtra("endtime");
            // Passing true to getData makes the base class reload using the new filters.
            getData(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
