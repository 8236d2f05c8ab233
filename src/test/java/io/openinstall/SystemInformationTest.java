/*
 * Tests of h_2, the device and app information object that h_2.a(app) returns and keeps in a
 * static field. Each test fakes the device with Robolectric shadows (phone permission, IMEIs,
 * brand, serial, Android id, Wi-Fi MAC, package signature, APK path) and reads the getters.
 * forgetInstance runs before and after each test, clearing the cached instance and fetching the
 * application, so each test's object is built from its own fakes. The cases are real values, the
 * placeholder values of c, a denied permission, the certificate hash format and the channel
 * payload.
 */
package io.openinstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.Signature;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import io.openinstall.i.a_2;
import io.openinstall.k.c;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SystemInformationTest {

    private Application app;

    @Before
    @After
    public void forgetInstance() {
        ReflectionHelpers.setStaticField(h_2.class, "instance", null);
        app = RuntimeEnvironment.getApplication();
    }

    private ShadowTelephonyManager telephony() {
        return shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
    }

    @Test
    public void reportsDeviceAndAppInformation() throws Exception {
        // READ_PHONE_STATE decides whether the IMEIs and the serial are read, so it is granted
        // here to see real values.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        telephony().setImei("861234567890123");
        // Slot 1 holds the second IMEI, which k() returns as its second element.
        telephony().setImei(1, "861234567890456");
        ShadowBuild.setBrand("Xiaomi");
        ShadowBuild.setSerial("SER42");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        shadowOf(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo())
                .setMacAddress("AA:BB:CC:DD:EE:FF");

        h_2 info = h_2.a(app);
        assertEquals("com.cydevan.ed", info.b());
        assertEquals(Build.VERSION.RELEASE, info.d());
        assertEquals(Integer.valueOf(1), info.e());
        assertEquals("Xiaomi", info.i());
        assertEquals("861234567890123", info.j());
        assertEquals("861234567890123", info.k().first);
        assertEquals("861234567890456", info.k().second);
        assertEquals("AA:BB:CC:DD:EE:FF", info.l());
        assertEquals("SER42", info.m());
        assertEquals("a1b2c3d4", info.n());
        // o() lists addresses as strings; none may be loopback, and an empty list passes.
        for (Object address : info.o()) {
            assertFalse(java.net.InetAddress.getByName((String) address).isLoopbackAddress());
        }
    }

    @Test
    public void reportsSentinelsAsNull() {
        // Every value set below is a placeholder from c: fifteen-zero and fourteen-zero IMEIs, the
        // unknown serial, the shared Android id and the hidden MAC.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        telephony().setImei(c.i);
        telephony().setImei(1, c.j);
        ShadowBuild.setSerial(c.l);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, c.h);
        shadowOf(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo())
                .setMacAddress(c.k);

        h_2 info = h_2.a(app);
        assertNull(info.j());
        assertNull(info.k().first);
        assertNull(info.k().second);
        assertNull(info.m());
        assertNull(info.n());
        // The hidden MAC must not come through; any other result, null included, passes.
        assertNotEquals(c.k, info.l());
    }

    @Test
    public void withoutPhoneStatePermissionIdentitiesAreNull() {
        // With the permission denied, j, k and m stay null although values are set.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        telephony().setImei("861234567890123");
        ShadowBuild.setSerial("SER42");

        h_2 info = h_2.a(app);
        assertNull(info.j());
        assertNull(info.k().first);
        assertNull(info.m());
    }

    @Test
    public void signingCertificateSha1IsColonSeparatedHex() throws Exception {
        byte[] cert = "certificate".getBytes(StandardCharsets.UTF_8);
        // The package's signature is replaced with known bytes so the expected hash can be
        // computed here.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.cydevan.ed").signatures =
                new Signature[] {new Signature(cert)};

        String sha1 = h_2.a(app).c();
        // Twenty upper-case hex bytes joined by colons.
        assertTrue(sha1, sha1.matches("([0-9A-F]{2}:){19}[0-9A-F]{2}"));
        // Builds the same string from the SHA-1 of the certificate bytes and drops the last colon.
        StringBuilder expected = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA1").digest(cert)) {
            expected.append(String.format("%02X:", b));
        }
        assertEquals(expected.substring(0, expected.length() - 1), sha1);
    }

    @Test
    public void channelPayloadComesFromTheSigningBlock() throws Exception {
        String payload = "channelCode=c7&bindData=x";
        // One instance serves every case while sourceDir changes, so a() must read the APK again
        // on each call.
        h_2 info = h_2.a(app);

        app.getApplicationInfo().sourceDir = TestApk.write(a_2.a, payload, null);
        // a() returns the payload as URL-safe Base64 without line breaks.
        byte[] decoded = Base64.decode(info.a(), Base64.URL_SAFE | Base64.NO_WRAP);
        assertEquals(payload, new String(decoded, StandardCharsets.UTF_8));

        // A block whose only pair has another ID gives an empty string, as does an APK with no
        // block; the zip comment plays no part.
        app.getApplicationInfo().sourceDir = TestApk.write(0x7109871a, payload, "comment");
        assertEquals("", info.a());

        app.getApplicationInfo().sourceDir = TestApk.write(null, null, null);
        assertEquals("", info.a());

        // A file that cannot be read gives null, not the empty string of a readable APK without
        // payload.
        app.getApplicationInfo().sourceDir = app.getCacheDir() + "/missing.apk";
        assertNull(info.a());
    }
}
