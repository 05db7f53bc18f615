/*
 * Pay-callback counterpart of WXEntryActivity with the same handling. handleIntent dispatches to
 * onReq or onResp, and auth and pay responses become string maps sent through SDKMainActivity's
 * static callbacks to Unity. The activity finishes after each.
 */
package com.gallevo.immortalislandt.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gallevo.immortalislandt.Constants;
import com.gallevo.immortalislandt.SDKMainActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
    	// Own API handle, reused by onNewIntent for later intents delivered to this instance.
    	api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, true);
    	try
    	{
    		api.registerApp(Constants.WX_APP_ID);
        	// handleIntent calls back into onReq or onResp below with the parsed request or
        	// response.
        	api.handleIntent(getIntent(), this);
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
        // Replace the stored intent so getIntent matches the one being handled.
        setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
        System.out.println("WXPayEntryActivity onReq, req.getType:" + req.getType());
        // Requests carry nothing for Unity; they are logged and the activity closes.
        finish();
	}

	@Override
	public void onResp(BaseResp resp) {
        System.out.println("WXPayEntryActivity onResp, resp.getType:" + resp.getType()
        		+ ", resp.errCode: " + resp.errCode);
        
        HashMap<String, String> map = new HashMap<String, String>();
        
        // Auth responses are handled here too, producing the same login map as WXEntryActivity.
        if(resp.getType() == ConstantsAPI.COMMAND_SENDAUTH){
            switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //用户拒绝授权
        		map.put("result", "failed");
        		map.put("detail", "用户拒绝");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //用户取消
        		map.put("result", "failed");
        		map.put("detail", "用户取消");
                break;
            case BaseResp.ErrCode.ERR_OK:
                //用户同意
        		map.put("result", "success");
        		// Only an ERR_OK auth response adds code, read through the SendAuth.Resp cast that
        		// this type permits.
        		map.put("code", ((SendAuth.Resp) resp).code);
                break;
            default:
        		map.put("result", "failed");
        		map.put("detail", resp.errStr);
            	break;
            }
        	SDKMainActivity.wxLoginResult(map);
        }
        
        else if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX)
        {
        	// Example: a successful payment reaches Unity as WXPayResult with JSON holding type
        	// weChatPay and result success.
        	map.put("type", "weChatPay");
        	switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //用户拒绝授权
        		map.put("result", "failed");
        		map.put("detail", "用户拒绝");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //用户取消
        		map.put("result", "failed");
        		map.put("detail", "用户取消");
                break;
            case BaseResp.ErrCode.ERR_OK:
                //用户同意
        		map.put("result", "success");
                break;
            // Unlisted codes fail with WeChat's errStr as the detail.
            default:
        		map.put("result", "failed");
        		map.put("detail", resp.errStr);
            	break;
            }
        	SDKMainActivity.wxPayResult(map);
        }
        // Finishing also covers response types outside both branches, which report nothing.
        finish();
	}

}
