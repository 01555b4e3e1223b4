/*
 * Receives results the WeChat Open SDK delivers to this app and hands them on to the module.
 * onCreate builds the IWXAPI and passes the launching intent to handleIntent, which calls back
 * onReq or onResp. onNewIntent does the same for later intents that reach this instance. onReq
 * forwards mini-program extInfo through the static UzWx.miniToApp callback. onResp packs the
 * response into a package-local broadcast and then finishes the activity.
 */
package com.evvirel.zhxit.bsd.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.uzmap.pkg.uzmodules.uzWx.UzWx;
import com.uzmap.pkg.uzmodules.uzWx.utils.Util;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String TAG = "WXEntryActivity";
	
	/**
	 * Created in onCreate and reused by onNewIntent, so onNewIntent relies on onCreate having run
	 * first, which the activity lifecycle ensures.
	 */
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Tim", "=========onCreate============");
		String appId = Util.getAppId(getApplicationContext());
		api = WXAPIFactory.createWXAPI(this, appId, false);
		api.handleIntent(getIntent(), this);
	}
	
	// 不调用会收不到回调
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.e("Tim", "=========onNewIntent============");
		// Replacing the stored intent keeps getIntent() pointing at the newest intent rather than
		// the one that first started the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Log.e("Tim", "=========onReq============");
		if(req != null){
			try{
				// 小程序跳转回App时会透传一个ShowMessageFromWX.Req，取出extInfo交给模块
				ShowMessageFromWX.Req showReq = (ShowMessageFromWX.Req)req;
				if(showReq != null){
					WXMediaMessage message = showReq.message;
					WXAppExtendObject extObject = (WXAppExtendObject)message.mediaObject;
					String extInfo = extObject.extInfo;
					JSONObject json = new JSONObject();
					json.put("app_params", extInfo);
					// miniToApp is a static callback shared with the module; when none is set, the
					// extInfo is discarded.
					if(UzWx.miniToApp != null){
						UzWx.miniToApp.success(json, false);
					}
				}
			}catch(Exception e){
				
			}
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.e("Tim", "=========onResp============");
		//发送回调，我方发送的信息  微信返回的响应 都会走这个回调方法
		Intent intent = new Intent();
		intent.putExtra("errCode", resp.errCode);
		intent.putExtra("type",resp.getType());
		intent.putExtra("msg", resp.errStr);
		
		// 授权登录
		if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
			SendAuth.Resp authResp = (SendAuth.Resp)resp; 
	    	intent.putExtra("code", authResp.code);
		}
		// 小程序回调
		else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
			WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
			intent.putExtra("extMsg", launchMiniProResp.extMsg);
		}
		// 订阅消息
		else if(resp.getType() == ConstantsAPI.COMMAND_SUBSCRIBE_MESSAGE){
			SubscribeMessage.Resp subscribeMsgResp = (SubscribeMessage.Resp)resp;
			intent.putExtra("templateId", subscribeMsgResp.templateID);
			intent.putExtra("action", subscribeMsgResp.action);
			intent.putExtra("openId", subscribeMsgResp.openId);
			intent.putExtra("reserved", subscribeMsgResp.reserved);
			intent.putExtra("scene", subscribeMsgResp.scene);
		}
		
		// 通过广播把结果通知给模块
		intent.setAction(getPackageName() + ".weixinshare");
		// Setting the package limits delivery to receivers inside this app that listen for this
		// action name.
		intent.setPackage(getPackageName());
    	sendBroadcast(intent);
    	
		// callback状态的后续处理，后续有需要可以来这里进行详细的处理
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				Log.v(TAG, "发送被拒绝");
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				Log.v(TAG, "发送取消");
				break;
			case BaseResp.ErrCode.ERR_OK:
				Log.v(TAG, "发送成功");
				break;
			default:
				Log.v(TAG, "发送返回");
				break;
		}
		
		// The activity finishes after every response, whatever its errCode, once the result has
		// been broadcast; the switch above only logs.
		finish();
	}
}
