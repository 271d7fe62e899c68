package com.ixvotec.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.ixvotec.base.util.gif.GifDrawable;
import com.ixvotec.base.util.gif.GifImageView;
import com.ixvotec.base.util.webview.ui.WebViewActivity;
import com.ixvotec.testsupport.TestSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class BaseGifIconTest {
    // 1x1 GIF, two frames: red for 50 ms, blue for 70 ms
    private static final String GIF = "47494638396101000100800000ff00000000ff21f90400050000002c00000000010001000002024401"
            + "0021f90400070000002c00000000010001000002024c01003b";
    private final Map<String, byte[]> files = new HashMap<>();
    private HttpServer server;
    private Activity act;
    private FrameLayout root;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.serve(files);
        // an ad link that redirects to the image
        server.createContext("/go", exchange -> {
            exchange.getResponseHeaders().add("Location", exchange.getRequestURI().getQuery());
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        act = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(act);
        act.setContentView(root);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private GifImageView waitShown() throws InterruptedException {
        GifImageView view = (GifImageView) root.getChildAt(0);
        for (int i = 0; i < 500 && view.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, view.getVisibility());
        return view;
    }

    private static int shownColor(GifImageView view) {
        final Bitmap[] drawn = new Bitmap[1];
        view.getDrawable().draw(new Canvas() {
            @Override
            public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
                drawn[0] = bitmap;
            }
        });
        return drawn[0].getPixel(0, 0);
    }

    @Test
    public void gifIconAnimatesClicksAndHides() throws Exception {
        files.put("/icon.gif", HexFormat.of().parseHex(GIF));
        final boolean[] clicked = new boolean[1];
        GifIconUtil.show(act, 100, 100, 60, 60, TestSupport.url(server, "/go?/icon.gif"), () -> clicked[0] = true);
        GifImageView view = waitShown();

        GifDrawable gif = (GifDrawable) view.getDrawable();
        assertEquals(Color.RED, shownColor(view));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        assertEquals(Color.BLUE, shownColor(view));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(80));
        assertEquals(Color.RED, shownColor(view));

        view.performClick();
        assertTrue(clicked[0]);
        GifIconUtil.hide(act);
        assertEquals(0, root.getChildCount());
        assertTrue(gif.isRecycled());
    }

    @Test
    public void otherImageShownAsBitmapAndClickOpensWebView() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        files.put("/icon.png", png.toByteArray());
        String page = TestSupport.url(server, "/page.html");
        GifIconUtil.show(act, 100, 100, 60, 60, TestSupport.url(server, "/go?/icon.png"), page);
        GifImageView view = waitShown();
        assertTrue(view.getDrawable() instanceof BitmapDrawable);

        view.performClick();
        Intent started = shadowOf(act).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        WebView webView = (WebView) ((FrameLayout) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
    }
}
