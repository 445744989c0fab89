// Replacement (stubs/): xUtils 2 HttpException, written from the app's calls; the failure handed to onFailure.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * There is no status-code constructor here, unlike xUtils's HttpException, whose
	 * getExceptionCode returns the status; HttpUtils puts the status into the message text
	 * instead.
	 */
	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
