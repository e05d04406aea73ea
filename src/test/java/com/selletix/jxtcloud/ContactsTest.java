package com.selletix.jxtcloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.selletix.jxtcloud.rongyun.activity.ConversationActivity;
import com.selletix.jxtcloud.rongyun.activity.DePersonalDetailActivity;
import com.selletix.jxtcloud.rongyun.activity.FindFriendOrGroupActivity;
import com.selletix.jxtcloud.rongyun.activity.FriendMultiChoiceActivity;
import com.selletix.jxtcloud.rongyun.activity.HaoYouActivity;
import com.selletix.jxtcloud.rongyun.activity.MyGroupActivity;
import com.selletix.jxtcloud.rongyun.activity.NewFriendListActivity;
import com.selletix.jxtcloud.rongyun.activity.ParentContactActivity;
import com.selletix.jxtcloud.rongyun.activity.ParentContactFileActivity;
import com.selletix.jxtcloud.rongyun.activity.PersonalDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static com.selletix.jxtcloud.ChatTest.listed;
import static com.selletix.jxtcloud.ChatTest.member;
import static com.selletix.jxtcloud.ChatTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Friends and friend requests, finding users and groups, picking friends, parent contacts and the class tree. */
public class ContactsTest extends AppTestBase {

    @Test
    public void friendListsShowTheSyncedFriendsAndOpenAProfile() throws Exception {
        loginAs("zhangsan", "123456");
        HaoYouActivity friends = start(HaoYouActivity.class);
        assertEquals("我的好友", title(friends));
        assertEquals("[李四, 王五, 王老师]", listed(friends, 3).toString());
        row((ListView) friends.findViewById(R.id.mylistView), "王老师").performClick();
        Activity profile = startNext(friends);
        assertTrue(profile instanceof PersonalDetailActivity);
        waitForText(profile, "语文");
        // deleted from the profile: on the server and in the local store
        profile.findViewById(R.id.nav_right_ll).performClick();
        clickInDialog("删除");
        waitForToast("删除成功");
        assertEquals(null, server.row("friends", "user_id", "201", "friend_id", "301"));
        // MyGroupActivity asks for what changed since that sync, and lists the store
        server.row("friends", "user_id", "201", "friend_id", "202").put("update_time", "2099-01-01 00:00:00");
        server.row("parents", "user_id", "202").put("patriarch_name", "李四四");
        MyGroupActivity groups = start(MyGroupActivity.class);
        assertEquals("我的群组", title(groups));
        assertEquals("[王五, 李四四]", listed(groups, 2).toString());
    }

    @Test
    public void friendSearchFromTheFriendListFindsFriendsInTheLocalStore() throws Exception {
        loginAs("zhangsan", "123456");
        HaoYouActivity friends = start(HaoYouActivity.class);
        listed(friends, 3);
        friends.findViewById(R.id.nav_right_ll).performClick();
        Activity search = startNext(friends);
        type(search, R.id.seach_content, "王");
        search.findViewById(R.id.search_btn).performClick();
        assertEquals("[王五, 王老师]", listed(search, 2).toString());
        type(search, R.id.seach_content, "赵");
        search.findViewById(R.id.search_btn).performClick();
        waitForToast("我已经很努力了，没有找到您想要的数据");
        assertEquals(0, rowViews((ListView) search.findViewById(R.id.mylistView)).size());
    }

    @Test
    public void aRequestIsAcceptedAndOpensThePrivateChat() throws Exception {
        loginAs("zhangsan", "123456");
        NewFriendListActivity requests = start(NewFriendListActivity.class);
        ListView list = (ListView) requests.findViewById(R.id.mylistView);
        assertEquals("[王五|我是王小刚的爸爸|接受, 王五|我是王小刚的外婆|已添加]", waitForRows(list, 2, "|").toString());
        row(list, "我是王小刚的爸爸").findViewById(R.id.btn1).performClick();
        waitForToast("你们已成为好友");
        Activity chat = startNext(requests);
        assertTrue(chat instanceof ConversationActivity);
        assertEquals("王五", title(chat));
        assertEquals("203", chat.getIntent().getData().getQueryParameter("targetId"));
        assertTrue(server.row("friends", "user_id", "201", "friend_id", "203") != null);
        assertEquals("[王五|我是王小刚的爸爸|已添加, 王五|我是王小刚的外婆|已添加]", listed(start(NewFriendListActivity.class), 2).toString());
    }

    @Test
    public void findUsersAndGroupsAskAStrangerAndJoinAGroup() throws Exception {
        loginAs("zhangsan", "123456");
        NewFriendListActivity requests = start(NewFriendListActivity.class);
        requests.findViewById(R.id.nav_right_ll).performClick();
        FindFriendOrGroupActivity find = (FindFriendOrGroupActivity) startNext(requests);
        type(find, R.id.seach_content, "王");
        find.findViewById(R.id.search_btn).performClick();
        ListView users = (ListView) find.findViewById(R.id.list);
        assertEquals("[王五|加好友, 王五|加好友, 王老师|加好友]", waitForRows(users, 3, "|").toString());
        rowViews(users).get(0).performClick();
        Activity stranger = startNext(find);
        assertTrue(stranger instanceof DePersonalDetailActivity);
        waitForText(stranger, "王五");
        clickText(stranger, "加为好友");
        waitForToast("等待好友通过，请耐心等待");
        assertTrue(server.row("friend_requests", "from_id", "201", "to_id", "203", "type", "1") != null);
        clickText(stranger, "加为好友");
        waitForToast("已经发送过好友请求");

        clickText(find, "加群组");
        type(find, R.id.find_group_et, "读书");
        find.findViewById(R.id.find_group_btn).performClick();
        ListView groups = (ListView) find.findViewById(R.id.list);
        assertEquals("[亲子读书会|2人|加入]", waitForRows(groups, 1, "|").toString());
        row(groups, "亲子读书会").findViewById(R.id.joingroup_btn).performClick();
        waitForToast("加入成功");
        assertEquals("亲子读书会", title(startNext(find)));
        assertTrue(member("g6", "201"));
    }

    @Test
    public void parentContactsListTheParentsOfMyClassesAndOpenOne() throws Exception {
        loginAs("zhangsan", "123456");
        ParentContactActivity a = start(ParentContactActivity.class);
        assertEquals("家长通讯录", title(a));
        ListView l = (ListView) a.findViewById(R.id.xListView);
        assertEquals("[李小红的家长|一年级(1)班, 赵小军的家长|一年级(1)班|未注册, 王小刚的家长|二年级(2)班, "
                + "王小刚的家长|二年级(2)班, 钱小丽的家长|二年级(2)班|未注册]", waitForRows(l, 5, "|").toString());
        row(l, "赵小军的家长").performClick();
        waitForToast("赵小军的家长还没有注册！！！");
        row(l, "李小红的家长").performClick();
        Activity profile = startNext(a);
        assertEquals("202", profile.getIntent().getStringExtra("PERSONAL"));
        waitForText(profile, "李四");
    }

    /** The contact tree as "group: child, child" lines, each child its visible texts joined by "|" (a checked box as "[x]"). */
    static List<String> tree(ExpandableListView l) {
        List<String> out = new ArrayList<>();
        ExpandableListAdapter a = l.getExpandableListAdapter();
        for (int g = 0; a != null && g < a.getGroupCount(); g++) {
            StringBuilder sb = new StringBuilder(String.join("|", visibleTexts(a.getGroupView(g, true, null, l)))).append(":");
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                View v = a.getChildView(g, c, false, null, l);
                CheckBox box = (CheckBox) v.findViewById(R.id.chbChild);
                sb.append(c == 0 ? " " : ", ").append(String.join("|", visibleTexts(v))).append(box.getVisibility() == View.VISIBLE && box.isChecked() ? "[x]" : "");
            }
            out.add(sb.toString());
        }
        return out;
    }

    @Test
    public void theClassTreeSelectsAllAndNoneAndInvitesAnUnregisteredParent() throws Exception {
        loginAs("zhangsan", "123456");
        ParentContactFileActivity f = start(ParentContactFileActivity.class, "type", ParentContactFileActivity.PARENT_NOTICE_TYPE);
        final ExpandableListView l = (ExpandableListView) f.findViewById(R.id.listView);
        waitFor("the tree", () -> tree(l).size() == 2);
        assertEquals("[一年级(1)班|群聊: 李小红的家长, 赵小军的家长|未注册, "
                + "二年级(2)班|群聊: 王小刚的家长, 王小刚的家长, 钱小丽的家长|未注册]", tree(l).toString());
        // only the head of a class may invite its parents
        l.getExpandableListAdapter().getChildView(1, 2, true, null, l).performClick();
        waitForToast("不是班主任,没有邀请权限");

        f.findViewById(R.id.refresh_btn).performClick();
        inPopup(R.id.ll2).performClick();
        assertEquals("邀请注册", text(f, R.id.textView1_title));
        assertEquals("[一年级(1)班|群聊: 李小红的家长, 赵小军的家长|未注册]", tree(l).toString());
        clickText(f, "全选");
        assertEquals("[一年级(1)班|群聊: 李小红的家长, 赵小军的家长|未注册[x]]", tree(l).toString());
        clickText(f, "取消");
        assertEquals("[一年级(1)班|群聊: 李小红的家长, 赵小军的家长|未注册]", tree(l).toString());

        l.getExpandableListAdapter().getChildView(0, 1, true, null, l).performClick();
        waitFor("the invitation", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog invite = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(visibleTexts(invite.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("赵六", "13800000009")));
        ((EditText) invite.findViewById(R.id.jiazhang_content)).setText("请注册E家校");
        invite.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("成功邀请");
        assertEquals("请注册E家校", server.row("invitations", "student_id", "105").get("content"));
    }

    @Test
    public void friendsArePickedToJoinAGroupOrToMakeOne() throws Exception {
        loginAs("zhangsan", "123456");
        listed(start(HaoYouActivity.class), 3);
        Intent add = new Intent(context(), FriendMultiChoiceActivity.class).putExtra("chooseType", "groupDetail")
                .putExtra("group_id", "g2").putExtra("mMemberIds", new ArrayList<>(java.util.Arrays.asList("201", "202", "203")));
        FriendMultiChoiceActivity m = Robolectric.buildActivity(FriendMultiChoiceActivity.class, add).setup().get();
        ListView l = (ListView) m.findViewById(R.id.list);
        assertEquals("[王五, 王老师]", waitForRows(l, 2, "|").toString());
        check(l, 0, 1);
        m.findViewById(R.id.nav_right_ll).performClick();
        waitForToast("添加成功");
        assertEquals(1, shadowOf(m).getResultCode());
        assertTrue(member("g2", "204") && member("g2", "301"));

        FriendMultiChoiceActivity c = start(FriendMultiChoiceActivity.class);
        l = (ListView) c.findViewById(R.id.list);
        assertEquals("[李四, 王五, 王老师]", waitForRows(l, 3, "|").toString());
        check(l, 0, 1);
        c.findViewById(R.id.nav_right_ll).performClick();
        waitForToast("创建成功");
        assertEquals("李四、王五", title(startNext(c)));
        String id = (String) server.row("chat_groups", "group_name", "李四、王五").get("group_id");
        assertTrue(member(id, "201") && member(id, "202") && member(id, "204"));
    }

    static void check(ListView l, int... positions) {
        for (int p : positions) l.performItemClick(l.getAdapter().getView(p, null, l), p, p);
    }
}
