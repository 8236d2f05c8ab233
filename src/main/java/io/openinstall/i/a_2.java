package io.openinstall.i;

import java.util.Map;

/**
 * The ID-value pairs of an APK Signing Block.
 */
public class a_2 {

    /**
     * ID of the pair that carries the channel payload.
     */
    public static final int a = 0x6f70656e;

    /**
     * Keys are block IDs. If an ID repeats, only the value of its last pair is kept.
     */
    private final Map<Integer, byte[]> pairs;

    public a_2(Map<Integer, byte[]> pairs) {
        this.pairs = pairs;
    }

    /**
     * The value stored under the channel ID, or null when the block does not hold that ID.
     */
    public byte[] c() {
        return pairs.get(a);
    }
}
