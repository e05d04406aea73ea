package com.selletix.jxtcloud.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 弹出菜单：在 anchor 下面弹出，背后的页面变暗，关闭时恢复
 */
public class PopuptWindowUtil {

    /**
     * @param bgAlpha 弹出时页面的透明度（0~1）
     * @return 已显示的 PopupWindow
     */
    public static PopupWindow createPopupWindow(Context context, View anchor, View content, float bgAlpha) {
        final Activity activity = (Activity) context;
        PopupWindow popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(activity, 1f);
            }
        });
        popupWindow.showAsDropDown(anchor);
        setBackgroundAlpha(activity, bgAlpha);
        return popupWindow;
    }

    public static void closePopupWindow(Activity activity, PopupWindow popupWindow) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        setBackgroundAlpha(activity, 1f);
    }

    private static void setBackgroundAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
}
