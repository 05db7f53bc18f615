/*
 * Tests how WXEntryActivity and WXPayEntryActivity turn WeChat replies into game results.
 * WeChatApp.answer delivers a reply bundle to an entry activity, and each answer must leave that
 * activity finishing. lastResult then reads the newest message the game got for WXLoginResult or
 * WXPayResult. Results are checked per error code, and the entries are swapped to show that either
 * one handles login and pay replies alike.
 */
package com.gallevo.immortalislandt.wxapi;

import static com.gallevo.immortalislandt.SDKMainActivityTest.lastResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.gallevo.immortalislandt.WeChatApp;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.LaunchFromWX;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
	/**
	 * Robolectric resets the package manager for each test, so WeChat is installed again before
	 * every one.
	 */
	@Before
	public void installWeChat() throws Exception {
		WeChatApp.install();
	}

	/**
	 * Sets the error fields on any reply type and returns it, so each case fits in one expression.
	 */
	private static <T extends BaseResp> T resp(T resp, int errCode, String errStr) {
		resp.errCode = errCode;
		resp.errStr = errStr;
		return resp;
	}

	/** Delivers resp to entry, checks that it closed, and returns what the game got for method. */
	private static Map<String, String> answer(Class<? extends Activity> entry, BaseResp resp, String method) {
		assertTrue(WeChatApp.answer(entry, resp).get().isFinishing());
		// lastResult returns the newest message for method, including ones left by earlier cases
		// in the same test.
		return lastResult(method);
	}

	private static SendAuth.Resp login(String code) {
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.code = code;
		return resp;
	}

	@Test
	public void loginAnswersGiveWXLoginResult() {
		// errCode 0 with a code gives success plus the code; -4 and -2 map to fixed texts, and any
		// other code, such as -6, passes errStr on as detail.
		assertEquals(Map.of("result", "success", "code", "c1"),
				answer(WXEntryActivity.class, login("c1"), "WXLoginResult"));
		assertEquals(Map.of("result", "failed", "detail", "用户拒绝"),
				answer(WXEntryActivity.class, resp(login(null), -4, null), "WXLoginResult"));
		assertEquals(Map.of("result", "failed", "detail", "用户取消"),
				answer(WXEntryActivity.class, resp(login(null), -2, null), "WXLoginResult"));
		assertEquals(Map.of("result", "failed", "detail", "banned"),
				answer(WXEntryActivity.class, resp(login(null), -6, "banned"), "WXLoginResult"));
	}

	@Test
	public void payAnswersGiveWXPayResult() {
		// A fresh PayResp has errCode 0, so it counts as success; every pay result here carries
		// type weChatPay.
		assertEquals(Map.of("type", "weChatPay", "result", "success"),
				answer(WXPayEntryActivity.class, new PayResp(), "WXPayResult"));
		assertEquals(Map.of("type", "weChatPay", "result", "failed", "detail", "用户拒绝"),
				answer(WXPayEntryActivity.class, resp(new PayResp(), -4, null), "WXPayResult"));
		assertEquals(Map.of("type", "weChatPay", "result", "failed", "detail", "用户取消"),
				answer(WXPayEntryActivity.class, resp(new PayResp(), -2, null), "WXPayResult"));
		// -1 is not one of the fixed codes, so its errStr becomes the detail, as -6 does for
		// login.
		assertEquals(Map.of("type", "weChatPay", "result", "failed", "detail", "签名错误"),
				answer(WXPayEntryActivity.class, resp(new PayResp(), -1, "签名错误"), "WXPayResult"));
	}

	@Test
	public void eitherEntryHandlesTheOthersAnswer() {
		// The result follows the reply type, not the entry class it was delivered to.
		assertEquals(Map.of("result", "success", "code", "c2"),
				answer(WXPayEntryActivity.class, login("c2"), "WXLoginResult"));
		assertEquals(Map.of("type", "weChatPay", "result", "failed", "detail", "用户取消"),
				answer(WXEntryActivity.class, resp(new PayResp(), -2, null), "WXPayResult"));
	}

	@Test
	public void otherAnswersAndRequestsOnlyClose() {
		for (Class<? extends Activity> entry : List.of(WXEntryActivity.class, WXPayEntryActivity.class)) {
			// A share reply and a launch request are neither login nor pay, so the entries only
			// close.
			assertTrue(WeChatApp.answer(entry, new SendMessageToWX.Resp()).get().isFinishing());
			assertTrue(WeChatApp.ask(entry, new LaunchFromWX.Req()).get().isFinishing());
		}
		// No game message is logged for any of them.
		assertTrue(ShadowLog.getLogsForTag("Unity").isEmpty());
	}
}
