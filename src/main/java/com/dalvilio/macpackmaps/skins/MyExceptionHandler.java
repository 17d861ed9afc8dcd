/*
 * When an uncaught exception reaches this handler, it schedules DrawerActivity to open about 100
 * ms later with a "crash" extra set to true. It then finishes the held activity and ends the
 * process. The alarm is what brings the app back after System.exit.
 */
package com.dalvilio.macpackmaps.skins;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class MyExceptionHandler implements Thread.UncaughtExceptionHandler {

    private Activity activity;

    public MyExceptionHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {

        Intent intent = new Intent(activity, DrawerActivity.class);
        intent.putExtra("crash", true);
        // CLEAR_TASK with NEW_TASK starts the activity in a fresh task and drops the old back
        // stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(MyApplication.getInstance().getBaseContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager mgr = (AlarmManager) MyApplication.getInstance().getBaseContext().getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
        activity.finish();
        System.exit(2);
    }
}
