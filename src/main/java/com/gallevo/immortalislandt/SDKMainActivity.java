/*
 * Unity-hosting activity that routes login and pay requests, given as JSON strings, to WXSdkHelper
 * and reports WeChat results back to the Unity object named in Constants. onCreate stores the
 * static instance and initialises the helper, which must happen before any request method runs.
 * The static result methods serialise a string map to JSON and pass it through UnitySendMessage.
 */
package com.gallevo.immortalislandt;

import android.os.Bundle;
import android.widget.Toast;

import com.gallevo.immortalislandt.utils.SDKUtil;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKMainActivity extends UnityPlayerActivity {

	/**
	 * Null until onCreate runs; each later creation replaces it.
	 */
	private static SDKMainActivity instance;
	public static SDKMainActivity getInstance(){
		return instance;
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        WXSdkHelper.Init(this);
    }
    
	public void init(String jsonStr) {
		
	}

	/**
	 * The JSON argument is ignored; only an auth request is sent.
	 */
	public void login(String jsonStr) {
        WXSdkHelper.ReqLogin();
	}
	
	public void wxLogin()
	{
		WXSdkHelper.ReqLogin();
	}

	public void wxPay(String jsonStr) {
		try {
			System.out.println("Unity wxpay:" + jsonStr);
			JSONObject jObject = new JSONObject(jsonStr);
			// When the object has a retcode key, no payment request is sent and nothing is
			// reported.
			if(jObject.has("retcode")) {
			} else {
				// appId must be present even though the configured id is used
				jObject.getString("appId");
				String partnerId = jObject.getString("partnerId");
				String prepayId = jObject.getString("prepayId");
				String nonceStr = jObject.getString("nonceStr");
				String timeStamp = jObject.getString("timeStamp");
				String packageValue = jObject.getString("packageValue");
				String sign = jObject.getString("sign");
				WXSdkHelper.Pay(partnerId, prepayId, packageValue, nonceStr
						, timeStamp, sign);
			}
		} catch (JSONException e) {
			// A missing key stops before Pay, so the user only sees this toast and Unity receives
			// no WXPayResult.
			Toast.makeText(UnityPlayer.currentActivity, "异常："+e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}
	
	public void isWXAppInstalled()
	{
		boolean isAppInstall = WXSdkHelper.IsWXAppInstalled();
		UnityPlayer.UnitySendMessage(Constants.Unity_Obj_Name, "WXAppInstalled"
					, isAppInstall?"1":"0");
	}

	// 微信登录回调
	public static void wxLoginResult(HashMap<String, String> map) {
		UnityPlayer.UnitySendMessage(Constants.Unity_Obj_Name, "WXLoginResult", SDKUtil.mapToJson(map));
	}
	
	// 微信支付回调
	public static void wxPayResult(HashMap<String, String> map) {
		UnityPlayer.UnitySendMessage(Constants.Unity_Obj_Name, "WXPayResult", SDKUtil.mapToJson(map));
	}
	
	// 支付宝支付回调
	public static void aliPayResult(HashMap<String, String> map) {
		UnityPlayer.UnitySendMessage(Constants.Unity_Obj_Name, "ALiPayResult", SDKUtil.mapToJson(map));
	}
}
