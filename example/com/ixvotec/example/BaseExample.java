/*
 * Shows the promo icon the way the game would and then walks one local notification through its
 * whole life. A loopback HTTP server answers /ad with a 302 to /promo.gif, which returns the GIF
 * bytes. The /ad URL goes to GifIconUtil.show, and the Robolectric main looper is pumped until the
 * icon is visible; the icon is then clicked and hidden. The server stops before the notification
 * part begins. NotifyUtils.setNotify schedules an alarm; firing that alarm's PendingIntent by hand
 * posts the notification, which is then listed and cancelled under the same id.
 */
package com.ixvotec.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixvotec.base.util.GifIconUtil;
import com.ixvotec.base.util.NotifyUtils;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowAlarmManager;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HexFormat;

/** The game shows the promo GIF icon (served by a loopback server started here) and sets a local notification. */
public class BaseExample {
    // 1x1 GIF, two frames: red for 50 ms, blue for 70 ms
    private static final byte[] GIF = HexFormat.of().parseHex("47494638396101000100800000ff00000000ff21f9040005"
            + "0000002c000000000100010000020244010021f90400070000002c00000000010001000002024c01003b");

    static void run(Activity host) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ad", exchange -> { // the promo link redirects to the image
            exchange.getResponseHeaders().add("Location", "/promo.gif");
            // A length of -1 sends the 302 with no body, so the client only follows the Location
            // header.
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        server.createContext("/promo.gif", exchange -> {
            // The declared length equals the array length, so the client knows where the body
            // ends; closing the stream in try-with-resources finishes the exchange.
            exchange.sendResponseHeaders(200, GIF.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(GIF);
            }
        });
        host.setContentView(new FrameLayout(host)); // as a Unity activity's content: its player's FrameLayout
        ViewGroup content = host.findViewById(android.R.id.content);
        // The server starts only after both contexts are registered, so the first request cannot
        // miss a route.
        server.start();
        try {
            String ad = "http://127.0.0.1:" + server.getAddress().getPort() + "/ad";
            GifIconUtil.show(host, 200, 300, 96, 96, ad, () -> System.out.println("GIF icon clicked"));
            ImageView icon = (ImageView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
            for (int i = 0; i < 500 && icon.getVisibility() != View.VISIBLE; i++) { // Android's main loop, under Robolectric
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("GIF icon from " + ad + ": visible=" + (icon.getVisibility() == View.VISIBLE)
                    + ", drawable=" + icon.getDrawable().getClass().getSimpleName());
            icon.performClick();
            GifIconUtil.hide(host);
        } finally {
            // Stopping with a delay of 0 runs even when show or the click throws, so the port is
            // always released.
            server.stop(0);
        }
        System.out.println("GIF icon hidden, views left: " + ((ViewGroup) content.getChildAt(0)).getChildCount());

        NotifyUtils.setNotify(host, false, 1, "Daily reward", "Your chest is ready", System.currentTimeMillis() + 1000, 0, "reward=chest");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) host.getSystemService(Context.ALARM_SERVICE));
        // peekNextScheduledAlarm leaves the alarm queued, and getNextScheduledAlarm on the next
        // line removes it before its PendingIntent is sent.
        System.out.println("notification alarm set for " + alarms.peekNextScheduledAlarm().getTriggerAtMs());
        alarms.getNextScheduledAlarm().operation.send(); // the system's part: the alarm goes off
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification n : nm.getActiveNotifications()) {
            System.out.println("notification " + n.getId() + ": " + n.getNotification().extras.getString(Notification.EXTRA_TITLE)
                    + " / " + n.getNotification().extras.getString(Notification.EXTRA_TEXT));
        }
        NotifyUtils.cancelNotify(host, 1);
        System.out.println("after cancelNotify: " + nm.getActiveNotifications().length + " notifications");
    }
}
