/*
 * Robolectric tests of GifIconUtil and GifDrawable against a local HTTP server. GifIconUtil loads
 * an icon URL through a redirect, shows it in a view added to the activity's content, and runs a
 * click action or opens a web page. The animated GIF's frame timing and hiding are checked by
 * reading the frame the drawable draws. The decoder is checked pixel by pixel on a noisy 8-bit
 * image, written once in row order and once interlaced.
 */
package com.ixvotec.base.util;

import static org.junit.Assert.assertArrayEquals;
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
import android.graphics.drawable.Drawable;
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
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.Random;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BaseGifIconTest {
    // 1x1 GIF, two frames: red for 200 ms, blue for 300 ms
    private static final String GIF = "47494638396101000100800000ff00000000ff21f90400140000002c00000000010001000002024401"
            + "0021f904001e0000002c00000000010001000002024c01003b";
    /**
     * Filled by each test before showing the icon, and handed to TestSupport.serve.
     */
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
            // A length of -1 tells HttpServer to send no body.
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
        // Polls up to 500 times, 10 ms apart (about 5 s), idling the main looper each time so the
        // posted show runs.
        for (int i = 0; i < 500 && view.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, view.getVisibility());
        return view;
    }

    // the frame the drawable draws now
    private static Bitmap shown(Drawable drawable) {
        // Records the bitmap the drawable hands to drawBitmap with source and destination rects;
        // nothing is drawn for real.
        final Bitmap[] drawn = new Bitmap[1];
        drawable.draw(new Canvas() {
            @Override
            public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
                drawn[0] = bitmap;
            }
        });
        return drawn[0];
    }

    private static int shownColor(GifImageView view) {
        // The icon is 1x1, so the pixel at (0, 0) is the whole frame's color.
        return shown(view.getDrawable()).getPixel(0, 0);
    }

    @Test
    public void gifIconAnimatesClicksAndHides() throws Exception {
        files.put("/icon.gif", HexFormat.of().parseHex(GIF));
        final boolean[] clicked = new boolean[1];
        // The last argument is a click action; the other test passes a page URL instead.
        GifIconUtil.show(act, 100, 100, 60, 60, TestSupport.url(server, "/go?/icon.gif"), () -> clicked[0] = true);
        GifImageView view = waitShown();

        GifDrawable gif = (GifDrawable) view.getDrawable();
        // (each frame Robolectric draws moves its clock on a little too)
        assertEquals(Color.RED, shownColor(view));
        // After 150 ms the first 200 ms frame is still showing. After 250 ms in all the second
        // frame shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(Color.RED, shownColor(view));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Color.BLUE, shownColor(view));
        // After 600 ms in all, one 500 ms loop is done and 100 ms into the next is in the first
        // frame again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        assertEquals(Color.RED, shownColor(view));

        view.performClick();
        assertTrue(clicked[0]);
        // Hiding removes the view and recycles the drawable's frames.
        GifIconUtil.hide(act);
        assertEquals(0, root.getChildCount());
        assertTrue(gif.isRecycled());
    }

    @Test
    public void gifDecodesEveryPixelOfPlainAndInterlacedImages() throws Exception {
        // noise fills the LZW table (a clear code follows), the constant rows repeat codes as they are made;
        // color 0 (black) is transparent and stays so
        byte[] r = new byte[256], g = new byte[256], b = new byte[256];
        // The multipliers wrap around in the byte cast, giving 256 different palette entries.
        for (int i = 0; i < 256; i++) {
            r[i] = (byte) i;
            g[i] = (byte) (i * 3);
            b[i] = (byte) (i * 7);
        }
        // The last argument marks palette index 0 as the transparent color.
        BufferedImage image = new BufferedImage(100, 90, BufferedImage.TYPE_BYTE_INDEXED,
                new IndexColorModel(8, 256, r, g, b, 0));
        // A fixed seed makes the noise the same on every run.
        Random random = new Random(1);
        for (int y = 0; y < 90; y++) {
            for (int x = 0; x < 100; x++) {
                // Rows 0 to 79 are random indices, and rows 80 to 89 all use index 7.
                image.getRaster().setSample(x, y, 0, y < 80 ? random.nextInt(256) : 7);
            }
        }
        // MODE_DISABLED writes rows top to bottom; MODE_DEFAULT makes the GIF writer interlace
        // them.
        for (int mode : new int[]{ImageWriteParam.MODE_DISABLED, ImageWriteParam.MODE_DEFAULT}) {
            ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
            ImageWriteParam param = writer.getDefaultWriteParam();
            param.setProgressiveMode(mode);
            File file = File.createTempFile("noise", ".gif");
            file.deleteOnExit();
            try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
                writer.setOutput(out);
                writer.write(null, new IIOImage(image, null, null), param);
            }
            int[] pixels = new int[100 * 90];
            // Every ARGB pixel the decoder draws, transparent ones included, must equal what
            // getRGB reads from the source image.
            shown(new GifDrawable(file.getPath())).getPixels(pixels, 0, 100, 0, 0, 100, 90);
            assertArrayEquals(image.getRGB(0, 0, 100, 90, null, 0, 100), pixels);
        }
    }

    @Test
    public void otherImageShownAsBitmapAndClickOpensWebView() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x4 PNG, not a GIF, which must come out as a plain BitmapDrawable.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        files.put("/icon.png", png.toByteArray());
        String page = TestSupport.url(server, "/page.html");
        // Passing a page URL instead of an action makes a click open that page.
        GifIconUtil.show(act, 100, 100, 60, 60, TestSupport.url(server, "/go?/icon.png"), page);
        GifImageView view = waitShown();
        assertTrue(view.getDrawable() instanceof BitmapDrawable);

        view.performClick();
        Intent started = shadowOf(act).getNextStartedActivity();
        // Builds the activity from the very intent the click started.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        // The web view is the first child of the activity's content frame.
        WebView webView = (WebView) ((FrameLayout) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
    }
}
