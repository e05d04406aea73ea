package com.selletix.jxtcloud.view.dialogplus;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * DialogPlus 的内容：由布局 id 填充的视图，可在上下加头部和底部。
 */
public class ViewHolder implements Holder {

    private final int viewResourceId;
    private View contentView;
    private View headerView;
    private View footerView;
    private int backgroundColor;
    private View.OnKeyListener keyListener;

    public ViewHolder(int viewResourceId) {
        this.viewResourceId = viewResourceId;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent) {
        LinearLayout view = new LinearLayout(inflater.getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(backgroundColor);
        if (headerView != null) {
            view.addView(headerView);
        }
        contentView = inflater.inflate(viewResourceId, view, false);
        view.addView(contentView);
        if (footerView != null) {
            view.addView(footerView);
        }
        if (keyListener != null) {
            contentView.setOnKeyListener(keyListener);
        }
        return view;
    }

    @Override
    public View getInflatedView() {
        return contentView;
    }

    @Override
    public void addHeader(View view) {
        headerView = view;
    }

    @Override
    public void addFooter(View view) {
        footerView = view;
    }

    @Override
    public View getHeader() {
        return headerView;
    }

    @Override
    public View getFooter() {
        return footerView;
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    @Override
    public void setOnKeyListener(View.OnKeyListener onKeyListener) {
        keyListener = onKeyListener;
    }
}
