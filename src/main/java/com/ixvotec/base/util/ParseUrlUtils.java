package com.ixvotec.base.util;

import android.app.Activity;

import com.ixvotec.loginUtil.CMLog;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/** Follows a url's redirects off the main thread and hands the final url back on it */
public class ParseUrlUtils {
    /**
     * Caps the number of hops, so a redirect loop ends after 10 requests.
     */
    private static final int MAX_REDIRECTS = 10;
    private final Activity mActivity;
    private onParsedUrlFinished mListener;

    public interface onParsedUrlFinished {
        void GetGooglePlayUrlFinished(String url);
    }

    public ParseUrlUtils(Activity activity) {
        mActivity = activity;
    }

    public void setRegisterListener(onParsedUrlFinished listener) {
        mListener = listener;
    }

    public void AsyncGetGooglePlayUrl(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String finalUrl = followRedirects(url);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.GetGooglePlayUrlFinished(finalUrl);
                        }
                    }
                });
            }
        }).start();
    }

    // stops at the first answer that is no redirect, or at a url http cannot open (market://...)
    private static String followRedirects(String url) {
        // startsWith("http") admits both http and https; any other scheme is returned unchanged.
        for (int i = 0; i < MAX_REDIRECTS && url.startsWith("http"); i++) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                // Following redirects by hand exposes each Location, including http-to-https
                // switches that HttpURLConnection would not follow itself.
                conn.setInstanceFollowRedirects(false);
                int code = conn.getResponseCode();
                String location = conn.getHeaderField("Location");
                // Only a 3xx code with a Location header continues; a 200, or a 302 without
                // Location, ends the chain at the current url.
                if (code < 300 || code >= 400 || location == null) {
                    break;
                }
                // A relative Location resolves against the current url: a location of /y seen at
                // path /x on some host gives /y on the same host.
                url = URI.create(url).resolve(location).toString();
            } catch (Exception e) {
                // On any error the last url reached is returned as the result.
                CMLog.d("ParseUrlUtils", "followRedirects " + url + " " + e);
                break;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        return url;
    }
}
