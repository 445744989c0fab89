// Replacement (stubs/): xUtils 2 HttpHandler, written from the app's calls; the handle of one running request.
package com.lidroid.xutils.http;

public class HttpHandler<T> {

	private volatile boolean cancelled;

	/** Stops the request's callbacks: nothing is delivered after this. */
	public void cancel() {
		// This only sets the flag: the connection is not aborted and no onCancelled callback is
		// made, unlike xUtils's HttpHandler.cancel.
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
