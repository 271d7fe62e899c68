/*
 * Places one clickable image overlay at a chosen center point on an activity's top-level
 * FrameLayout, with static fields holding the view, drawable and bitmap of the icon currently
 * shown. The public show overloads post to the UI thread, call the private show to build and
 * position the view, then attach a click handler that either opens a web view or calls a
 * GifIconInterface. The private show first calls hide, adds a hidden GifImageView, sets its size
 * and margins, and passes gifUrl to ParseUrlUtils; the link it returns is downloaded and the saved
 * file is shown as an animated GifDrawable, or as a decoded Bitmap when it is not a GIF. hide
 * removes the view and recycles both images, so a download that ends after hide finds a null view
 * and stops.
 */
package com.ixvotec.base.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixvotec.base.util.gif.GifDrawable;
import com.ixvotec.base.util.gif.GifIOException;
import com.ixvotec.base.util.gif.GifImageView;
import com.ixvotec.base.util.imageDownload.BitmapListener;
import com.ixvotec.base.util.imageDownload.ImageDownloadManager;
import com.ixvotec.base.util.webview.ui.WebViewActivity;

import java.lang.reflect.Method;

public class GifIconUtil
{
    private static GifImageView gifImageView;
    private static GifDrawable mGifDrawable;
    private static Bitmap mBitmap;

    /**
     * Shows the gif icon; a click opens toUrl in a web view
     */
    public static void show(Activity mAct, int nLeftMargin, int nBottomMargin, int width, int height, String gifUrl, final String toUrl){
    	
       	// The work is posted to the UI thread, so callers may use any thread; the listener is set
       	// only after the private show because that call replaces gifImageView with a new view.
       	mAct.runOnUiThread(new Runnable() {
			public void run() {					
		         GifIconUtil.show(mAct, nLeftMargin, nBottomMargin, width, height, gifUrl); 
		         GifIconUtil.gifImageView.setOnClickListener(new View.OnClickListener() {
		     		@Override
		     		public void onClick(View v) {
		     		    WebViewActivity.StartWebViewActivity(mAct, toUrl, 0);
		     		}
		     	});
			}
		});

    }

    /**
     * Shows the gif icon; a click invokes onClick
     */
    public static void show(Activity mAct, int nLeftMargin, int nBottomMargin, int width, int height, String gifUrl, final GifIconInterface onClick){
    	
       	// Same flow as the URL overload, except that a click calls the given callback.
       	mAct.runOnUiThread(new Runnable() {
			public void run() {					
		         GifIconUtil.show(mAct, nLeftMargin, nBottomMargin, width, height, gifUrl); 
		         GifIconUtil.gifImageView.setOnClickListener(new View.OnClickListener() {
		     		@Override
		     		public void onClick(View v) {
		     		    onClick.OnClick();
		     		}
		     	});
			}
		});
    }

    private static void show(Activity mAct, int nLeftMargin, int nBottomMargin, int width, int height, String gifUrl){

        // remove any icon shown before
    	GifIconUtil.hide(mAct);

    	// Requires the first child of the content view to be a FrameLayout, or this cast throws
    	// ClassCastException.
    	FrameLayout root_layout = (FrameLayout)((ViewGroup)mAct.findViewById(android.R.id.content)).getChildAt(0);
        // hide has just cleared this field, so each call creates and adds a fresh view.
        if(GifIconUtil.gifImageView == null){
        	GifIconUtil.gifImageView = new GifImageView(mAct);
        	root_layout.addView(GifIconUtil.gifImageView);        	
        	// stays hidden until the image is loaded
        	GifIconUtil.gifImageView.setVisibility(View.GONE);
        }
        
	    // addView without parameters gives the child FrameLayout's default layout params, which is
	    // why this cast holds.
	    FrameLayout.LayoutParams mParams = (FrameLayout.LayoutParams)GifIconUtil.gifImageView.getLayoutParams();

	    // the given margins address the icon's center
	    mParams.leftMargin = nLeftMargin-(width/2);
	    
	    // Example: screen height 1920, nBottomMargin 200, height 100 gives a top margin of 1920 -
	    // 200 - 50 = 1670, so the icon's center sits 200 pixels above the bottom edge.
	    mParams.topMargin = getRealScreenHeight(mAct)-nBottomMargin-(height/2);
	    
		mParams.width = width;
	    mParams.height = height;
        GifIconUtil.gifImageView.setLayoutParams(mParams);
        
        ParseUrlUtils mParseUrlUtils = new ParseUrlUtils(mAct);
        // The listener receives a link produced from gifUrl, downloads it, and shows the saved
        // file.
        mParseUrlUtils.setRegisterListener(new ParseUrlUtils.onParsedUrlFinished(){
			@Override
			public void GetGooglePlayUrlFinished(final String linkUrl) {
				ImageDownloadManager.getInstance(mAct).downloadImage(linkUrl, new BitmapListener() {
		            
					@Override
					public void onFailed(String downloadUrl, String errorCode) {
					}
		
					@Override
					public void onSuccessed(Bitmap bitmap, String downloadUrl,
							String savePath) {
		                if (TextUtils.isEmpty(savePath) || GifIconUtil.gifImageView == null) { // hidden before the download ended
		                	return ;
		                }
						try{
				            // A file that cannot be decoded as a GIF throws GifIOException and
				            // goes to the Bitmap path; decodeFile returns null for an unreadable
				            // image, hence the null check there.
				            GifIconUtil.mGifDrawable = new GifDrawable(savePath);
				            GifIconUtil.mGifDrawable.reset();
				            GifIconUtil.mGifDrawable.start();
		                    
				            GifIconUtil.gifImageView.setImageDrawable(GifIconUtil.mGifDrawable);

				            GifIconUtil.gifImageView.setVisibility(View.VISIBLE);					
							
						}catch (GifIOException e){
							// not a gif: fall back to a plain bitmap
							GifIconUtil.mBitmap = BitmapFactory.decodeFile(savePath);
							if(GifIconUtil.mBitmap!=null && GifIconUtil.gifImageView!=null){
						        GifIconUtil.gifImageView.setImageBitmap(GifIconUtil.mBitmap);
								GifIconUtil.gifImageView.setVisibility(View.VISIBLE);															
							}
						}catch(Exception ex){
							ex.printStackTrace();
						}	
					}
		
				});
			}
        });
        mParseUrlUtils.AsyncGetGooglePlayUrl(gifUrl);       
    }
    
    /**
     * Removes the icon and releases its image
     */
    public static void hide(Activity mAct){
    	if(GifIconUtil.gifImageView != null){
    		FrameLayout root_layout = (FrameLayout)((ViewGroup)mAct.findViewById(android.R.id.content)).getChildAt(0);
    		root_layout.removeView(GifIconUtil.gifImageView);
    		GifIconUtil.gifImageView = null;
    	}
    	// Recycling frees the image memory, and clearing the fields makes a repeated hide do
    	// nothing.
    	if(GifIconUtil.mGifDrawable!=null && !GifIconUtil.mGifDrawable.isRecycled()){
    		GifIconUtil.mGifDrawable.recycle();
    		GifIconUtil.mGifDrawable = null;
    	}
    	if(GifIconUtil.mBitmap!=null && !GifIconUtil.mBitmap.isRecycled()){
    		GifIconUtil.mBitmap.recycle();
    		GifIconUtil.mBitmap = null;
    	}
    }
    
    // real screen height in pixels, including any virtual key bar
    private static int getRealScreenHeight(Activity mAct){
        int height = 0;
        Display display = mAct.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        @SuppressWarnings("rawtypes")
        Class c;
        try {
            // getRealMetrics is looked up by reflection; if it is missing or fails, the catch
            // falls back to getMetrics.
            c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            height=dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
            display.getMetrics(dm); // without getRealMetrics: the height less any virtual key bar
            height=dm.heightPixels;
        }
        return height;
    }
    

}
