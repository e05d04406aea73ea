/*
 * Makes a list of radio buttons behave as one exclusive group and updates a fee note. A click
 * unchecks every listed button and checks the clicked one. If that button's id is alipay_btn or
 * weixin_pay_btn, the note shows bl_discount as a percentage using StringUtil.doubleToBaifenshu.
 */
package com.selletix.jxtcloud.activity.event;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.utils.StringUtil;

import java.util.List;

public class RadioButtonEvent implements View.OnClickListener {
    private List<RadioButton> radioButtonList;
    private TextView tv;
    private double bl_discount;
    public RadioButtonEvent(List<RadioButton> rdList,TextView tv,double bl_discount){
        this.radioButtonList = rdList;
        this.tv = tv;
        this.bl_discount = bl_discount;
    }

    @Override
    public void onClick(View view) {
        // The cast assumes this listener is attached only to RadioButton views.
        RadioButton r = (RadioButton)view;
        if(radioButtonList !=null && radioButtonList.size() >0){
            for (RadioButton rb:radioButtonList) {
                rb.setChecked(false);
            }
        }
        r.setChecked(true);
        if(r.isChecked() && r.getId() == R.id.alipay_btn){
            if(tv!=null){
                tv.setText("说明：支付宝将收取"+ StringUtil.doubleToBaifenshu(bl_discount)+"的手续费");
            }
        }else if(r.isChecked() && r.getId()==R.id.weixin_pay_btn){
            if(tv!=null){
                tv.setText("说明：微信支付将收取"+StringUtil.doubleToBaifenshu(bl_discount)+"的手续费");
            }
        }

    }
}
