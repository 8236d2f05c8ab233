// Stand-in for Aliyun's security device SDK (not served by any registry): a result code and the
// session token.
package net.security.device.api;

public class SecuritySession {

    public int code;

    public String session;

    public SecuritySession(int code, String session) {
        this.code = code;
        this.session = session;
    }
}
