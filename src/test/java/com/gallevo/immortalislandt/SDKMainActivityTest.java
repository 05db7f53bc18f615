/*
 * Tests SDKMainActivity as the bridge between the game and WeChat. Requests are read back as the
 * intents WeChatApp picks out, and the results the game would get are read from the "Unity" log.
 * received and lastResult parse that log and are shared with WXEntryActivityTest. Tests that call
 * WeChatApp.install do so before start, so the WeChat package is present when the activity
 * registers and sends.
 */
package com.gallevo.immortalislandt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.gallevo.immortalislandt.utils.SDKUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SDKMainActivityTest {
	/** The messages that the game received through UnitySendMessage for method, in order. */
	public static List<String> received(String method) {
		List<String> messages = new ArrayList<>();
		// A log line reads Obj.method(message), so the text after the prefix, minus the closing
		// parenthesis, is the message: with prefix X.WXAppInstalled( the line X.WXAppInstalled(1)
		// gives 1.
		String prefix = Constants.Unity_Obj_Name + "." + method + "(";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			// Lines for other methods or another game object name are skipped.
			if (item.msg.startsWith(prefix)) {
				messages.add(item.msg.substring(prefix.length(), item.msg.length() - 1));
			}
		}
		return messages;
	}

	/**
	 * Parses the newest message for method with SDKUtil.getMap; null when none arrived, an empty
	 * map when it is not JSON.
	 */
	public static HashMap<String, String> lastResult(String method) {
		List<String> messages = received(method);
		return messages.isEmpty() ? null : SDKUtil.getMap(messages.get(messages.size() - 1));
	}

	private static SDKMainActivity start() {
		return Robolectric.buildActivity(SDKMainActivity.class).setup().get();
	}

	@Test
	public void startRegistersAppWithWeChat() throws Exception {
		WeChatApp.install();
		SDKMainActivity game = start();
		assertSame(game, SDKMainActivity.getInstance());
		// The first broadcast is the registration sent during setup, naming the app by
		// Constants.WX_APP_ID.
		Intent register = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("weixin://registerapp?appid=" + Constants.WX_APP_ID,
				register.getStringExtra("_mmessage_content"));
	}

	@Test
	public void isWXAppInstalledTellsWhetherWeChatIsThere() throws Exception {
		SDKMainActivity game = start();
		// The same activity answers 0 before WeChat is installed and 1 after, so the check runs on
		// each call rather than once at start.
		game.isWXAppInstalled();
		WeChatApp.install();
		game.isWXAppInstalled();
		assertEquals(List.of("0", "1"), received("WXAppInstalled"));
	}

	@Test
	public void loginAndPaySendRequestsToWeChat() throws Exception {
		WeChatApp.install();
		SDKMainActivity game = start();
		game.login("{}");
		assertEquals("snsapi_userinfo", WeChatApp.request().getStringExtra("_wxapi_sendauth_req_scope"));
		// Each request is consumed by WeChatApp.request, so this second assertion sees the intent
		// wxLogin sent, not the login one.
		game.wxLogin();
		assertEquals("snsapi_userinfo", WeChatApp.request().getStringExtra("_wxapi_sendauth_req_scope"));

		game.wxPay("{\"appId\":\"other\",\"partnerId\":\"pa\",\"prepayId\":\"pr\",\"nonceStr\":\"no\","
				+ "\"timeStamp\":\"17\",\"packageValue\":\"Sign=WXPay\",\"sign\":\"si\"}");
		Intent pay = WeChatApp.request();
		Map<String, String> sent = new HashMap<>();
		for (String key : new String[] { "appid", "partnerid", "prepayid", "noncestr", "timestamp",
				"packagevalue", "sign" }) {
			sent.put(key, pay.getStringExtra("_wxapi_payreq_" + key));
		}
		// The JSON's appId "other" is replaced by Constants.WX_APP_ID, while the other six fields
		// pass on unchanged under lower-case keys.
		assertEquals(Map.of("appid", Constants.WX_APP_ID, "partnerid", "pa", "prepayid", "pr", "noncestr", "no",
				"timestamp", "17", "packagevalue", "Sign=WXPay", "sign", "si"), sent);
	}

	@Test
	public void payWithRetcodeOrMissingKeySendsNothing() throws Exception {
		WeChatApp.install();
		SDKMainActivity game = start();
		// A reply carrying retcode is dropped with no toast and no request.
		game.wxPay("{\"retcode\":-1,\"retmsg\":\"error\"}");
		assertNull(ShadowToast.getLatestToast());
		game.wxPay("{\"appId\":\"a\",\"partnerId\":\"pa\"}");
		// A missing field surfaces as the JSON exception's message in a toast, and no request goes
		// out.
		assertEquals("异常：No value for prepayId", ShadowToast.getTextOfLatestToast());
		assertNull(WeChatApp.request());
	}

	@Test
	public void aliPayResultSendsJson() {
		HashMap<String, String> map = new HashMap<>();
		map.put("result", "success");
		// aliPayResult is static and needs no running activity; the map arrives as one JSON
		// object.
		SDKMainActivity.aliPayResult(map);
		assertEquals(List.of("{\"result\":\"success\"}"), received("ALiPayResult"));
	}
}
