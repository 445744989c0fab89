// Replacement (stubs/): xUtils 2 ResponseInfo, written from the app's calls; carries the reply body in `result`.
package com.lidroid.xutils.http;

/**
 * This carries only the body, whereas xUtils's ResponseInfo also gives the status code and the
 * headers.
 */
public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
