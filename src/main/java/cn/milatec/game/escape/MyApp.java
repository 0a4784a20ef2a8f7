/*
 * Application subclass that adds nothing to the platform's default startup.
 */
package cn.milatec.game.escape;

import android.app.Application;

public class MyApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
