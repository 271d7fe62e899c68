/*
 * Turns an alarm broadcast into a notification, reading title, content, id, transfer data,
 * interval and a hide-when-foreground flag from the intent extras. When the interval is positive
 * it first schedules the next alarm through NotifyUtils.setNotify. It then skips posting if the
 * flag is set and the app is in the foreground. Otherwise it makes sure the channel exists and
 * posts an auto-cancelling notification whose tap opens the app's launch activity with the
 * transfer data attached.
 */
package com.ixvotec.base.util.notify;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ixvotec.base.util.NotifyUtils;
import com.ixvotec.loginUtil.CMLog;

import java.util.List;

/** Receives NotifyUtils' alarm and posts the notification */
public class NotifyReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "com.ixvotec.notify";

    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        int id = intent.getIntExtra("id", 0);
        String transferData = intent.getStringExtra("transfer_data");
        long intervalTime = intent.getLongExtra("intervalTime", 0);
        boolean foregroundHiden = intent.getBooleanExtra("foreground_hiden", false);
        CMLog.d("NotifyReceiver", "onReceive id:" + id + " title:" + title);
        // Rescheduling comes before the foreground check, so a skipped display does not end a
        // repeating series; an interval of 3600000 sets the next alarm one hour from now.
        if (intervalTime > 0) {
            NotifyUtils.setNotify(context, foregroundHiden, id, title, content,
                    System.currentTimeMillis() + intervalTime, intervalTime, transferData);
        }
        if (foregroundHiden && isAppOnForeground(context)) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O; re-creating a channel with an existing
        // id only updates its name, so doing it on every receive is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.putExtra("transfer_data", transferData);
            // The notification id is also the PendingIntent request code, so different ids keep
            // separate intents, while FLAG_UPDATE_CURRENT swaps in new extras for a repeated id.
            builder.setContentIntent(PendingIntent.getActivity(context, id, launch, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        // Posting with an id already shown replaces that notification rather than adding a second
        // one.
        nm.notify(id, builder.build());
    }

    /**
     * True only when a running process named after this package has IMPORTANCE_FOREGROUND; a null
     * process list counts as background.
     */
    private static boolean isAppOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(context.getPackageName())
                        && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }
}
