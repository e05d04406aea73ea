/*
 * Binds a child to the logged-in parent's account by collecting a school, class, student, guardian
 * name and phone, then posting them to the bind-account endpoint. onClick opens the school, class
 * and student pickers with request codes 0, 1 and 2. onActivityResult stores the ids and names
 * that come back in fields and copies the student's number and name into the editable inputs.
 * bindAcount re-reads those inputs, checks them in a fixed order and sends the request with
 * message code 1. The handler shows the server's answer and, on success, finishes with result code
 * 1.
 */
package com.selletix.jxtcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.abase.base.Function;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.utils.ToastUtil;
import com.selletix.jxtcloud.utils.ValidationUtils;
import com.selletix.jxtcloud.view.linearLayout.LinearLayoutTEI;
import com.selletix.jxtcloud.web.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class BindAccountActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayoutTEI phonenum_tei;
    /**
     * Set only from the school picker's result; bindAcount checks it first and sends it as
     * school_id.
     */
    private String school_id;
    private String classes_id;

    private String student_no, create_time, remark, login_name, pwd;
    private LinearLayoutTEI student_beizhu_tei, student_loginname_tei, student_name_tei, student_no_tei,
            student_pw_tei, student_parentname_tei;

    /**
     * 姓名(预留在学校的监护人姓名)
     */
    private String patriarch_name;
    /**
     * 手机号码（预留在学校的监护人手机号码）
     */
    private String phone_num;

    private LinearLayoutTEI chooseClass, chooseSchool, chooseStudent;
    private String student_name;
    private String student_id;
    /**
     * Only used to decide whether the class and student pickers may open; bindAcount checks
     * school_id instead.
     */
    private String school_no;
    private String classes_name;
    private String school_name;

    /**
     * Only the three pickers get click listeners; the number, name, guardian and phone fields are
     * filled by typing or by the student picker.
     */
    private void initView() {
        nav_left_ll = (LinearLayout) findViewById(R.id.nav_left_ll);
        nav_left_tv = (TextView) findViewById(R.id.nav_left_tv);
        nav_center_tv = (TextView) findViewById(R.id.nav_center_tv);

        nav_center_tv.setText("添加小孩");

        chooseSchool = (LinearLayoutTEI) findViewById(R.id.chooseSchool);
        chooseClass = (LinearLayoutTEI) findViewById(R.id.chooseClass);
        chooseStudent = (LinearLayoutTEI) findViewById(R.id.chooseStudent);
        student_no_tei = (LinearLayoutTEI) findViewById(R.id.student_no_tei);
        student_loginname_tei = (LinearLayoutTEI) findViewById(R.id.student_loginname_tei);
        student_name_tei = (LinearLayoutTEI) findViewById(R.id.student_name_tei);
        student_beizhu_tei = (LinearLayoutTEI) findViewById(R.id.student_beizhu_tei);
        student_pw_tei = (LinearLayoutTEI) findViewById(R.id.student_pw_tei);
        student_parentname_tei = (LinearLayoutTEI) findViewById(R.id.student_parentname_tei);
        phonenum_tei = (LinearLayoutTEI) findViewById(R.id.phonenum_tei);

        chooseSchool.setOnClickListener(this);
        chooseClass.setOnClickListener(this);
        chooseStudent.setOnClickListener(this);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_accout);
        initView();
    }

    @Override
    public void onReturn(View v) {
        onBackPressed();
    }

    /**
     * 绑定帐号按钮
     *
     * @param v
     */
    public void bindAcount(View v) {
        // The student picker fills these fields; typed text overrides its choice.
        student_no = student_no_tei.getCenterText(true);
        student_name = student_name_tei.getCenterText(true);
        patriarch_name = student_parentname_tei.getCenterText(true);
        phone_num = phonenum_tei.getCenterText(true);

        // The checks run in this order, and the first one that fails shows its toast and returns
        // before any dialog or request. For example, with no school and no phone, only the school
        // prompt appears.
        if (Function.isNullOrEmpty(school_id)) {
            ToastUtil.msg("请选择学校");
            return;
        }
        if (Function.isNullOrEmpty(classes_id)) {
            ToastUtil.msg("请选择班级");
            return;
        }
        if (Function.isNullOrEmpty(student_no)) {
            ToastUtil.msg("请选输入学号");
            return;
        }
        if (Function.isNullOrEmpty(student_name)) {
            ToastUtil.msg("请选输入学生姓名");
            return;
        }

        if (Function.isNullOrEmpty(patriarch_name)) {
            ToastUtil.msg("请输入预留在学校的监护人姓名");
            return;
        }

        if (Function.isNullOrEmpty(phone_num)) {
            ToastUtil.msg("请输入预留在学校的监护人手机号码");
            return;
        }

        // 手机号码不为空还要判断格式是否正确
        if (!ValidationUtils.isPhoneNumberValid(phone_num)) {
            ToastUtil.msg("请输入正确的电话号码");
            return;
        }
        // The loading dialog appears only once every check has passed, and the handler hides it
        // when the reply arrives.
        showLoadDialog();
        Map<String, Object> params = new HashMap<String, Object>(10);
        // 家长id
        params.put("patriarch_id", Session.getSessionValue("patriarch_id"));
        // The keys are the server's field names, so the class id goes out as class_id and the
        // phone as telephone.
        params.put("class_id", classes_id);
        params.put("student_name", student_name);
        params.put("student_no", student_no);
        params.put("school_id", school_id);
        params.put("patriarch_name", patriarch_name);
        params.put("telephone", phone_num);
        // The reply comes back to the handler with what = 1, the only message code it handles.
        HttpUtils.getDataResult(URLConfig.getBindAccoutUrl(), params, handler, 1);
    }

    @Override
    public void onClick(View v) {
        // temp carries the current selection into the picker; the request code given with it tells
        // onActivityResult which picker answered.
        Map<String, String> temp;
        switch (v.getId()) {
            case R.id.chooseSchool:
                temp = new HashMap<String, String>();
                temp.put("id", school_id);
                intentActivityForResult(SchoolsActivity.class, temp, 0);
                break;

            case R.id.chooseClass:
                if (Function.isNullOrEmpty(school_no)) {
                    ToastUtil.msg("请先选择学校");
                    return;
                }
                temp = new HashMap<String, String>();
                temp.put("classes_id", classes_id);
                temp.put("school_id", school_id);
                intentActivityForResult(ClassesActivity.class, temp, 1);
                break;
            case R.id.chooseStudent:
                // The student list depends on both the school and the class, so both must already
                // be chosen.
                if (Function.isNullOrEmpty(school_no) || Function.isNullOrEmpty(classes_id)) {
                    ToastUtil.msg("请先选择学校和班级");
                    return;
                }
                temp = new HashMap<String, String>();
                temp.put("classes_id", classes_id);
                temp.put("school_id", school_id);
                intentActivityForResult(StudentsActivity.class, temp, 2);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A picker that returns no data intent leaves every selection unchanged; each branch below
        // also requires result code 0.
        if (intent == null) {
            return;
        }
        // 选择学校后的回调
        if (requestCode == 0 && resultCode == 0) {
            // A new school clears the class and student chosen before it.
            String new_school_id = intent.getStringExtra("id");
            // The class and student are reset only when a school was already set and the new id
            // differs. Picking school A, then a class, then school B clears the class; picking A
            // again keeps it.
            if (!Function.isNullOrEmpty(school_id) && !school_id.equals(new_school_id)) {
                classes_id = null;
                classes_name = null;
                student_id = null;
                student_no = null;
                student_name = null;
                chooseClass.setCenterText("");
                chooseStudent.setCenterText("");
                student_no_tei.setCenterText("");
                student_name_tei.setCenterText("");
            }
            school_id = new_school_id;
            school_name = intent.getStringExtra("school_name");
            school_no = intent.getStringExtra("school_no");
            chooseSchool.setCenterText(school_name);
        }
        // 选择班级回调
        if (requestCode == 1 && resultCode == 0) {
            // Changing the class does not reset the student chosen before it.
            classes_id = intent.getStringExtra("id");
            classes_name = intent.getStringExtra("class_name");
            chooseClass.setCenterText(classes_name);
        }
        // 选择学生回调
        if (requestCode == 2 && resultCode == 0) {
            // The student's number and name also go into the editable inputs, which bindAcount
            // reads back when the button is pressed.
            student_name = intent.getStringExtra("student_name");
            student_id = intent.getStringExtra("id");
            student_no = intent.getStringExtra("student_no");
            chooseStudent.setCenterText(student_name);
            student_no_tei.setCenterText(student_no);
            student_name_tei.setCenterText(student_name);
        }
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Result result = (Result) msg.obj;
                // Only code "1" counts as success; a null result falls through to the failure
                // branch.
                if (result != null && result.getCode().equals("1")) {
                    ToastUtil.msg("添加成功");
                    Intent intent = new Intent();
                    // Result code 1 tells the calling screen that a child was added.
                    setResult(1, intent);
                    finish();
                } else {
                    String text;
                    try {
                        // When result is null this call throws, and the catch falls back to the
                        // generic failure text.
                        text = result.getText();
                    } catch (Exception e) {
                        text = "添加失败";
                        e.printStackTrace();
                    }
                    ToastUtil.msg(text);
                }
                // The dialog is hidden on success and on failure alike.
                hideLoadDialog();
            }
        }
    };
}
