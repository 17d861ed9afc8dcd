package com.dalvilio.macpackmaps.skins;

import android.app.Application;

public class MyApplication extends Application {
    private static MyApplication instance;

    /**
     * The running application, for code that holds no context of its own (MyExceptionHandler).
     */
    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
