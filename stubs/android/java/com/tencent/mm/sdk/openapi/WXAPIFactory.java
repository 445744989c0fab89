// Stand-in (stubs/): old WeChat SDK WXAPIFactory, written from the app's calls. WeChat is not installed
// here: registering succeeds, every request (share or pay) is refused, so nothing is ever paid.
// handleIntent hands a BaseResp put into the Intent by BaseResp.toIntent to the handler's onResp.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		// All three arguments are ignored, whereas the WeChat SDK ties the returned api to context
		// and appId.
		return new StandInApi();
	}

	private static class StandInApi implements IWXAPI {

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			return false;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(BaseResp.EXTRA_ERRCODE)) {
				return false;
			}
			BaseResp resp = new BaseResp();
			resp.errCode = intent.getIntExtra(BaseResp.EXTRA_ERRCODE, 0);
			resp.transaction = intent.getStringExtra(BaseResp.EXTRA_TRANSACTION);
			handler.onResp(resp);
			return true;
		}
	}
}
