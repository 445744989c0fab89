// Replacement (stubs/): xUtils 2 RequestCallBack, written from the app's calls; all methods run on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * There is no onLoading or onCancelled here, which xUtils's RequestCallBack offers for progress
 * and for a cancelled request.
 */
public abstract class RequestCallBack<T> {

	/** Called before the request is made. */
	public void onStart() {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
