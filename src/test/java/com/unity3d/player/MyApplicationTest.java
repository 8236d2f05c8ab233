/*
 * Robolectric tests of MyApplication, which Robolectric creates from the manifest and starts
 * before each test. startOn starts it again on a generated APK, so the channel and the father id
 * come from the signing-block payload or the zip comment. Other tests cover the security device
 * session, the OAID passed to Unity, event sending to Umeng, PreIni's channel and the network
 * security config. SDK callbacks arrive on other threads, so awaitLog polls Logcat for a bounded
 * time instead of asserting at once.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.res.XmlResourceParser;

import com.cydevan.ed.resources.R;
import com.umeng.commonsdk.statistics.common.ULog;
import com.umeng.commonsdk.utils.UMUtils;

import io.openinstall.TestApk;
import io.openinstall.h_2;
import io.openinstall.i.a_2;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    /** The device information outlives the test in the sandbox, with this test's APK path. */
    @After
    public void forgetDeviceInformation() {
        ReflectionHelpers.setStaticField(h_2.class, "instance", null);
    }

    /** Starts the app again on the APK at apk, as a new install would. */
    private void startOn(String apk) {
        // The cached device information still holds the earlier APK path, so it is dropped first.
        forgetDeviceInformation();
        // sourceDir is the path the APK is read from, by HumeSDK and through h_2.
        app.getApplicationInfo().sourceDir = apk;
        app.onCreate();
        // Runs the install callback that OpenInstall posts to the main looper.
        ShadowLooper.idleMainLooper();
    }

    static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Waits for a message under tag that contains part, as SDK callbacks come on other threads. */
    static String awaitLog(String tag, String part) throws InterruptedException {
        // Up to 100 rounds of 100 ms, about ten seconds; each round runs pending main-thread
        // tasks, then scans the whole log again.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            for (String message : logged(tag)) {
                if (message.contains(part)) {
                    return message;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no log " + tag + ": " + part);
    }

    @Test
    public void startTakesChannelAndFatherFromInstallData() throws Exception {
        // The payload gives channel c9 and bindData {"fatherid":"77"} in URL encoding; the app
        // keeps the channel and the fatherid field, and Umeng's channel gets a U_ prefix.
        startOn(TestApk.write(a_2.a, "channelCode=c9&bindData=%7B%22fatherid%22%3A%2277%22%7D", null));

        assertEquals("c9", app.GetC());
        assertEquals("77", app.GetFather());
        assertEquals("U_c9", UMUtils.getChannel(app));
    }

    @Test
    public void startTakesHumeChannelFromZipComment() throws Exception {
        // With no signing block, HumeSDK takes the channel from the zip comment.
        startOn(TestApk.write(null, null, "hume5"));

        assertEquals("hume5", app.GetC());
        assertEquals("U_hume5", UMUtils.getChannel(app));
    }

    @Test
    public void startWithoutDataKeepsDefaults() {
        // Only the first start's callback is run; the default APK carries no payload, so the
        // defaults stay.
        ShadowLooper.idleMainLooper();

        assertEquals("1001", app.GetC());
        assertEquals("", app.GetFather());
    }

    @Test
    public void sessionTokenComesFromSecurityDevice() {
        assertNotNull(app.GetSessionR());
    }

    @Test
    public void oaidGoesToUnityOnlyWhenTheDeviceHasOne() throws Exception {
        // With the default brand no OAID is found: the log shows null and nothing goes to Unity.
        app.GetOaid();
        awaitLog("UMlog", "null渠道友盟的oaid");
        assertTrue(logged(UnityPlayer.TAG).isEmpty());

        ShadowLog.clear();
        // A Xiaomi brand makes Umeng read the maker's id provider; the id it logs must reach
        // Unity's Launch.GetUMOaid unchanged.
        ShadowBuild.setBrand("Xiaomi");
        app.GetOaid();
        String oaid = awaitLog("UMlog", "渠道友盟的oaid").replace("渠道友盟的oaid", "");
        assertFalse(oaid.equals("null"));
        assertEquals("Launch.GetUMOaid(" + oaid + ")", awaitLog(UnityPlayer.TAG, "Launch"));
    }

    @Test
    public void eventReachesAnalytics() throws Exception {
        // ULog.DEBUG makes Umeng log the event JSON the assertion reads; finally resets it for the
        // other tests.
        ULog.DEBUG = true;
        try {
            MyApplication.EventSend(app, "evt_login", "level", "7");
            String event = awaitLog("ULog", "ekv event json");
            assertTrue(event, event.contains("\"id\":\"evt_login\"") && event.contains("\"level\":\"7\""));
        } finally {
            ULog.DEBUG = false;
        }
    }

    @Test
    public void preIniHandsItsIdToUmengAsChannel() {
        // PreIni's second argument becomes Umeng's channel as it is, without the U_ prefix.
        app.PreIni(app, "sid42");

        assertEquals("sid42", UMUtils.getChannel(app));
    }

    @Test
    public void networkSecurityConfigIsTheAppsXmlResource() throws Exception {
        // The manifest's networkSecurityConfig must point at this resource.
        assertEquals(R.xml.network_security_config_unity, app.getApplicationInfo().networkSecurityConfigRes);

        XmlResourceParser xml = app.getResources().getXml(R.xml.network_security_config_unity);
        // Skips to the first start tag, failing if the document ends first.
        while (xml.next() != XmlPullParser.START_TAG) {
            assertFalse(xml.getEventType() == XmlPullParser.END_DOCUMENT);
        }
        assertEquals("network-security-config", xml.getName());
    }
}
