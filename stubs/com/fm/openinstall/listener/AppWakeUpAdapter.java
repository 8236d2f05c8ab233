// Stand-in for the OpenInstall SDK (not served by any registry): receives the wake-up data.
package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;

public abstract class AppWakeUpAdapter {

    public abstract void onWakeUp(AppData appData);
}
