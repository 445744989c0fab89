// Stand-in (stubs/): old WeChat SDK BaseReq, written from the app's calls; the common part of a request to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public String transaction;
}
