/*
 * Schedules an exact-time wake-up alarm that broadcasts notification text and data to
 * NotifyReceiver, and cancels a posted notification. The same id is the PendingIntent request
 * code, an intent extra and the notification id cancelNotify removes.
 */
package com.ixvotec.base.util;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.ixvotec.base.util.notify.NotifyReceiver;

public class NotifyUtils {
	public static final String ACTION = "com.ixvotec.base.util.notify";
	@SuppressLint("NewApi")
	public static void setNotify(Context context, boolean isForegroundHiden, int id, String title,
			String des, long triggerAtMillis, long intervalTime, String notifyInfo) {
		Intent intent = new Intent(context, NotifyReceiver.class);
		intent.setAction(ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra("title", title);
		intent.putExtra("content", des);
		intent.putExtra("id", id);
		intent.putExtra("transfer_data", notifyInfo);
		intent.putExtra("intervalTime", intervalTime);
		intent.putExtra("foreground_hiden", isForegroundHiden);
		// Alarms with different ids stay separate; FLAG_UPDATE_CURRENT makes a repeat call with
		// the same id replace the existing extras.
		PendingIntent sender = PendingIntent.getBroadcast(context, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// From KitKat on, a zero-length window fires once at triggerAtMillis, so intervalTime only
		// travels as an extra.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Log.d("setNotify","setNotify1   triggerAtMillis:"+triggerAtMillis+"  date:"+DateUtil.getDateFormatNormal(triggerAtMillis, "yyyy-MM-dd/HH:mm:ss"));
			am.setWindow(AlarmManager.RTC_WAKEUP, triggerAtMillis, 0, sender);
		} else {
			Log.d("setNotify","setNotify2   triggerAtMillis:"+triggerAtMillis+"  date:"+DateUtil.getDateFormatNormal(triggerAtMillis, "yyyy-MM-dd/HH:mm:ss"));
			// Below KitKat, 0 means a single alarm; otherwise it repeats every intervalTime
			// milliseconds.
			if (intervalTime == 0) {
				am.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, sender);
			} else {
				am.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis, intervalTime, sender);
			}
		}
	}
    
    /**
     * Removes only the posted notification, not the alarm.
     */
    public static void cancelNotify(Context context, int id) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(id);
    }
	
}
