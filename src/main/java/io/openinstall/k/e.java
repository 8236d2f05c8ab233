package io.openinstall.k;

/**
 * Logger of one component, named by its tag.
 */
public class e {

    private final String a;

    private e(String tag) {
        this.a = tag;
    }

    public static e a(String tag) {
        return new e(tag);
    }
}
