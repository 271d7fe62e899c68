/*
 * Drives the CMPShareUtils share calls under Robolectric and checks the intents they start and the
 * results they report. Most shares start LoginShareEntryActivity from the host; entry() finds that
 * intent and builds the activity, whose onCreate starts the platform's ACTION_SEND, or a chooser
 * when the app is absent, and the test then feeds a result back to it. Some shares start directly
 * on the host instead. install registers apps in the shadow package manager, callback collects
 * "type:result" strings in results, and setUp clears FileProvider's cache and initialises LoginSDK
 * with a new host before each test.
 */
package com.ixvotec.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.ixvotec.Login.LoginSDK;
import com.ixvotec.LoginShareEntryActivity;
import com.ixvotec.loginUtil.SharePreferenceLoginSDK;
import com.ixvotec.share.item.SharePlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CMPShareUtilsTest {
    // an image in the app's cache, and its address from the SDK's FileProvider
    private static final Uri SHOT = Uri.parse("content://com.ixvotec.ixvotec.fileprovider/cache/shot.png");
    private Activity host;
    /**
     * Path of shot.png in the host's cache; the SDK turns it into SHOT through its FileProvider.
     * Most tests only pass the path; the Sina test writes a real PNG there.
     */
    private String shot;
    private final List<String> results = new ArrayList<String>();
    /**
     * Records each reported share as "type:result", so a successful result for type 4 adds "4:1".
     */
    private final IShareCallback callback = (shareType, result) -> results.add(shareType + ":" + result);

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps each authority's folders, and each test's application has its own
        Field folders = FileProvider.class.getDeclaredField("sCache");
        folders.setAccessible(true);
        ((Map<?, ?>) folders.get(null)).clear();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginSDK.init(host, "UnityReceiver");
        shot = new File(host.getCacheDir(), "shot.png").getPath();
    }

    /**
     * Registers each name as installed in the shadow package manager, each with an ApplicationInfo
     * of the same package name.
     */
    private void install(String... pkgs) {
        for (String pkg : pkgs) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            shadowOf(host.getPackageManager()).installPackage(info);
        }
    }

    /** Android's part: start the entry activity the SDK asked for (the share runs in its onCreate). */
    private Activity entry() {
        // Intents started directly on the host ahead of the entry activity are skipped; if the
        // queue runs out, started is null and the test fails with a NullPointerException.
        Intent started;
        do {
            started = shadowOf(host).getNextStartedActivity();
        } while (!LoginShareEntryActivity.class.getName().equals(started.getComponent().getClassName()));
        // setup() runs onCreate, where the share intent is started, so the returned activity's
        // shadow holds it.
        return Robolectric.buildActivity(LoginShareEntryActivity.class, started).setup().get();
    }

    /**
     * Checks a direct share: ACTION_SEND aimed at pkg with text as EXTRA_TEXT.
     */
    private static void assertSend(Intent intent, String pkg, String text) {
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals(pkg, intent.getPackage());
        assertEquals(text, intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The system share: a chooser titled share_title, for result 1001, around the send intent. */
    private static Intent chooserTarget(IntentForResult sent) {
        assertEquals(CMPShareUtils.SYSTEM_SHARE_REQUEST, sent.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, sent.intent.getAction());
        assertEquals("Share to", sent.intent.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        // Hands back the wrapped send intent so callers can check its extras.
        return sent.intent.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private String pngFile(String name, int width, int height) throws Exception {
        File file = new File(host.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank ARGB_8888 bitmap of the asked size saved as PNG; share calls take the
            // absolute path returned.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void facebookTimelineAndMessengerGoToTheirAppsElseTheSystemShare() {
        // With the Facebook app installed, the web page share runs through the entry activity as a
        // send to com.facebook.katana, text being description and url joined by a space, subject
        // the title.
        install("com.facebook.katana");
        CMPShareUtils.shareWebPageUrlToFacebookTimeLine(host, 1, "https://g.example/p", "Title", "Desc", "https://g.example/i.png", callback);
        IntentForResult sent = shadowOf(entry()).getNextStartedActivityForResult();
        assertEquals(1003, sent.requestCode);
        assertSend(sent.intent, "com.facebook.katana", "Desc https://g.example/p");
        assertEquals("Title", sent.intent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The timeline image share starts on the host itself, not through the entry activity, with
        // SHOT as its stream.
        CMPShareUtils.shareImageToFacebookTimeLine(host, 1, shot, callback);
        sent = shadowOf(host).getNextStartedActivityForResult();
        assertEquals("com.facebook.katana", sent.intent.getPackage());
        assertEquals(SHOT, sent.intent.getParcelableExtra(Intent.EXTRA_STREAM));

        // com.facebook.orca is not installed yet, so the Messenger image share falls back to the
        // system chooser.
        CMPShareUtils.shareImageToFacebookMessenger(host, 1, shot, callback);
        Intent target = chooserTarget(shadowOf(entry()).getNextStartedActivityForResult());
        assertEquals(SHOT, target.getParcelableExtra(Intent.EXTRA_STREAM));

        // Once Messenger is installed, its web page share targets com.facebook.orca directly, even
        // with a null image url.
        install("com.facebook.orca");
        CMPShareUtils.shareWebPageUrlToFacebookMessenger(host, 1, "https://g.example/p", "Title", "Desc", null, callback);
        assertSend(shadowOf(entry()).getNextStartedActivityForResult().intent, "com.facebook.orca", "Desc https://g.example/p");
    }

    @Test
    public void twitterGetsTextUrlAndImageAndItsResultReachesOnlyItsCallback() {
        install("com.twitter.android", "com.facebook.katana");
        // started on the host, this share's result never comes back to the SDK
        CMPShareUtils.shareImageToFacebookTimeLine(host, 2, shot, callback);
        CMPShareUtils.shareToTwitter(host, 2, "Beat me", "https://g.example/p", shot, callback);
        // entry() skips the timeline intent still queued on the host and returns the entry
        // activity started for the Twitter share.
        Activity entry = entry();
        IntentForResult sent = shadowOf(entry).getNextStartedActivityForResult();
        assertSend(sent.intent, "com.twitter.android", "Beat me https://g.example/p");
        assertEquals("image/*", sent.intent.getType());
        assertEquals(SHOT, sent.intent.getParcelableExtra(Intent.EXTRA_STREAM));

        // Only the entry activity's result reaches callback, so results hold just one "4:1" and
        // the entry finishes.
        shadowOf(entry).receiveResult(sent.intent, Activity.RESULT_OK, null);
        assertEquals("[4:1]", results.toString());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void instagramReportsSuccessOrFailureLogsAndFinishes() {
        install("com.instagram.android");
        CMPShareUtils.shareImageInstagram(host, 1, shot, callback);
        Activity entry = entry();
        IntentForResult sent = shadowOf(entry).getNextStartedActivityForResult();
        assertEquals(1003, sent.requestCode);
        assertEquals("com.instagram.android", sent.intent.getPackage());
        assertEquals(SHOT, sent.intent.getParcelableExtra(Intent.EXTRA_STREAM));
        // RESULT_OK records 4:1 and finishes the entry; the second share below is cancelled and
        // records 4:0.
        shadowOf(entry).receiveResult(sent.intent, Activity.RESULT_OK, null);
        assertTrue(entry.isFinishing());

        CMPShareUtils.shareImageInstagram(host, 1, shot, callback);
        entry = entry();
        shadowOf(entry).receiveResult(shadowOf(entry).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("[4:1, 4:0]", results.toString());
        assertTrue(entry.isFinishing());

        // events() reads the log lines written for app events; each name carries the PT2_ prefix,
        // and the share-data event carries action=4.
        String events = FBInfocClientTest.events();
        assertTrue(events, events.contains("PT2_clk_itgr_share_main"));
        assertTrue(events, events.contains("PT2_at_twitter_share_success_main"));
        assertTrue(events, events.contains("PT2_at_twitter_share_faild_main"));
        assertTrue(events, events.contains("PT2_" + ShareHelper.EVENT_SHARE_DATA) && events.contains("action=4"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // Android's own Bitmap scaling, which hands back an image already of the asked size
    public void sinaGetsTextImageWithThumbnailAndWebPageElseTheSystemShare() throws Exception {
        // shot.png becomes a real 300 by 200 PNG at the path SHOT maps to; thumb.png is already
        // 120 by 120, the thumbnail size.
        String png = pngFile("shot.png", 300, 200);
        String thumbSized = pngFile("thumb.png", 120, 120);
        // Sina Weibo is not installed yet, so the web page share ends in the system chooser, still
        // carrying a thumbnail.
        CMPShareUtils.shareWebPageUrlToSinaWeibo(host, 1, "Title", "Desc", "https://g.example/p", thumbSized, 0, callback);
        Intent target = chooserTarget(shadowOf(entry()).getNextStartedActivityForResult());
        assertEquals("Desc https://g.example/p", target.getStringExtra(Intent.EXTRA_TEXT));
        // a thumbnail file already of the thumbnail's size is sent as it is, and not recycled
        assertFalse(((Bitmap) target.getParcelableExtra(SharePlatform.EXTRA_THUMB)).isRecycled());

        install("com.sina.weibo");
        CMPShareUtils.shareTextToSinaWeibo(host, 1, "hello", 0, callback);
        assertSend(shadowOf(entry()).getNextStartedActivityForResult().intent, "com.sina.weibo", "hello");

        CMPShareUtils.shareImageToSinaWeibo(host, 1, png, 0, callback);
        Intent sent = shadowOf(entry()).getNextStartedActivityForResult().intent;
        assertEquals("com.sina.weibo", sent.getPackage());
        assertEquals(SHOT, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        // The image share grants read access to SHOT, which the content resolver can open because
        // the file now exists, and scales 300 by 200 down to a 120 by 120 thumbnail.
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertNotNull(host.getContentResolver().openInputStream(SHOT));
        Bitmap thumb = sent.getParcelableExtra(SharePlatform.EXTRA_THUMB);
        assertEquals(120, thumb.getWidth());
        assertEquals(120, thumb.getHeight());

        CMPShareUtils.shareImageToSinaWeibo(host, 1, thumbSized, 0, callback);
        sent = shadowOf(entry()).getNextStartedActivityForResult().intent;
        assertFalse(((Bitmap) sent.getParcelableExtra(SharePlatform.EXTRA_THUMB)).isRecycled());
    }

    @Test
    public void wechatAndQQShareThroughTheirLibraries() throws Exception {
        // The Wechat text, image and web page shares start on the host with no entry activity and
        // aim at com.tencent.mm.
        CMPShareUtils.shareTextToWechat(host, 1, "hi", 0);
        assertSend(shadowOf(host).getNextStartedActivity(), "com.tencent.mm", "hi");
        CMPShareUtils.shareImageToWechat(host, 1, "/sdcard/shot.png", 1);
        // The Wechat image share streams a file Uri built from the path, not a FileProvider Uri.
        assertEquals(Uri.fromFile(new File("/sdcard/shot.png")), shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM));
        CMPShareUtils.shareWebPageUrlToWechat(host, 1, "Title", "Desc", "https://g.example/p", null, 1, callback);
        assertSend(shadowOf(host).getNextStartedActivity(), "com.tencent.mm", "Desc https://g.example/p");
        // The Wechat web page share reports 7:1 to callback without any activity result being
        // delivered.
        assertEquals("[7:1]", results.toString());

        CMPShareUtils.shareTextToQQ(host, 1, "Game", "hi", 0);
        // QQ shares run through the entry activity, which starts the send with plain
        // startActivity, so they are read with getNextStartedActivity.
        assertSend(shadowOf(entry()).getNextStartedActivity(), "com.tencent.mobileqq", "hi");
        CMPShareUtils.shareImageToQQ(host, 1, "Game", "/sdcard/shot.png", 0);
        Activity entry = entry();
        assertEquals(Uri.fromFile(new File("/sdcard/shot.png")), shadowOf(entry).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM));
        CMPShareUtils.shareWebPageUrlToQQ(host, 1, "Game", "Title", "Desc", null, "https://g.example/p", 0);
        assertSend(shadowOf(entry()).getNextStartedActivity(), "com.tencent.mobileqq", "Desc https://g.example/p");
    }

    @Test
    public void qqShareClosesTheEntryWindowWithAndWithoutQQ() throws Exception {
        // checkActivities(true) makes starting an unresolvable intent throw, as on a device; even
        // with no QQ activity the entry activity finishes.
        shadowOf(host.getApplication()).checkActivities(true);
        CMPShareUtils.shareTextToQQ(host, 1, "Game", "hi", 0);
        assertTrue(entry().isFinishing());

        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.Share");
        shadowOf(host.getPackageManager()).addActivityIfNotPresent(qq);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        send.addCategory(Intent.CATEGORY_DEFAULT);
        // A QQ activity accepting ACTION_SEND text/plain lets the send resolve and start, and the
        // entry still finishes.
        shadowOf(host.getPackageManager()).addIntentFilterForActivity(qq, send);
        CMPShareUtils.shareTextToQQ(host, 1, "Game", "hi", 0);
        Activity entry = entry();
        assertSend(shadowOf(entry).getNextStartedActivity(), "com.tencent.mobileqq", "hi");
        assertTrue(entry.isFinishing());
    }

    @Test
    public void qqTextAndImageAreSkippedWithoutTheQQLibrary() throws Exception {
        Field qqTag = LoginSDK.class.getDeclaredField("qqTag");
        qqTag.setAccessible(true);
        // With the static qqTag set to 0, neither QQ call starts any activity, not even the entry
        // activity.
        qqTag.setInt(null, 0);
        try {
            CMPShareUtils.shareTextToQQ(host, 1, "Game", "hi", 0);
            CMPShareUtils.shareImageToQQ(host, 1, "Game", "/sdcard/shot.png", 0);
            assertNull(shadowOf(host).getNextStartedActivity());
        } finally {
            // Puts qqTag back to -1 so later tests do not run with 0.
            qqTag.setInt(null, -1);
        }
    }

    @Test
    public void systemShareIsAChooserWithTextAndImageAndFinishesOnItsResult() {
        // The system share goes through the entry activity, wraps text and SHOT in a chooser, and
        // finishes once the chooser's result returns.
        CMPShareUtils.shareToSystem(host, 1, "Play with me", shot);
        Activity entry = entry();
        IntentForResult sent = shadowOf(entry).getNextStartedActivityForResult();
        Intent target = chooserTarget(sent);
        assertEquals("Play with me", target.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(SHOT, target.getParcelableExtra(Intent.EXTRA_STREAM));
        shadowOf(entry).receiveResult(sent.intent, Activity.RESULT_OK, null);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void installedChecksAskThePackageManager() {
        // com.tencent.mobileqqi counts as installed QQ; apps never installed give false.
        install("com.facebook.katana", "com.facebook.orca", "com.tencent.mobileqqi");
        assertTrue(CMPShareUtils.isFacebookInstalled());
        assertTrue(CMPShareUtils.isMessengerInstalled());
        assertTrue(CMPShareUtils.isQQInstalled());
        assertFalse(CMPShareUtils.isTwitterInstalled());
        assertFalse(CMPShareUtils.isWechatInstalled());
        assertFalse(CMPShareUtils.isSinaWeiboInstalled());
    }

    @Test
    public void shareContentTakesImageAndShareUrlByScene() {
        SharePreferenceLoginSDK.setString(SharePreferenceLoginSDK.KEY_SHARE_H5_URL, "https://h5.example/share?from=game");
        ShareContent content = new ShareContent();
        content.setShareTypeAndScene(2, 1);
        // The stored url already has a query, so type and scene are appended with &, giving
        // ...from=game&type=2&scene=1; the image url is picked by the scene.
        assertEquals("https://h5.example/share?from=game&type=2&scene=1", content.getTargetUrl());
        assertEquals("http://share.example/img/005.jpg", content.getImageUrl());
    }
}
