/*
 * Exposes a single static entry point for sharing text, images and web links to Facebook,
 * Messenger, Twitter, Instagram, WeChat, QQ, Sina Weibo or the system share sheet. Most methods
 * first launch LoginShareEntryActivity and do the work in its startup callback, using the entry
 * activity rather than the caller's. Those methods fill a ShareContent, check whether the target
 * app is installed, and pass the content to ShareHelper, or to its system share path when the app
 * is missing. The WeChat and QQ methods instead forward the raw arguments to listeners registered
 * on LoginShareHelper.
 */
package com.ixvotec.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixvotec.Login.LoginMgr;
import com.ixvotec.Login.LoginSDK;
import com.ixvotec.Login.LoginShareHelper;
import com.ixvotec.LoginShareEntryActivity;
import com.ixvotec.loginUtil.CMLog;
import com.ixvotec.loginUtil.Commons;

public class CMPShareUtils {
    /**
     * Edge length in pixels of the square thumbnails built for the Sina Weibo image and web-page
     * shares.
     */
    private static final int THUMB_SIZE = 120;
    public static final int SYSTEM_SHARE_REQUEST = 1001;

    /**
     * Each install check reads the static LoginSDK.mContext rather than an Activity argument, so
     * the answer is the same wherever it is called from.
     */
    public static boolean isMessengerInstalled() {
        return Commons.isMessengerInstalled(LoginSDK.mContext);
    }

    public static boolean isFacebookInstalled() {
        return Commons.isFacebookInstalled(LoginSDK.mContext);
    }

    public static boolean isTwitterInstalled() {
        return Commons.isTwitterInstalled(LoginSDK.mContext);
    }

    public static boolean isWechatInstalled() {
        return Commons.isWechatInstalled(LoginSDK.mContext);
    }

    public static boolean isQQInstalled() {
        return Commons.isQQInstalled(LoginSDK.mContext);
    }

    public static boolean isSinaWeiboInstalled() {
        return Commons.isSinaWeiboInstalled(LoginSDK.mContext);
    }

    /**
     * Runs asynchronously: the method returns once the entry activity launch has been requested,
     * and the share itself happens later in onStartUp.
     */
    public static void shareWebPageUrlToFacebookTimeLine(final Activity activity, final int sceneType, final String webPageUrl, final String title, final String description, final String imageUrl, final IShareCallback shareCallback) {
        CMLog.d("CMPShareUtils.shareWebPageUrlToFacebookTimeLine  activity:" + activity);
        // A null activity makes the whole call a silent no-op; shareCallback is never invoked in
        // that case.
        if (activity != null) {
            // The entry activity hosts the share so the platform SDK has an activity of this
            // library to return results to, not the caller's screen.
            LoginShareEntryActivity.starLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback() {
                @Override
                public void onStartUp() {
                    // The entry activity is fetched again inside the callback; if it is already
                    // gone, the share is dropped without notifying shareCallback.
                    Activity eEntryActivity = LoginShareEntryActivity.getActivityRef();
                    if (eEntryActivity != null) {
                        // Sets a static flag shared with the rest of the share code before
                        // building the content, so anything reading it while this share runs sees
                        // value 1.
                        ShareCommons.sShareContentType = 1;
                        /**创建分享内容实体*/
                        ShareContent content = new ShareContent();
                        content.setScene(sceneType);
                        content.setTitle(title);
                        content.setDesc(description);
                        content.setTargetUrl(webPageUrl);
                        content.setImageUrl(imageUrl);
                        // With Facebook installed the link goes through the Facebook path;
                        // otherwise the same title, description and URL go to the system share
                        // sheet.
                        if(Commons.isFacebookInstalled(LoginSDK.mContext)){
                            content.setShareType(2);
                            content.setShareContentType(ShareContent.SHARE_CONTENT_LINKS);
                            // The share type set above and the int passed here are both 2; keep
                            // the two values equal if either changes.
                            ShareHelper.getInstance().shareToFacebook(eEntryActivity, content, 2, shareCallback);
                        } else {
                            // Share type 5 goes with shareToSystem in every fallback in this
                            // class, and on that path shareCallback is not passed on.
                            content.setShareType(5);
                            ShareHelper.getInstance().shareToSystem(eEntryActivity, content);
                        }
                    }
                }
            });
        }
    }

    /**
     * Unlike the other Facebook and Messenger methods, this one shares straight from the caller's
     * activity without launching the entry activity, so it runs synchronously.
     */
    public static void shareImageToFacebookTimeLine(final Activity activity, final int sceneType, final String imagePath, final IShareCallback shareCallback) {
        CMLog.d("CMPShareUtils.shareImageToFacebookTimeLine  activity:" + activity);
        if (activity != null) {
            ShareCommons.sShareContentType = 1;
            /**创建分享内容实体*/
            ShareContent content = new ShareContent();
            content.setScene(sceneType);
            content.setImgPath(imagePath);
            // Only imgPath is set here; title, description and URLs stay unset, so the system
            // fallback receives just the image path.
            if(Commons.isFacebookInstalled(LoginSDK.mContext)) {
                content.setShareType(2);
                // The photo content type picks image handling inside shareToFacebook, in contrast
                // to the links type used by the web-page methods.
                content.setShareContentType(ShareContent.SHARE_CONTENT_PHOTO);
                ShareHelper.getInstance().shareToFacebook(activity, content, 2, shareCallback);
            } else {
                content.setShareType(5);
                ShareHelper.getInstance().shareToSystem(activity, content);
            }
        }
    }

    /**
     * Same flow as the Facebook timeline link share, but gated on Messenger being installed and
     * using share type 3 instead of 2.
     */
    public static void shareWebPageUrlToFacebookMessenger(final Activity activity, final int sceneType, final String webPageUrl, final String title, final String description, final String imageUrl, final IShareCallback shareCallback) {
        CMLog.d("CMPShareUtils.shareWebPageUrlToFacebookMessenger  activity:" + activity);
        if (activity != null) {
            LoginShareEntryActivity.starLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback() {
                @Override
                public void onStartUp() {
                    Activity eEntryActivity = LoginShareEntryActivity.getActivityRef();
                    if (eEntryActivity != null) {
                        ShareCommons.sShareContentType = 1;
                        /**创建分享内容实体*/
                        ShareContent content = new ShareContent();
                        content.setScene(sceneType);
                        content.setTitle(title);
                        content.setDesc(description);
                        content.setTargetUrl(webPageUrl);
                        content.setImageUrl(imageUrl);
                        if (Commons.isMessengerInstalled(LoginSDK.mContext)) {
                            content.setShareType(3);
                            content.setShareContentType(ShareContent.SHARE_CONTENT_LINKS);
                            // As with the timeline methods, the 3 passed here must match the share
                            // type set two lines above.
                            ShareHelper.getInstance().shareToFacebook(eEntryActivity, content, 3, shareCallback);
                        } else {
                            content.setShareType(5);
                            ShareHelper.getInstance().shareToSystem(eEntryActivity, content);
                        }
                    }
                }
            });
        }
    }

    /**
     * Messenger image share runs through the entry activity, unlike the timeline image share,
     * which uses the caller's activity directly.
     */
    public static void shareImageToFacebookMessenger(final Activity activity, final int sceneType, final String imagePath, final IShareCallback shareCallback) {
        CMLog.d("CMPShareUtils.shareImageToFacebookMessenger  activity:" + activity);
        if (activity != null) {
            LoginShareEntryActivity.starLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback() {
                @Override
                public void onStartUp() {
                    Activity eEntryActivity = LoginShareEntryActivity.getActivityRef();
                    if (eEntryActivity != null) {
                        ShareCommons.sShareContentType = 1;
                        /**创建分享内容实体*/
                        ShareContent content = new ShareContent();
                        content.setScene(sceneType);
                        content.setImgPath(imagePath);
                        if (Commons.isMessengerInstalled(LoginSDK.mContext)) {
                            content.setShareType(3);
                            // Photo content type selects image handling for the Messenger path, as
                            // it does for the timeline photo share.
                            content.setShareContentType(ShareContent.SHARE_CONTENT_PHOTO);
                            ShareHelper.getInstance().shareToFacebook(eEntryActivity, content, 3, shareCallback);
                        } else {
                            content.setShareType(5);
                            ShareHelper.getInstance().shareToSystem(eEntryActivity, content);
                        }
                    }
                }
            });
        }
    }

    /**
     * Sends the description, target URL and image path together; which of them Twitter or the
     * system sheet uses is decided by ShareHelper.
     */
    public static void shareToTwitter(final Activity activity, final int sceneType, final String description, final String targetUrl, final String imgPath, final IShareCallback shareCallback) {
        CMLog.d("CMPShareUtils.shareToTwitter  activity:" + activity);
        if (activity != null) {
            LoginShareEntryActivity.starLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback() {
                @Override
                public void onStartUp() {
                    Activity eEntryActivity = LoginShareEntryActivity.getActivityRef();
                    if (eEntryActivity != null) {
                        ShareCommons.sShareContentType = 1;
                        /**创建分享内容实体*/
                        ShareContent content = new ShareContent();
                        content.setDesc(description);
                        content.setTargetUrl(targetUrl);
                        content.setImgPath(imgPath);
                        if (Commons.isTwitterInstalled(LoginSDK.mContext)) {
                            content.setShareType(4);
                            // The scene is set in both branches, so it reaches ShareHelper
                            // whichever path is taken.
                            content.setScene(sceneType);
                            ShareHelper.getInstance().shareToTwitter(eEntryActivity, content, shareCallback);
                        } else {
                            content.setShareType(5);
                            content.setScene(sceneType);
                            ShareHelper.getInstance().shareToSystem(eEntryActivity, content);
                        }
                    }
                }
            });
        }
    }

    /**
     * Only an image path is carried; with Instagram missing, the system sheet receives that image
     * alone.
     */
    public static void shareImageInstagram(final Activity activity, final int sceneType, final String imgPath, final IShareCallback shareCallback) {
        CMLog.d("CMPShareUtils.shareImageInstagram  activity:" + activity);
        if (activity != null) {
            LoginShareEntryActivity.starLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback() {
                @Override
                public void onStartUp() {
                    Activity eEntryActivity = LoginShareEntryActivity.getActivityRef();
                    if (eEntryActivity != null) {
                        ShareCommons.sShareContentType = 1;
                        /**创建分享内容实体*/
                        ShareContent content = new ShareContent();
                        content.setImgPath(imgPath);
                        // Instagram shares use share type 12 and their own ShareHelper method, not
                        // the Facebook one.
                        if (Commons.isInstagramInstalled(LoginSDK.mContext)) {
                            content.setShareType(12);
                            content.setScene(sceneType);
                            ShareHelper.getInstance().shareToInstagram(eEntryActivity, content, shareCallback);
                        } else {
                            content.setShareType(5);
                            content.setScene(sceneType);
                            ShareHelper.getInstance().shareToSystem(eEntryActivity, content);
                        }
                    }
                }
            });
        }
    }

    /**
     * 分享文本到微信
     *
     * @param activity    分享的context
     * @param text        分享的文本
     * @param targetScene 分享到哪里：好友还是朋友圈
     */
    public static void shareTextToWechat(final Activity activity, final int sceneType, final String text, int targetScene) {
        // The WeChat methods never launch the entry activity; they hand the caller's activity
        // straight to the registered listener.
        CMLog.d("CMPShareUtils.shareTextToWechat  activity:" + activity + "  text:" + text + "  targetScene:" + targetScene);
        if (activity != null) {
            // If no WeChat listener has been registered on LoginShareHelper, the call ends here
            // with nothing shared and no error reported.
            IShareWechat shareWecaht = LoginShareHelper.getInstance().getShareWechatListener();
            if (shareWecaht != null) {
                shareWecaht.shareTextToWechat(activity, text, targetScene);
            }
        }
    }

    /**
     * 分享图片到微信
     *
     * @param activity      分享的context
     * @param imagePath     图片的本地路径
     * @param targetScene   分享到哪里：好友还是朋友圈
     */
    public static void shareImageToWechat(final Activity activity, final int sceneType, final String imagePath, int targetScene) {
        CMLog.d("CMPShareUtils.shareImageToWechat  activity:" + activity + "  imagePath:" + imagePath + "  targetScene:" + targetScene);
        if (activity != null) {
            // Image path and targetScene are forwarded unchanged; any decoding or thumbnail work
            // is left to the listener.
            IShareWechat shareWecaht = LoginShareHelper.getInstance().getShareWechatListener();
            if (shareWecaht != null) {
                shareWecaht.shareImageToWechat(activity, imagePath, targetScene);
            }
        }
    }

    /**
     * 分享web页面到微信
     *
     * @param activity      分享的context
     * @param title         网页地址的标题
     * @param description   网页描述
     * @param webPageUrl    网页地址
     * @param thumbImagePath   网页缩略图文件地址
     * @param targetScene   分享到哪里：好友还是朋友圈
     */
    public static void shareWebPageUrlToWechat(final Activity activity, final int sceneType, final String title, final String description, final String webPageUrl, final String thumbImagePath, int targetScene, final IShareCallback shareCallback) {
        CMLog.d("CMPShareUtils.shareWebPageUrlToWechat  activity:" + activity + "  title:" + title + "  description:" + description + "  webPageUrl:" + webPageUrl + "  thumbImagePath:" + thumbImagePath + "targetScene:" + targetScene);
        if (activity != null) {
            CMLog.d("CMPShareUtils:shareWechat");
            // The listener is looked up on every call, so a listener registered after startup is
            // still picked up.
            IShareWechat shareWechaht = LoginShareHelper.getInstance().getShareWechatListener();
            CMLog.d("CMPShareUtils:Boolean shareWechat-null = " + (shareWechaht==null));
            if (shareWechaht != null) {
                CMLog.d("CMPShareUtils:shareWebPageUrlToWechat");
                // Only this WeChat method passes shareCallback through; the text and image
                // variants take no callback.
                shareWechaht.shareWebPageUrlToWechat(activity, title, description, webPageUrl, thumbImagePath, targetScene, shareCallback);
            }
        }
    }

    /**
     * 分享文本到QQ
     *
     * @param activity      分享的context
     * @param appName       分享到QQ后显示的应用名称
     * @param text          分享的文字
     * @param targetScene   分享的目标场景
     */
    public static void shareTextToQQ(final Activity activity, final int sceneType, final String appName, final String text, int targetScene) {
        CMLog.d("CMPShareUtils.shareTextToQQ  activity:" + activity + "  appName:" + appName + "  text:" + text + "  targetScene:" + targetScene);
        if (activity != null) {
            // The QQ text and image shares first ask LoginSDK whether QQ support is present and
            // only log when it is not; no callback or exception tells the caller.
            if (!LoginSDK.isPlatformSupport(LoginMgr.TYPE_LOGIN_PLATFORM_QQ)) {
                CMLog.d("！！！不支持该功能！！！ 请检查当前是否接入实现对应功能的lib库");
            } else {
                // The listener is read before the entry activity starts and captured as final, so
                // the one found now is the one used in onStartUp.
                final IShareQQ shareQQ = LoginShareHelper.getInstance().getShareQQListener();
                if (shareQQ != null) {
                    LoginShareEntryActivity.starLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback() {
                        @Override
                        public void onStartUp() {
                            Activity eEntryActivity = LoginShareEntryActivity.getActivityRef();
                            if (eEntryActivity != null) {
                                // targetScene is captured by the anonymous callback, so it must
                                // remain effectively final; reassigning it in this method would
                                // stop the code compiling.
                                shareQQ.shareTextToQQ(eEntryActivity, appName, text, targetScene);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 分享图片到QQ
     *
     * @param activity      分享的context
     * @param appName       分享到QQ后显示的应用名称
     * @param localImagePath   图片本地地址
     * @param targetScene   分享的目标场景
     */
    public static void shareImageToQQ(final Activity activity, final int sceneType, final String appName, final String localImagePath, int targetScene) {
        CMLog.d("CMPShareUtils.shareImageToQQ  activity:" + activity + "  appName:" + appName + "  localImagePath:" + localImagePath );
        if (activity != null) {
            if (!LoginSDK.isPlatformSupport(LoginMgr.TYPE_LOGIN_PLATFORM_QQ)) {
                CMLog.d("！！！不支持该功能！！！ 请检查当前是否接入实现对应功能的lib库");
            } else {
                final IShareQQ shareQQ = LoginShareHelper.getInstance().getShareQQListener();
                if (shareQQ != null) {
                    LoginShareEntryActivity.starLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback() {
                        @Override
                        public void onStartUp() {
                            Activity eEntryActivity = LoginShareEntryActivity.getActivityRef();
                            if (eEntryActivity != null) {
                                // The entry activity, not the caller's activity, is given to the
                                // QQ listener as the share context.
                                shareQQ.shareImageToQQ(eEntryActivity, appName, localImagePath, targetScene);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 分享网页地址到QQ
     *
     * @param activity      分享的context
     * @param title         网页地址的标题
     * @param appName       分享到QQ后显示的应用名称
     * @param summary       网页地址的摘要
     * @param imageUrl      网页地址的图标
     * @param targetUrl     网页地址的链接
     * @param targetScene   分享的目标场景
     */
    public static void shareWebPageUrlToQQ(final Activity activity, final int sceneType, final String appName, final String title, final String summary, final String imageUrl, final String targetUrl, int targetScene) {
        CMLog.d("CMPShareUtils.shareWebPageUrlToQQ  activity:" + activity + "  title:" + title + "  appName:" + appName + "  summary:" + summary + "  imageUrl:" + imageUrl + "targetUrl:" + targetUrl);
        if (activity != null) {
            // The web-page QQ share needs only a registered QQ listener; a missing listener makes
            // the call a no-op.
            final IShareQQ shareQQ = LoginShareHelper.getInstance().getShareQQListener();
            if (shareQQ != null) {
                LoginShareEntryActivity.starLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback() {
                    @Override
                    public void onStartUp() {
                        Activity eEntryActivity = LoginShareEntryActivity.getActivityRef();
                        if (eEntryActivity != null) {
                            // All arguments pass through unchanged; sceneType is not forwarded to
                            // the QQ listener.
                            shareQQ.shareWebPageUrlToQQ(eEntryActivity, appName, title, summary, imageUrl, targetUrl, targetScene);
                        }
                    }
                });
            }
        }
    }

    /**
     * 分享文本到新浪微博
     *
     * @param activity      分享的context
     * @param text          分享的文字
     * @param targetScene   仅用于日志输出
     */
    public static void shareTextToSinaWeibo(final Activity activity, final int sceneType, final String text, int targetScene, final IShareCallback shareCallback) {
        // The Sina Weibo shares do not set ShareCommons.sShareContentType, so it keeps whatever an
        // earlier share left there.
        CMLog.d("CMPShareUtils.shareTextToSinaWeibo  activity:" + activity + "  text:" + text + "  targetScene:" + targetScene);
        if (activity != null) {
            LoginShareEntryActivity.starLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback() {
                @Override
                public void onStartUp() {
                    Activity eEntryActivity = LoginShareEntryActivity.getActivityRef();
                    if (eEntryActivity != null) {
                        /**创建分享内容实体*/
                        ShareContent content = new ShareContent();
                        // For Sina text, the text travels in the description field of
                        // ShareContent.
                        content.setScene(sceneType);
                        content.setDesc(text);
                        // Share type 8 pairs with shareToSina; without the Weibo app the text goes
                        // to the system share sheet instead.
                        if (Commons.isSinaWeiboInstalled(LoginSDK.mContext)) {
                            content.setShareType(8);
                            ShareHelper.getInstance().shareToSina(eEntryActivity, content, shareCallback);
                        } else {
                            content.setShareType(5);
                            ShareHelper.getInstance().shareToSystem(eEntryActivity, content);
                        }
                    }
                }
            });
        }
    }

    /**
     * 分享图片到新浪微博
     *
     * @param activity      分享的context
     * @param imagePath     图片的本地路径
     * @param targetScene   仅用于日志输出
     * @param shareCallback 分享的回调
     */
    public static void shareImageToSinaWeibo(final Activity activity, final int sceneType, final String imagePath, int targetScene, final IShareCallback shareCallback) {
        CMLog.d("CMPShareUtils.shareImageToSinaWeibo  activity:" + activity + "  sceneType:" + sceneType + "  imagePath:" + imagePath + "  targetScene:" + targetScene);
        if (activity != null) {
            LoginShareEntryActivity.starLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback() {
                @Override
                public void onStartUp() {
                    Activity eEntryActivity = LoginShareEntryActivity.getActivityRef();
                    if (eEntryActivity != null) {
                        /**创建分享内容实体*/
                        ShareContent content = new ShareContent();
                        content.setScene(sceneType);
                        content.setImgPath(imagePath);
                        // Decoding loads the full image into memory; a missing or unreadable file
                        // gives null and the share continues without an icon.
                        Bitmap bmp = BitmapFactory.decodeFile(imagePath);
                        // 图片无法解码时不设置缩略图
                        if (bmp != null) {
                            // Scaling ignores aspect ratio: an 800x600 image becomes 120x120,
                            // stretched to a square.
                            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                            if (thumbBmp != bmp) { // 已是缩略图大小时返回的就是原图
                                // The full-size bitmap is freed once the thumbnail is a separate
                                // object, leaving the thumbnail as the only bitmap kept.
                                bmp.recycle();
                            }
                            // The thumbnail is attached as the icon on both branches below,
                            // including the system share fallback.
                            content.setBtIcon(thumbBmp);
                        }

                        if (Commons.isSinaWeiboInstalled(LoginSDK.mContext)) {
                            content.setShareType(8);
                            ShareHelper.getInstance().shareToSina(eEntryActivity, content, shareCallback);
                        } else {
                            content.setShareType(5);
                            ShareHelper.getInstance().shareToSystem(eEntryActivity, content);
                        }
                    }
                }
            });
        }
    }

    /**
     * 分享网页地址到新浪微博
     *
     * @param activity      分享的context
     * @param title         网页地址的标题
     * @param description   网页描述
     * @param webPageUrl    网页地址
     * @param thumbImagePath   网页缩略图文件地址
     * @param targetScene   仅用于日志输出
     * @param shareCallback 分享的回调
     */
    public static void shareWebPageUrlToSinaWeibo(final Activity activity, final int sceneType, final String title, final String description, final String webPageUrl, final String thumbImagePath, int targetScene, final IShareCallback shareCallback) {
        CMLog.d("CMPShareUtils.shareWebPageUrlToSinaWeibo  activity:" + activity + "  sceneType:" + sceneType + "  title:" + title + "  description:" + description + "  webPageUrl:" + webPageUrl + "  thumbImagePath:" + thumbImagePath + "  targetScene:" + targetScene);
        if (activity != null) {
            LoginShareEntryActivity.starLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback() {
                @Override
                public void onStartUp() {
                    Activity eEntryActivity = LoginShareEntryActivity.getActivityRef();
                    if (eEntryActivity != null) {
                        /**创建分享内容实体*/
                        ShareContent content = new ShareContent();
                        content.setScene(sceneType);
                        content.setTitle(title);
                        content.setDesc(description);
                        content.setTargetUrl(webPageUrl);
                        // Here the thumbnail comes from thumbImagePath, not from the page URL; a
                        // null or unreadable path just leaves the icon unset.
                        Bitmap bmp = BitmapFactory.decodeFile(thumbImagePath);
                        // 缩略图无法解码时不设置缩略图
                        if (bmp != null) {
                            // Same 120 by 120 square scaling as the image share, so a 1280x720
                            // thumbnail is squeezed to 120x120.
                            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                            if (thumbBmp != bmp) { // 已是缩略图大小时返回的就是原图
                                bmp.recycle();
                            }
                            content.setBtIcon(thumbBmp);
                        }

                        if (Commons.isSinaWeiboInstalled(LoginSDK.mContext)) {
                            content.setShareType(8);
                            ShareHelper.getInstance().shareToSina(eEntryActivity, content, shareCallback);
                        } else {
                            content.setShareType(5);
                            ShareHelper.getInstance().shareToSystem(eEntryActivity, content);
                        }
                    }
                }
            });
        }
    }

    /**
     * 通过系统分享
     *
     * @param activity      开始分享的context
     * @param sceneType     使用的场景类型
     * @param imgPath       图片的绝对路径，分享图片给其他应用时使用
     * @param msg           分享的文字
     */
    public static void shareToSystem(final Activity activity, final int sceneType, final String msg, final String imgPath) {
        CMLog.d("CMPShareUtils.shareImageToQQ  activity:" + activity + "  sceneType:" + sceneType + "  msg:" + msg + "  imgPath:" + imgPath);
        if (activity != null) {
            LoginShareEntryActivity.starLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback() {
                @Override
                public void onStartUp() {
                    Activity eEntryActivity = LoginShareEntryActivity.getActivityRef();
                    if (eEntryActivity != null) {
                        /**创建分享内容实体*/
                        ShareContent content = new ShareContent();
                        // Text and image path are both set, and the system sheet gets them even
                        // when one of them is null.
                        content.setDesc(msg);
                        content.setImgPath(imgPath);
                        // The type is fixed at 5 with no install check, since the system share
                        // sheet is the target itself.
                        content.setShareType(5);
                        content.setScene(sceneType);
                        // No callback is given to the system path, so callers of this method get
                        // no share result from this class.
                        ShareHelper.getInstance().shareToSystem(eEntryActivity, content);
                    }
                }
            });
        }
    }
}
