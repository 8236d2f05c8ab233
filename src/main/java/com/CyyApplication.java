package com;

import android.app.Application;

/**
 * Base application class of the game; MyApplication adds the SDK setup on top of it.
 */
public class CyyApplication extends Application {
}
