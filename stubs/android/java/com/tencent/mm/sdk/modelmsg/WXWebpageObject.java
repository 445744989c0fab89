// Stand-in (stubs/): old WeChat SDK WXWebpageObject, written from the app's calls; a web page to share.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {

	public String webpageUrl;
}
