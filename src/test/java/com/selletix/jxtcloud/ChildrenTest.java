package com.selletix.jxtcloud;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.selletix.jxtcloud.activity.BindAccountActivity;
import com.selletix.jxtcloud.activity.FamilyPhoneActivity;
import com.selletix.jxtcloud.activity.LeaveMessageActivity;
import com.selletix.jxtcloud.datastorage.Session;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The parent's children: switching between them, binding another one, their family phones and messages. */
public class ChildrenTest extends AppTestBase {

    static Activity switchScreen() throws Exception {
        Activity main = loginAs("zhangsan", "123456");
        meTab(main).findViewById(R.id.changeacount_ll).performClick();
        Activity sw = startNext(main);
        waitFor("the children", shows(sw, "张小明", "2023001", "张小华", "2022015"));
        return sw;
    }

    @Test
    public void choosingAChildMakesItTheSessionsChild() throws Exception {
        Activity sw = switchScreen();
        clickRow(sw, "张小华");
        Intent back = shadowOf(sw).peekNextStartedActivity();
        assertEquals("wo", back.getStringExtra("jumpType"));
        Activity main = startNext(sw);
        assertTrue(visibleTexts(main.findViewById(R.id.head_ziliao_ll)).contains("张小华"));
        assertEquals("103", Session.getSessionValue("student_id"));
        assertEquals("12", Session.getSessionValue("class_id"));
        // the next login of this parent starts with that child
        loginAs("zhangsan", "123456");
        assertEquals("张小华", Session.getSessionValue("student_name"));
    }

    /** Opens a picker from the bind screen, picks the row that shows the text and returns. */
    static void pick(Activity bind, int chooser, String text) throws Exception {
        bind.findViewById(chooser).performClick();
        Activity picker = startNext(bind);
        waitFor(text, shows(picker, text));
        clickRow(picker, text);
        returnTo(bind, picker);
    }

    @Test
    public void bindingAChildAddsItToTheList() throws Exception {
        Activity sw = switchScreen();
        sw.findViewById(R.id.nav_right_ll).performClick();
        Activity bind = startNext(sw);
        pick(bind, R.id.chooseSchool, "实验小学");
        pick(bind, R.id.chooseClass, "二年级(2)班");
        pick(bind, R.id.chooseStudent, "王小刚");
        type(bind, R.id.student_parentname_tei, "张三");
        type(bind, R.id.phonenum_tei, "13800000001");
        clickText(bind, "添加");
        waitForToast("添加成功");
        returnTo(sw, bind);
        waitFor("the new child in the list", shows(sw, "王小刚", "2022016"));
        assertNotNull(server.row("bindings", "user_id", "201", "student_id", "104"));
    }

    @Test
    public void bindingNeedsEveryFieldAValidPhoneAndAStudentOfTheSchool() throws Exception {
        Activity sw = switchScreen();
        sw.findViewById(R.id.nav_right_ll).performClick();
        Activity bind = startNext(sw);
        // Back from a picker picks nothing
        bind.findViewById(R.id.chooseSchool).performClick();
        Activity schools = startNext(bind);
        schools.onBackPressed();
        returnTo(bind, schools);
        clickText(bind, "添加");
        assertEquals("请选择学校", latestToast());
        bind.findViewById(R.id.chooseClass).performClick();
        assertEquals("请先选择学校", latestToast());
        pick(bind, R.id.chooseSchool, "实验小学");
        pick(bind, R.id.chooseClass, "一年级(1)班");
        pick(bind, R.id.chooseStudent, "李小红");
        clickText(bind, "添加");
        assertEquals("请输入预留在学校的监护人姓名", latestToast());
        type(bind, R.id.student_parentname_tei, "张三");
        type(bind, R.id.phonenum_tei, "1380000");
        clickText(bind, "添加");
        assertEquals("请输入正确的电话号码", latestToast());
        // the server checks the student against the school's records, and refuses a child already bound
        type(bind, R.id.phonenum_tei, "13800000001");
        type(bind, R.id.student_name_tei, "李小明");
        clickText(bind, "添加");
        waitForToast("学校里没有这个学生，请核对学号和姓名");
        pick(bind, R.id.chooseStudent, "张小明");
        clickText(bind, "添加");
        waitForToast("该学生已经添加过了");
        assertTrue(!bind.isFinishing() && server.rows("bindings", "user_id", "201").size() == 2);

        // back without binding: the list holds the parent's children again, not the pickers' rows
        bind.findViewById(R.id.nav_left_ll).performClick();
        returnTo(sw, bind);
        waitForRows((ListView) sw.findViewById(R.id.xListView), 2, "|");
        clickRow(sw, "张小华");
        assertEquals("103", Session.getSessionValue("student_id"));
        assertEquals("201", Session.getSessionValue("user_id"));
    }

    /** Sends the editor's form and goes back to the list, which reloads. */
    static void saveAndReturn(Activity list, Activity editor, String button, String toast) throws Exception {
        ShadowToast.reset();
        clickText(editor, button);
        waitForToast(toast);
        editor.findViewById(R.id.nav_left_ll).performClick();
        returnTo(list, editor);
    }

    @Test
    public void familyPhonesAreListedAddedEditedAndDeleted() throws Exception {
        loginAs("zhangsan", "123456");
        final Activity list = start(FamilyPhoneActivity.class);
        waitFor("the numbers", shows(list, "张三", "爸爸", "13800000001", "赵敏", "妈妈", "13800000011", "孩子:张小明"));

        list.findViewById(R.id.nav_right_ll).performClick();
        Activity add = startNext(list);
        assertEquals(Arrays.asList("张小明", "张三"), Arrays.asList(text(add, R.id.leavemessage_receiver), text(add, R.id.leavemessage_content)));
        type(add, R.id.leavemessage_content, "张大爷");
        ((Spinner) add.findViewById(R.id.spinner1)).setSelection(2);
        type(add, R.id.phone_num, "138-0000-00219");
        clickText(add, "保存");
        assertEquals("请输入有效的电话号码", latestToast());
        type(add, R.id.phone_num, "138-0000-0021");
        saveAndReturn(list, add, "保存", "保存成功");
        waitFor("the added number", shows(list, "张大爷", "爷爷", "13800000021"));

        rowOf(list, "赵敏").findViewById(R.id.edit_tv).performClick();
        Activity edit = startNext(list);
        assertEquals("13800000011", text(edit, R.id.phone_num));
        assertEquals("妈妈", ((Spinner) edit.findViewById(R.id.spinner1)).getSelectedItem());
        type(edit, R.id.phone_num, "13800000012");
        saveAndReturn(list, edit, "保存", "保存成功");
        waitFor("the edited number", shows(list, "赵敏", "13800000012"));
        assertEquals("13800000012", server.row("kinship_tels", "id", "502").get("telephone"));

        rowOf(list, "张大爷").findViewById(R.id.delete_tv).performClick();
        clickInDialog("是");
        waitForToast("删除成功");
        waitFor("the number gone", () -> !visibleTexts(list.getWindow().getDecorView()).contains("张大爷"));
        assertEquals(2, server.rows("kinship_tels", "student_id", "101").size());
    }

    @Test
    public void messagesAreListedByPageAddedAndDeleted() throws Exception {
        loginAs("zhangsan", "123456");
        final Activity list = start(LeaveMessageActivity.class);
        ListView lv = (ListView) list.findViewById(R.id.xListView);
        waitForRows(lv, 10, " ");
        assertTrue(visibleTexts(list.getWindow().getDecorView()).containsAll(Arrays.asList("张小明", "未读", "下周一交美术作业")));
        // the list's footer asks for the next page
        View footer = lv.getAdapter().getView(lv.getCount() - 1, null, lv);
        assertEquals("查看更多", ((TextView) footer.findViewById(R.id.xlistview_footer_hint_textview)).getText().toString());
        loadMore(lv);
        waitForRows(lv, 11, " ");

        list.findViewById(R.id.nav_right_ll).performClick();
        Activity add = startNext(list);
        assertEquals(Arrays.asList("张小明", "张三"), Arrays.asList(text(add, R.id.leavemessage_receiver), text(add, R.id.parent_name)));
        ((Spinner) add.findViewById(R.id.spinner1)).setSelection(1);
        String tooLong = new String(new char[51]).replace('\0', '好');
        ((TextView) add.findViewById(R.id.leavemessage_content)).setText(tooLong);
        clickText(add, "发送");
        assertEquals("请限制在50个字以内", latestToast());
        ((TextView) add.findViewById(R.id.leavemessage_content)).setText(tooLong.substring(1));
        saveAndReturn(list, add, "发送", "留言成功");
        waitFor("the new message first", () -> rowViews(lv).size() == 10 && findText(list.getWindow().getDecorView(), tooLong.substring(1)) != null);
        Map<String, Object> saved = server.row("patriarch_msgs", "msg_content", tooLong.substring(1));
        assertEquals(Arrays.asList("201", "101", "学习", "未读"), Arrays.asList(saved.get("patriarch_id"), saved.get("student_id"), saved.get("type"), saved.get("state")));

        rowOf(list, tooLong.substring(1)).findViewById(R.id.delete_tv).performClick();
        clickInDialog("是");
        waitForToast("删除成功");
        waitFor("the message gone", () -> findText(list.getWindow().getDecorView(), tooLong.substring(1)) == null);
        assertEquals(11, server.rows("patriarch_msgs", "patriarch_id", "201").size());
    }
}
