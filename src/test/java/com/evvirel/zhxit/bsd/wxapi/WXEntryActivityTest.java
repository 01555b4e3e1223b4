/*
 * Robolectric checks that WXEntryActivity turns WeChat responses into one package-scoped broadcast
 * and hands a mini program's return to the UzWx module. fromWeChat builds the intent as WeChat
 * would: it fills a bundle with a request or response and sends it through the OpenSDK's
 * MMessageActV2, then takes that intent from the shadow application's started activities. start
 * builds the activity around that intent. broadcastOf checks that the activity finished and sent
 * exactly one broadcast carrying the fields every response shares. Broadcasts accumulate on the
 * shared application within a test, so a test that checks two responses must clear them in
 * between.
 */
package com.evvirel.zhxit.bsd.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzmodules.uzWx.UzWx;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    /**
     * The shadow of this application records both the activity that send starts and the broadcasts
     * the activity sends.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /** The intent that WeChat sends to WXEntryActivity, with the bundle of a request or response. */
    Intent fromWeChat(Consumer<Bundle> message) {
        Bundle bundle = new Bundle();
        message.accept(bundle);
        // Added after the message's own fields; it marks the bundle as a message from WeChat,
        // which is what the OpenSDK expects of an incoming intent.
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        // Naming this app's WXEntryActivity makes send start an explicit intent, which Robolectric
        // queues instead of launching, and getNextStartedActivity hands it back.
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        return shadowOf(app).getNextStartedActivity();
    }

    WXEntryActivity start(Intent intent) {
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    /** The one broadcast that the activity sent for the response, with the extras of every response. */
    Intent broadcastOf(BaseResp resp, WXEntryActivity activity) {
        assertTrue(activity.isFinishing());
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals(1, broadcasts.size());
        Intent broadcast = broadcasts.get(0);
        assertEquals("com.evvirel.zhxit.bsd.weixinshare", broadcast.getAction());
        assertEquals("com.evvirel.zhxit.bsd", broadcast.getPackage());
        // The default 99 keeps a missing errCode from passing as 0 (ERR_OK), and the default 0 on
        // the next line keeps a missing type from passing.
        assertEquals(resp.errCode, broadcast.getIntExtra("errCode", 99));
        assertEquals(resp.getType(), broadcast.getIntExtra("type", 0));
        assertEquals(resp.errStr, broadcast.getStringExtra("msg"));
        return broadcast;
    }

    @Test
    public void signInResponseIsBroadcastWithItsCode() {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "auth-code";
        // toBundle writes the response into the bundle, so the activity reads it back as a
        // SendAuth response and must pass its code on under "code".
        assertEquals("auth-code", broadcastOf(resp, start(fromWeChat(resp::toBundle))).getStringExtra("code"));
    }

    @Test
    public void miniProgramAndSubscribeResponsesCarryTheirFields() {
        WXLaunchMiniProgram.Resp mini = new WXLaunchMiniProgram.Resp();
        mini.extMsg = "from mini";
        assertEquals("from mini", broadcastOf(mini, start(fromWeChat(mini::toBundle))).getStringExtra("extMsg"));
        // Without this, broadcastOf's size check would also count the mini program's broadcast.
        shadowOf(app).clearBroadcastIntents();
        SubscribeMessage.Resp subscribe = new SubscribeMessage.Resp();
        // A non-zero errCode and an errStr check that these pass through too, and not only their
        // defaults.
        subscribe.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        subscribe.errStr = "cancelled";
        subscribe.templateID = "tpl";
        subscribe.action = "confirm";
        subscribe.openId = "open-id";
        subscribe.reserved = "r";
        subscribe.scene = 7;
        // the served OpenSDK (6.8.x) drops a subscribe-message response (command 18) before onResp: called as it would
        WXEntryActivity activity = start(new Intent());
        activity.onResp(subscribe);
        Intent broadcast = broadcastOf(subscribe, activity);
        assertEquals("tpl", broadcast.getStringExtra("templateId"));
        assertEquals("confirm", broadcast.getStringExtra("action"));
        assertEquals("open-id", broadcast.getStringExtra("openId"));
        assertEquals("r", broadcast.getStringExtra("reserved"));
        // getIntExtra defaults to 0, so 7 can only have come from the response.
        assertEquals(7, broadcast.getIntExtra("scene", 0));
    }

    @Test
    public void laterIntentWithMiniProgramReturnHandsItsExtInfoToTheModule() throws Exception {
        List<String> received = new ArrayList<>();
        // A static field the activity reads; this context records every JSON handed to success,
        // and the test sets it back to null at the end.
        UzWx.miniToApp = new UZModuleContext() {
            @Override
            public void success(JSONObject json, boolean delete) {
                received.add(json.toString());
            }
        };
        // Set up first with an empty intent, so the mini program's return arrives only through
        // newIntent, the path taken by an activity that is already running.
        ActivityController<WXEntryActivity> controller =
                Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup();
        WXAppExtendObject ext = new WXAppExtendObject();
        ext.extInfo = "page=1";
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage(ext);
        controller.newIntent(fromWeChat(req::toBundle));
        // One success call, with extInfo under app_params: {"app_params":"page=1"}.
        assertEquals(List.of(new JSONObject().put("app_params", "page=1").toString()), received);
        UzWx.miniToApp = null;
    }
}
