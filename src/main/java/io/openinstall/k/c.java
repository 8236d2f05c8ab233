package io.openinstall.k;

/**
 * Sentinel values that the system reports when it hides or lacks a real identifier.
 */
public class c {

    /** The Wi-Fi interface's name. */
    public static final String f = "wlan0";

    /** The file that holds the Wi-Fi interface's MAC. */
    public static final String g = "/sys/class/net/wlan0/address";

    /** The Android id that many devices share, so it identifies none. */
    public static final String h = "9774d56d682e549c";

    /** IMEI placeholders: fifteen zeros, and the fourteen zeros of an empty MEID. */
    public static final String i = "000000000000000";
    /**
     * SystemInformationTest feeds each of these to the fakes and expects null back, or for k any
     * other value.
     */
    public static final String j = "00000000000000";

    /** The MAC that Android reports when it hides the real one. */
    public static final String k = "02:00:00:00:00:00";

    /** The serial that Android reports when it is unknown. */
    public static final String l = "unknown";

    private c() {
    }
}
