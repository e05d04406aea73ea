/*
 * Gives fragments the same IView loading dialog and toast behavior as BaseActivity. onCreate
 * builds the dialog from the host activity, so the fragment must be attached by then;
 * showLoadDialog and hideLoadDialog reuse that one dialog, and onDestroy dismisses it.
 */
package com.selletix.jxtcloud.abase;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.selletix.jxtcloud.utils.DialogUtil;
import com.selletix.jxtcloud.utils.ToastUtil;

public class BaseFragment extends Fragment implements IView{
	private CancelListener onCancelListener;
	private Dialog loadDialog = null;

	public interface CancelListener{
		public void onDialogCancel();
	}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		loadDialog = DialogUtil.createLoadingDialog(getActivity(), "", false,1);//是否可以通过按钮取消
		loadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface arg0) {
				// Cancelling the dialog calls the listener from setCancelListener; its exceptions
				// are swallowed.
				if(onCancelListener != null){
					try{
					onCancelListener.onDialogCancel();
					}catch(Exception ex){}
				}
			}
		});
	}
	  
	public void setCancelListener(CancelListener onCancelListener){
		this.onCancelListener = onCancelListener;
	}
	 

	 
	@Override
	public void showLoadDialog() {
		if(loadDialog != null)
			loadDialog.show();
	}
	@Override
	public void hideLoadDialog() {
		// hide keeps the dialog for the next showLoadDialog, unlike the dismiss in onDestroy.
		if(loadDialog != null)
			loadDialog.hide();	
	}


	@Override
	public void showToast(String message) {
		if(!TextUtils.isEmpty(message))
			ToastUtil.msg(message);
	}
	 
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(loadDialog != null)
			loadDialog.dismiss();
	}

 
}
