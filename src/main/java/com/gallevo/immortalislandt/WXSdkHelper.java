/*
 * Static wrapper around a single WeChat API handle. Init creates the handle for the app id in
 * Constants and registers it. The login, pay and install-check methods use that handle directly,
 * so Init must run first.
 */
package com.gallevo.immortalislandt;

import android.app.Activity;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXSdkHelper {
	private static IWXAPI m_wxApi;
	private static Activity s_mainActivity;
	
	public static void Init(Activity singleActivity)
	{
		s_mainActivity = singleActivity;
		m_wxApi = WXAPIFactory.createWXAPI(singleActivity,
				Constants.WX_APP_ID, true);
		RegistWXApi();
	}
	
	public static boolean IsWXAppInstalled()
	{
		return m_wxApi.isWXAppInstalled();
	}
	
    public static void RegistWXApi() {
    	if(m_wxApi == null)
    	{
    		return;
    	}
    	
        m_wxApi.registerApp(Constants.WX_APP_ID);
    }
    
	// 微信登录
	public static void ReqLogin()
	{
	    SendAuth.Req req = new SendAuth.Req();
	    req.scope = "snsapi_userinfo";
	    req.state = "SESSION_SCOPE_SNSAPI_USERINFO";
	    // The result arrives later through the wxapi entry activities' onResp, not as a return
	    // value.
	    m_wxApi.sendReq(req);
	}
	
	// 微信支付
	public static void Pay(String partnerId, String prepayId,
							String packageValue, String nonceStr,
							String timeStamp, String sign)
	{
		PayReq request = new PayReq();
		// The app id comes from Constants rather than the caller, so it matches the registered id.
		request.appId = Constants.WX_APP_ID;
		request.partnerId = partnerId;
		request.prepayId = prepayId;
		request.packageValue = packageValue;
		request.nonceStr = nonceStr;
		request.timeStamp= timeStamp;
		request.sign= sign;
		m_wxApi.sendReq(request);
	}
}
