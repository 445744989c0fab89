// Stand-in (stubs/): old WeChat SDK WXMediaMessage, written from the app's calls; the message a share sends.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {

	public WXWebpageObject mediaObject;
	public String title;
	public String description;
	public Bitmap thumbImage;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	public void setThumbImage(Bitmap thumb) {
		// The Bitmap itself is kept, whereas the WeChat SDK compresses it to JPEG bytes in
		// thumbData.
		this.thumbImage = thumb;
	}
}
