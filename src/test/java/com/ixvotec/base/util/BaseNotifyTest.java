/*
 * Checks the local notification scheduler under Robolectric. NotifyUtils.setNotify arms an alarm,
 * fire() delivers that alarm's pending broadcast, and the test then inspects what the shadowed
 * notification manager holds and which alarm is armed next. The three fields are shared by both
 * tests: one application context and its shadowed alarm and notification services. fire() takes
 * the alarm it delivers off the shadow's queue, so each setNotify call here is followed by exactly
 * one fire().
 */
package com.ixvotec.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BaseNotifyTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    // the alarm's broadcast, as the system sends it when the time comes
    private ShadowAlarmManager.ScheduledAlarm fire() throws Exception {
        // getNextScheduledAlarm removes the alarm from the queue, unlike peekNextScheduledAlarm
        // used later, so any alarm peeked after firing is a newly armed one.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        alarm.operation.send();
        // The broadcast's receiver runs on the main looper, which Robolectric keeps paused; idling
        // it posts the notification and re-arms the alarm before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return alarm;
    }

    @Test
    public void alarmPostsNotificationRearmsAndCancels() throws Exception {
        // The notification's tap intent is expected to target the package's MAIN/LAUNCHER
        // activity, so one is registered with that filter first.
        ComponentName main = new ComponentName(app.getPackageName(), "com.ixvotec.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        // Five seconds ahead; the fired alarm's trigger time must equal it exactly, so setNotify
        // keeps the given absolute time.
        long at = System.currentTimeMillis() + 5000;

        NotifyUtils.setNotify(app, false, 7, "Daily gift", "Come back", at, 60000, "gift=1");
        // Read before firing, this gives the lower bound of the window the re-armed alarm must
        // fall in.
        long firedAt = System.currentTimeMillis();
        assertEquals(at, fire().getTriggerAtMs());

        Notification n = shadowOf(nm).getNotification(7);
        assertEquals("Daily gift", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", n.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(main, tap.getComponent());
        assertEquals("gift=1", tap.getStringExtra("transfer_data"));
        // re-armed one interval later
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        // The next trigger is the firing time plus the 60000 ms interval, so it must lie between
        // firedAt + 60000 and now + 60000.
        assertTrue(next.getTriggerAtMs() >= firedAt + 60000 && next.getTriggerAtMs() <= System.currentTimeMillis() + 60000);
        // The re-armed alarm carries the title again, so each later firing can rebuild the same
        // notification.
        assertEquals("Daily gift", shadowOf(next.operation).getSavedIntent().getStringExtra("title"));

        NotifyUtils.cancelNotify(app, 7);
        assertNull(shadowOf(nm).getNotification(7));
    }

    @Test
    public void foregroundHiddenShowsNothingWhileAppInFront() throws Exception {
        ActivityManager.RunningAppProcessInfo me = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, new String[]{app.getPackageName()});
        me.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(me));

        // The first argument is true and the process reports foreground importance, so firing
        // posts nothing; the interval of 0 leaves no alarm re-armed.
        NotifyUtils.setNotify(app, true, 8, "t", "d", System.currentTimeMillis(), 0, null);
        fire();
        assertEquals(0, shadowOf(nm).size());
        assertNull(alarms.peekNextScheduledAlarm());

        // With cached importance the same call does post, so the flag suppresses the notification
        // only while the app is in front.
        me.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        NotifyUtils.setNotify(app, true, 8, "t", "d", System.currentTimeMillis(), 0, null);
        fire();
        assertEquals(1, shadowOf(nm).size());
    }
}
