// Stand-in for the OpenInstall SDK (not served by any registry): a channel and its custom data.
package com.fm.openinstall.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AppData {

    private final String channel;
    private final String data;

    public AppData(String channel, String data) {
        this.channel = channel == null ? "" : channel;
        this.data = data == null ? "" : data;
    }

    public String getChannel() {
        return channel;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("channelCode", channel).put("bindData", data).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
