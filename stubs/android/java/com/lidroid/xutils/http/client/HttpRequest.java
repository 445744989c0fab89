// Replacement (stubs/): xUtils 2 HttpRequest, written from the app's calls; only the nested method enum is used.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		/**
		 * Only POST is here, whereas xUtils's HttpMethod also has GET, PUT, DELETE and the other
		 * HTTP methods.
		 */
		POST
	}
}
