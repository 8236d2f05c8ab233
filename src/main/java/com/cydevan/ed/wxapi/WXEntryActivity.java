/*
 * Receives callbacks from the WeChat Open SDK and passes login and share results to the Unity
 * object "DDS_MSG". onCreate and onNewIntent give the launching intent to the IWXAPI instance,
 * which calls onReq or onResp on this activity. Both callbacks call finish, so each instance lasts
 * for one request or response. A successful auth sends its code, a failed auth sends an error
 * message, and only a successful share is reported. The static activity field points at the newest
 * live instance.
 */
package com.cydevan.ed.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private static final String TAG = "MicroMsg.WXEntryActivity";

    private IWXAPI api;

    public static WXEntryActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 获取设备信息
        getSystemService(TELEPHONY_SERVICE);

        super.onCreate(savedInstanceState);

        // Static reference to the latest instance; onDestroy clears it.
        activity = this;

        // The api must exist before handleIntent runs, and onNewIntent reuses this same instance.
        api = WXAPIFactory.createWXAPI(this, APP_ID);

        // WeChat delivers its result in the intent, so handling it here is what triggers onReq or
        // onResp for a fresh launch.
        api.handleIntent(getIntent(), this);
        System.out.println("DDS WXEntryActivity onCreate");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this newest intent rather
        // than the one that first created the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    protected void onDestroy() {
        // The field is cleared only while it still points here, so an instance created before this
        // one is destroyed keeps its reference.
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }


    @Override
    public void onReq(BaseReq req) {

        System.out.println("DDS -------resp code");
        System.out.println("DDS type" + req.getType());
        finish();

    }

    @Override
    public void onResp(BaseResp resp) {
        System.out.println("DDS -------resp code" + resp.errCode);
        System.out.println("DDS type" + resp.getType());
        // The two type checks are independent; a response of any other type sends nothing to Unity
        // but still closes the activity.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            //SendAuth
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                UnityPlayer.UnitySendMessage("DDS_MSG","ReceiveAuthorizeMsg",((SendAuth.Resp)resp).code);
            } else  {
                UnityPlayer.UnitySendMessage("DDS_MSG","ReceiveAuthorizeErrorMsg","0");
            }

        }
        // Failed or cancelled shares send nothing to Unity, so the Unity side gets no share
        // callback in that case.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {

            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                UnityPlayer.UnitySendMessage("DDS_MSG","ReceiveShareCallBack","success");
            } 
        }
        finish();
    }


    private static class MyHandler extends Handler {
        private final WeakReference<WXEntryActivity> wxEntryActivityWeakReference;
        public MyHandler(WXEntryActivity wxEntryActivity) {
            wxEntryActivityWeakReference = new WeakReference<WXEntryActivity>(wxEntryActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only messages whose what is 1 are handled; the parsed JSON is discarded, and a
            // malformed "result" string is swallowed.
            if (msg.what == 1) {
                Bundle bundle = msg.getData();
                try {
                    System.out.println("DDS handleMessage" + msg);
                    new JSONObject(bundle.getString("result"));

                } catch (JSONException e) {
                    // ignore
                }

            }
        }
    }
}
