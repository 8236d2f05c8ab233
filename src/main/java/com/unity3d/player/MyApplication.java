/*
 * Application class that works out an install channel at startup and starts Umeng analytics and
 * push with it. In the main process only, onCreate starts OpenInstall and registers an install
 * callback that may replace unityChanel and read fatherid. GetQD may then replace unityChanel with
 * the HumeSDK channel. Each of these paths calls UmengInit, which pre-initialises push with "U_" +
 * unityChanel and starts the push SDK once, guarded by pushStarted. Unity reads the results
 * through GetC, GetFather, GetSessionR and the GetOaid callback.
 */
package com.unity3d.player;

import android.content.Context;
import android.util.Log;

import anet.channel.util.Utils;

import com.CyyApplication;
import com.bytedance.hume.readapk.HumeSDK;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;
import com.helper.PushHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;

import java.util.HashMap;
import java.util.Map;

import net.security.device.api.SecurityDevice;
import net.security.device.api.SecuritySession;

import org.json.JSONObject;

public class MyApplication extends CyyApplication {

    String channelJuLiang= ""; // 巨量引擎
    String channel= "";
    /**
     * Starts as "1001" and is replaced by any non-empty channel from OpenInstall or HumeSDK;
     * whichever runs last decides what GetC returns.
     */
    public String unityChanel="1001";
    public String father= "";


    String ALIYUN_APPKEY = "YOUR_ALIYUN_APPKEY";
    /**
     * Set only inside the install callback, so UmengInit runs at the end of onCreate only if that
     * callback has already run by then.
     */
    boolean go = false;
    /**
     * Set when the push SDK initialisation has been started, so that it starts once per process.
     */
    boolean pushStarted = false;

    @Override
    public void onCreate() {
        super.onCreate();

        String processName = Utils.getProcessName(this, android.os.Process.myPid());

        Log.d("线程", "onCreate: 主线程"+processName);
        if (processName != null) {
            // Other processes skip OpenInstall entirely but still run GetQD and the security SDK
            // init below.
            if (processName.equalsIgnoreCase(getPackageName())){
                //主线程中坐初始化
                OpenInstall.init(this);


                OpenInstall.getInstall(new AppInstallAdapter() {
                    @Override
                    public void onInstall(AppData appData) {
                        channel = appData.getChannel();

                        if (channel != null && !channel.equals("")) {
                            unityChanel = channel;
                        }

                        Log.d("渠道", "getInstall : installData = " + unityChanel);
                        // 携带的自定义数据
                        String data =  appData.getData();
                        Log.d("渠道自定义数据", "getInstall : installData = " + data);

                        //解析数据，获取fatherid
                        parseJSONWithJSONObject(data);
                        // Both strings are parsed; a later parse that finds fatherid overwrites
                        // father, and one that fails leaves the earlier value.
                        parseJSONWithJSONObject(appData.toString());
                        Log.d("OpenInstall", "getInstall : installData = " + appData.toString());

                        // UmengInit can run more than once per launch: here, in GetQD, and below
                        // when go is already true; only the first call starts the push SDK.
                        UmengInit();
                        go = true;
                    }
                });


            }
        }
        GetQD(this);
        Log.d("线程", "onCreate: 主线程");

        if (go) {
            UmengInit();
        }


        // Runs in every process after channel detection; GetSessionR depends on this init having
        // happened.
        SecurityDevice.getInstance().init(this, ALIYUN_APPKEY, null);

    }

    public String GetSessionR(){
        Log.d("ALIrrr", "ALITTT");
        SecuritySession securitySession = SecurityDevice.getInstance().getSession();
        Log.d("ALIrrr",  String.valueOf(securitySession.code)); // 获取安全TOKEN的错误码
        Log.d("ALIrrr", String.valueOf(securitySession.session != null)); // 是否取到安全key
        // May be null when no session was obtained; the logged code is the only detail of why.
        return securitySession.session;
    }

    public void UmengInit() {
        //友盟的初始化
        UMConfigure.setLogEnabled(false);
        Log.d("UMlog", "tttttttt5");
        // 获取消息推送代理示例
        PushHelper.preInit(this, "U_"+unityChanel);
        // Push initialisation runs on a new thread, once, so this returns before it finishes.
        initPushSDK(this, "U_"+unityChanel);
        UMConfigure.setProcessEvent(true);

    }

    public void GetOaid() {
        UMConfigure.getOaid(this, new OnGetOaidListener() {
            @Override
            public void onGetOaid(String oaid) {
                // 同意隐私协议，获取oaid回调后处理结果...
                Log.d("UMlog", oaid + "渠道友盟的oaid");
                if (oaid != null) {
                    // A null oaid is dropped, so Unity receives nothing in that case.
                    UnityPlayer.UnitySendMessage("Launch", "GetUMOaid", oaid);
                }
            }
        });

    }

    public String GetC(){
        Log.d("渠道ASU",unityChanel+ "渠道ASU");
        return unityChanel;
    }

    public String GetFather(){
        Log.d("渠道ASU",father+ "渠道Father");
        return father;
    }


    private void parseJSONWithJSONObject(String jsonData) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonData);
            // get throws when fatherid is absent; the catch below keeps father at its previous
            // value, "" by default.
            father  = jsonObject.get("fatherid").toString();
            System.out.println("渠道father"+father);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void GetQD(Context context){
        channelJuLiang = HumeSDK.getChannel(context);
        // A null or empty HumeSDK channel leaves unityChanel unchanged and skips UmengInit.
        if (channelJuLiang != null && !channelJuLiang.equals("")) {
            unityChanel = channelJuLiang;
            UmengInit();
        }
        Log.d("渠道", "Initsdk: token"+ channelJuLiang);
        Log.d("渠道", "Initsdk: token" + HumeSDK.getVersion()+unityChanel);



    }


    /**
     * Unlike UmengInit, this uses the caller's Sid as given, turns Umeng logging on and does not
     * start the push SDK.
     */
    public void PreIni(Context context, String Sid){
        UMConfigure.setLogEnabled(true);
        Log.d("UMlog", "tttttttt5");
        // 获取消息推送代理示例
        PushHelper.preInit(context, Sid);
        UMConfigure.setProcessEvent(true);
    }

    public static void EventSend(Context context, String eventId,String key,String value){
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        Log.d("UMLog", "EventSend: str"+eventId + "   " +key + "  " + value);
        // Each call sends an event with a one-entry map, so sending several attributes needs
        // several events.
        MobclickAgent.onEventObject(context, eventId, map);
    }


    /**
     * 初始化友盟消息推送SDK
     * Only the first call starts it.
     *
     */
    public void initPushSDK(final Context context, final String channel) {
        // The logging runs on every call, even those that return early below.
        Log.d("UMlog", channel + "渠道友盟");
        Log.d("UMlog", PushHelper.isMainProcess(this) + "取到的值");
        Log.d("UMlog", "tttt9");
        if (pushStarted) {
            return;
        }
        pushStarted = true;
        // The push SDK init runs off the calling thread, so this method returns before it
        // completes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d("UMlog", "tttttttt4");
                PushHelper.init(context,channel);
                Log.d("UMlog", "tttttttt7777");

            }
        }).start();
    }
}
