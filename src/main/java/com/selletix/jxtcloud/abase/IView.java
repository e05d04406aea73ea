package com.selletix.jxtcloud.abase;

/**
 * Loading-dialog and toast calls that the base screens make around data loading.
 */
public interface IView {
	/**
	 * 需要加载状态对话框
	 */
	void showLoadDialog();
	
	/**
	 * 隐藏加载状态对话框
	 */
	void hideLoadDialog();
	
	/**
	 * 显示toast消息
	 * @param msg
	 */
	void showToast(String msg);
}
