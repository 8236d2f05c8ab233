// Stand-in for Aliyun's security device SDK (not served by any registry): told when init ends.
package net.security.device.api;

public interface SecurityInitListener {

    void onInitFinish(int code);
}
