// Replacement (stubs/): the app's second name for the xUtils 2 HTTP client; all the work is done by HttpUtils.
package com.lidroid.xutils;

public class HttpUtils_2 extends HttpUtils {

	public HttpUtils_2() {
		super();
	}
}
