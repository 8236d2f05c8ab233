package com.cydevan.ed.resources;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {}

    public static final class xml {
        public static final int network_security_config_unity = 0x7f110007;

        private xml() {}
    }
}
