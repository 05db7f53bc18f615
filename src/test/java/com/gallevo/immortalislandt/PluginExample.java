/*
 * Runs the whole flow once and prints each step instead of asserting anything. The gate is
 * accepted, and the intent it started builds SDKMainActivity. The game then sends a login and a
 * payment request, which WeChatApp reads back, and WeChatApp answers both through the entry
 * activities. What the game would receive is printed last, read from the "Unity" log.
 */
package com.gallevo.immortalislandt;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.gallevo.immortalislandt.wxapi.WXEntryActivity;
import com.gallevo.immortalislandt.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs the plug-in as a phone would: Android launches the gate, the game calls SDKMainActivity
 * and the WeChat app (WeChatApp) answers. Start it with: mvn -q test -Dtest=PluginExample
 */
@RunWith(RobolectricTestRunner.class)
public class PluginExample {
	@Test
	public void run() throws Exception {
		WeChatApp.install();
		MyLaunchActivity gate = Robolectric.buildActivity(MyLaunchActivity.class).setup().get();
		System.out.println("gate shows: " + shadowOf((WebView) gate.findViewById(R.id.web1)).getLastLoadedUrl());
		gate.findViewById(R.id.imgbtn_start).performClick();
		Intent start = shadowOf(gate).getNextStartedActivity();
		// Passing the gate's own intent builds the game as Android would start it, extras
		// included.
		SDKMainActivity game = Robolectric.buildActivity(SDKMainActivity.class, start).setup().get();

		// The answer to this check reaches the game only through the log printed at the end.
		game.isWXAppInstalled();
		// WeChatApp.request skips intents aimed at other packages, so it finds this login request.
		game.login("");
		System.out.println("login request, scope: "
				+ WeChatApp.request().getStringExtra("_wxapi_sendauth_req_scope"));
		// The appId in this JSON is not what gets sent; SDKMainActivityTest shows the request
		// always carries Constants.WX_APP_ID.
		game.wxPay("{\"appId\":\"wx1\",\"partnerId\":\"partner-01\",\"prepayId\":\"prepay-0001\","
				+ "\"nonceStr\":\"nonce-01\",\"timeStamp\":\"1700000000\",\"packageValue\":\"Sign=WXPay\",\"sign\":\"sign-01\"}");
		System.out.println("pay request, prepayId: "
				+ WeChatApp.request().getStringExtra("_wxapi_payreq_prepayid"));

		SendAuth.Resp login = new SendAuth.Resp();
		login.code = "code-0001";
		WeChatApp.answer(WXEntryActivity.class, login);
		PayResp pay = new PayResp();
		// errCode -1 with this errStr reaches the game as a failure whose detail is the errStr, as
		// WXEntryActivityTest checks.
		pay.errCode = -1;
		pay.errStr = "签名错误";
		WeChatApp.answer(WXPayEntryActivity.class, pay);

		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			System.out.println("game receives: " + item.msg);
		}
	}
}
