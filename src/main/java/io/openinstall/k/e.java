package io.openinstall.k;

/**
 * Logger of one component, named by its tag.
 */
public class e {

    private final String tag;

    /**
     * Instances come only from a(tag), which makes a new one on every call.
     */
    private e(String tag) {
        this.tag = tag;
    }

    public static e a(String tag) {
        return new e(tag);
    }
}
