/*
 * Collects device and app identifiers for OpenInstall in one process-wide instance. The
 * constructor reads fixed values once and stores empty or matching-constant serial and Android ID
 * values as null through the private checks. The public getters c, j, k and l compute lazily and
 * cache in r, l, n and m, while a reads a channel payload from the APK file and o rebuilds its
 * address list on every call. Callers get the instance only through a(Context).
 */
package io.openinstall;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import io.openinstall.i.a_2;
import io.openinstall.i.b;
import io.openinstall.k.c;
import io.openinstall.k.e;
import io.openinstall.k.g;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

public class h_2 {

    private static final Object LOCK = new Object();
    private static h_2 instance;

    /**
     * Always an application context, because the factory passes getApplicationContext to the
     * constructor.
     */
    private final Context a;

    private final e logger = e.a("SystemInformation");

    private final String packageName;
    private final String systemVersion; //系统版本
    private final String model;
    private final String buildId;
    private final String display;
    private final String brand;

    private final String serial;

    private final String androidId;
    private final String versionName; //应用程序版本名称
    private final Integer versionCode; //应用程序版本代码

    /**
     * Caches for c, l, j and k; r, m and l are recomputed while empty or null, n once set is kept.
     */
    private String r;
    private String m;
    private String l;
    private Pair n;

    private h_2(Context context) {
        this.a = context;
        this.packageName = this.a.getPackageName();
        this.systemVersion = Build.VERSION.RELEASE;
        final PackageManager packageManager = this.a.getPackageManager();

        // Both stay null when the package lookup throws, so e() can return null.
        Integer versionCode = null;
        String versionName = null;
        try {
            PackageInfo info = packageManager.getPackageInfo(this.a.getPackageName(), 0);

            versionCode = info.versionCode;
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // version stays unknown
        }
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.model = Build.MODEL;
        this.buildId = Build.ID;
        this.display = Build.DISPLAY;
        this.brand = Build.BRAND;
        String androidId;
        String serial = null;
        // Below Android O the serial comes straight from Build; from O on it is read only when g.a
        // returns true, and a SecurityException leaves it null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            serial = Build.SERIAL;
        } else {
            if (g.a(this.a)) {
                try {
                    serial = Build.getSerial();
                } catch (SecurityException e) {
                    //ignore
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (a(serial)) {
            this.serial = null;
        } else {
            this.serial = serial;
        }
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            androidId = null;
            e.printStackTrace();
        }
        // Empty values or values equal to c.h are stored as null, so n() returns either a real
        // value or null.
        if (b(androidId)) {
            this.androidId = null;
        } else {
            this.androidId = androidId;
        }
    }

    //初始化SystemInformation单例
    public static h_2 a(Context context) {
        // Creation is synchronized so two threads get the same instance; the first caller's
        // context is used and later contexts are ignored.
        synchronized (LOCK) {
            if (instance == null) {
                Context appContext = context.getApplicationContext();
                instance = new h_2(appContext);
            }
        }
        return instance;
    }

    private boolean a(String serial) {
        // Empty values and values equal to c.l, in any case, count as missing.
        return TextUtils.isEmpty(serial) || serial.equalsIgnoreCase(c.l);
    }

    private boolean b(String androidId) {
        return TextUtils.isEmpty(androidId) || androidId.equalsIgnoreCase(c.h);
    }

    private boolean c(String imei) {
        return TextUtils.isEmpty(imei) || imei.equals(c.i) || imei.equals(c.j);
    }

    private boolean d(String macAddress) {
        return TextUtils.isEmpty(macAddress) || macAddress.equals(c.k);
    }

    public String a() {

        String channel = "";

        ApplicationInfo ai = a.getApplicationInfo();

        String sourceDir = ai.sourceDir;

        FileChannel fileChannel = null;

        try {
            // Reads the installed APK itself; the channel is closed in the finally block even on
            // the early returns.
            RandomAccessFile accessFile = new RandomAccessFile(sourceDir, "r");
            fileChannel = accessFile.getChannel();

            a_2 apkSignatureV2Block = b.a(fileChannel);

            if (apkSignatureV2Block == null) {
                // No block or no payload yields "", while any exception yields null, so callers
                // see two different kinds of "nothing".
                return channel;
            }

            byte[] payload = apkSignatureV2Block.c();

            if (payload == null) {
                return channel;
            } else {
                // The payload is returned as URL-safe Base64 without line breaks, so it can be
                // sent as plain text.
                byte[] content = Base64.encode(payload, Base64.NO_WRAP | Base64.URL_SAFE);
                channel = new String(content,"UTF-8");
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fileChannel != null) {
                try {
                    fileChannel.close();
                } catch (IOException e) {
                    //ignore
                }
            }
        }

        return channel;
    }
    public String b() {
        return packageName;
    }

    public String c() {
        // An empty cache means the fingerprint is computed again; a failure leaves r unchanged, so
        // null can be returned.
        if (!TextUtils.isEmpty(r)) {
            return r;
        }
        try {
            PackageInfo info = this.a.getPackageManager().getPackageInfo(
                    this.a.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature signature = info.signatures[0];
            byte[] signatureBytes = signature.toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] certBytes = md.digest(signatureBytes);

            StringBuilder sb = new StringBuilder();
            for (byte aCertBytes : certBytes) {
                // Each byte becomes two uppercase hex digits; 0x0A gives "A", padded to "0A".
                String appendString = Integer.toHexString(0xFF & aCertBytes)
                        .toUpperCase(Locale.US);
                if (appendString.length() == 1)
                    sb.append("0");
                sb.append(appendString);
                sb.append(":");
            }
            String sb2 = sb.toString();
            // Drops the trailing colon: bytes 0x0A, 0xFF build "0A:FF:", which becomes "0A:FF".
            r = sb2.substring(0, sb2.length() - 1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }

    public String d() {
        return systemVersion;
    }

    public Integer e() {
        return versionCode;
    }

    public String f() {
        return model;
    }

    public String g() {
        return buildId;
    }

    public String h() {
        return display;
    }

    public String i() {
        return brand;
    }

    public String j() {
        // Only a non-null value is cached, so a missing IMEI is looked up again on every call.
        if (l != null) {
            return l;
        }
        String deviceId = null;

        if (g.a(a)) {
            final TelephonyManager telephonyManager = (TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                try {
                    deviceId = telephonyManager.getDeviceId();
                    if (deviceId == null) {
                        // On Android O and later a null getDeviceId result falls back to getImei.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            deviceId = telephonyManager.getImei();
                        }
                    }
                } catch (SecurityException e) {
                    //ignore
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (c(deviceId)) {
            l = null;
        } else {
            l = deviceId;
        }
        return l;
    }

    /**
     * The pair is cached even when both entries are null, so a later call never retries.
     */
    public Pair k() {
        if (n != null) {
            return n;
        }
        String deviceId1 = null;
        String deviceId2 = null;
        if (g.a(a)) {
            final TelephonyManager telephonyManager = (TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    deviceId1 = telephonyManager.getImei();
                    deviceId2 = telephonyManager.getImei(1);  // 0是卡槽id，1是卡槽2的id
                    String deviceId3 = telephonyManager.getImei(2);
                    // When the default and second slot report the same value, the third slot is
                    // used instead: "A", "A", "B" gives the pair ("A", "B").
                    if (TextUtils.equals(deviceId1, deviceId2)) {
                        deviceId2 = deviceId3;
                    }
                } else {
                    // Before Android O only the first entry is filled; the second stays null.
                    deviceId1 = telephonyManager.getDeviceId();
                }
            } catch (SecurityException e) {
                //ignore
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (c(deviceId1)) {
            deviceId1 = null;
        }
        if (c(deviceId2)) {
            deviceId2 = null;
        }
        n = new Pair(deviceId1, deviceId2);
        return n;
    }

    /**
     * get the phone Mac address
     */
    public String l() {
        // Three sources are tried in order, Wi-Fi info, then the first line of the file at c.g,
        // then the interface named c.f, stopping at the first value d accepts.
        if (m != null) {
            return m;
        }
        try {
            WifiManager wifiManager = (WifiManager) a.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wInfo = wifiManager.getConnectionInfo();
                if (wInfo != null) {
                    m = wInfo.getMacAddress();
                }
            }
        } catch (SecurityException e) {
            //ignore
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!d(m)) {
            return m;
        }

        try {
            File file = new File(c.g);
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                // An empty file gives null, which d treats as missing so the next source is tried.
                m = reader.readLine();
            }
        } catch (IOException e) {
            // ignore
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!d(m)) {
            return m;
        }

        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface ni : interfaces) {
                // If several interfaces match, the last one with a hardware address wins.
                if (c.f.equalsIgnoreCase(ni.getName())) {
                    byte[] macBytes = ni.getHardwareAddress();
                    if (macBytes != null) {
                        StringBuilder result = new StringBuilder();
                        for (byte b : macBytes) {
                            // Each byte becomes two uppercase hex digits and a colon: 0x02, 0x1A
                            // give "02:1A:", trimmed to "02:1A" below.
                            result.append(String.format("%02X:", b));
                        }
                        if (result.length() > 0) {
                            result.deleteCharAt(result.length() - 1);
                        }
                        m = result.toString();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any value still rejected by d is stored as null, so the next call runs all three sources
        // again.
        if (d(m)) {
            m = null;
        }
        return m;
    }

    public String m() {
        return serial;
    }

    public String n() {
        return androidId;
    }


    public List o() {
        // A new list each call; it is empty when there are no interfaces, and an exception partway
        // keeps the addresses already added.
        List ips = new ArrayList<>();
        try {
            Enumeration<NetworkInterface> enNetI = NetworkInterface.getNetworkInterfaces();
            if (enNetI == null) {
                return ips;
            }
            while (enNetI.hasMoreElements()) {
                NetworkInterface netI = enNetI.nextElement();
                Enumeration<InetAddress> enumIP = netI.getInetAddresses();
                while (enumIP.hasMoreElements()) {
                    InetAddress inetA = enumIP.nextElement();
                    // Loopback addresses are skipped; IPv4 and IPv6 addresses both go in as host
                    // strings.
                    if (!inetA.isLoopbackAddress()) {
                        ips.add(inetA.getHostAddress());
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ips;
    }
}
