/*
 * Robolectric tests of two activities that take outside input: MC1, started through the launcher
 * intent with a wake-up link as its data, and WXEntryActivity, started the way the WeChat SDK
 * delivers a response. Assertions read Logcat through ShadowLog, under the OpenInstall tag for
 * wake-up data and UnityPlayer.TAG for the messages the game would receive. After each test h_2's
 * cached static instance is cleared so that no device information carries over to the next test.
 */
package com.cydevan.ed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.cydevan.ed.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.unity3d.player.UnityPlayer;
import com.yx.push2.MC1;

import io.openinstall.h_2;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void forgetDeviceInformation() {
        ReflectionHelpers.setStaticField(h_2.class, "instance", null);
    }

    /** The messages under tag that start with prefix. */
    private static List<String> logged(String tag, String prefix) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // The prefix filter drops other messages under the same tag, and the list keeps
            // logging order so tests can index by call.
            if (item.msg.startsWith(prefix)) {
                messages.add(item.msg);
            }
        }
        return messages;
    }

    private Intent launch(String link) {
        // Taking the manifest's launcher intent resolves MC1 as the launcher would; the link is
        // then attached as data.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return intent.setData(Uri.parse(link));
    }

    @Test
    public void wakeUpLinkReachesTheAdapterOnCreateAndOnNewIntent() {
        // setup runs create, start and resume; the link's query parameters must come back as
        // AppData's JSON in the first getWakeUp message.
        ActivityController<MC1> mc1 = Robolectric.buildActivity(MC1.class,
                launch("cydevan://wake?channelCode=w1&bindData=d1")).setup();
        assertEquals(List.of("getWakeUp : wakeupData = {\"channelCode\":\"w1\",\"bindData\":\"d1\"}"),
                logged("OpenInstall", "getWakeUp"));

        // newIntent hands a second link to the running activity, which must log it as a second
        // wake-up at index 1.
        mc1.newIntent(launch("cydevan://wake?channelCode=w2&bindData=d2"));
        assertEquals("getWakeUp : wakeupData = {\"channelCode\":\"w2\",\"bindData\":\"d2\"}",
                logged("OpenInstall", "getWakeUp").get(1));
    }

    @Test
    public void broughtToFrontClosesTheDuplicate() {
        // With FLAG_ACTIVITY_BROUGHT_TO_FRONT, MC1 must finish during create without passing the
        // link on.
        Intent intent = launch("cydevan://wake?channelCode=w1&bindData=d1")
                .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        MC1 mc1 = Robolectric.buildActivity(MC1.class, intent).create().get();

        assertTrue(mc1.isFinishing());
        assertTrue(logged("OpenInstall", "getWakeUp").isEmpty());
    }

    /** Plays the WeChat app: sends resp back to WXEntryActivity as WeChat does. */
    private Activity answerFromWeChat(BaseResp resp) {
        // The response is put into a bundle and sent with the SDK's own MMessageActV2 to
        // WXEntryActivity; under Robolectric the start is only recorded.
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        // The recorded intent is taken back and given WeChat's token extra before the activity is
        // built on it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        intent.putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        // setup runs onCreate, where the activity handles the response.
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    @Test
    public void weChatResultsReachUnityAndTheActivityFinishes() {
        // Three answers follow: a login with a code, a refused login and a successful share; each
        // must leave the activity finishing.
        SendAuth.Resp login = new SendAuth.Resp();
        login.errCode = BaseResp.ErrCode.ERR_OK;
        login.code = "auth-code-1";
        assertTrue(answerFromWeChat(login).isFinishing());

        SendAuth.Resp refused = new SendAuth.Resp();
        refused.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        assertTrue(answerFromWeChat(refused).isFinishing());

        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        assertTrue(answerFromWeChat(shared).isFinishing());

        // The empty prefix takes every Unity message; the refusal is expected with the argument 0.
        assertEquals(List.of("DDS_MSG.ReceiveAuthorizeMsg(auth-code-1)",
                "DDS_MSG.ReceiveAuthorizeErrorMsg(0)", "DDS_MSG.ReceiveShareCallBack(success)"),
                logged(UnityPlayer.TAG, ""));
    }
}
