/*
 * Receives WeChat SDK callbacks for this app. Each intent goes to handleIntent, which calls onReq
 * or onResp. onResp turns auth and pay responses into a string map and hands it to the matching
 * SDKMainActivity static callback for Unity. The activity finishes after every request or
 * response.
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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
    	// This activity keeps its own handle rather than WXSdkHelper's; onNewIntent reuses it, so
    	// it must be set here.
    	api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, true);
    	try
    	{
    		api.registerApp(Constants.WX_APP_ID);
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
        // setIntent makes later getIntent calls return the newest intent rather than the launching
        // one.
        setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
        System.out.println("WXEntryActivity onReq, req.getType:" + req.getType());
        // Requests are only logged, then the activity closes.
        finish();
	}

	@Override
	public void onResp(BaseResp resp) {
        System.out.println("WXEntryActivity onResp, resp.getType:" + resp.getType()
        		+ ", resp.errCode: " + resp.errCode);
        
        HashMap<String, String> map = new HashMap<String, String>();
        
        if(resp.getType() == ConstantsAPI.COMMAND_SENDAUTH){
            switch (resp.errCode) {
            // Example: a cancelled login gives ERR_USER_CANCEL and reaches Unity as JSON with
            // result failed and detail 用户取消.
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
        		// The cast holds because this branch only runs for COMMAND_SENDAUTH responses.
        		map.put("code", ((SendAuth.Resp) resp).code);
                break;
            default:
        		map.put("result", "failed");
        		// Other error codes pass WeChat's own error string through as detail.
        		map.put("detail", resp.errStr);
            	break;
            }
        	SDKMainActivity.wxLoginResult(map);
        }
        
        else if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX)
        {
        	// Only pay results carry the type key, and success adds no further fields.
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
            default:
        		map.put("result", "failed");
        		map.put("detail", resp.errStr);
            	break;
            }
        	SDKMainActivity.wxPayResult(map);
        }
        // Responses of any other type still close the activity but send nothing to Unity.
        finish();
	}

}
