/*
 * Turns sea_monster ApiCallback results into UI-thread calls for subclasses. Whatever thread
 * onComplete and onFailure arrive on, each posts a Runnable with runOnUiThread, so the abstract
 * onCallApiSuccess and onCallApiFailure can update views directly.
 */
package com.selletix.jxtcloud.abase;

import com.sea_monster.exception.BaseException;
import com.sea_monster.network.AbstractHttpRequest;
import com.sea_monster.network.ApiCallback;

public abstract class BaseApiActivity extends BaseActivity  implements ApiCallback{

	public abstract void onCallApiFailure(AbstractHttpRequest abstractHttpRequest,
	                                         final BaseException e);

	public abstract void onCallApiSuccess(AbstractHttpRequest abstractHttpRequest,
	                                         final Object obj);

	@Override
	public void onComplete(final AbstractHttpRequest abstractHttpRequest, final Object obj) {
		runOnUiThread(new Runnable() {
			public void run() {
				onCallApiSuccess(abstractHttpRequest, obj);
			}
		});
	}

	@Override
	public void onFailure(final AbstractHttpRequest abstractHttpRequest, final BaseException e) {
		runOnUiThread(new Runnable() {
			public void run() {
				onCallApiFailure(abstractHttpRequest, e);
			}
		});
	}

}
