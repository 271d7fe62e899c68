/*
 * Holds the data for one share action: type, scene, content kind, text, image (as local path,
 * bitmap or URL), target link, target app package and invitee ids. Callers fill it through setters
 * and read it back through getters. Only setShareTypeAndScene does more than store a value: it
 * derives imageUrl and targetUrl from the scene and type. Because that call overwrites both
 * fields, any setImageUrl or setTargetUrl call must come after it to take effect.
 */
package com.ixvotec.share;

import android.graphics.Bitmap;

import com.ixvotec.loginUtil.CMLog;

public class ShareContent {
	public static final int SHARE_CONTENT_LINKS = 1;
	public static final int SHARE_CONTENT_PHOTO = 2;
	
	private int shareType;
	/**
	 * Starts as SHARE_CONTENT_LINKS, so the content stays a link share unless setShareContentType
	 * is called, for example with SHARE_CONTENT_PHOTO.
	 */
	private int shareContentType = SHARE_CONTENT_LINKS; // 所分享的内容类型，默认是带链接方式
	private int scene;//分享的场景
	private String desc;//分享的描述
	private String title;
	private String imgPath;
	private Bitmap btIcon;
	private String imageUrl;
	private String pkgName;// 被分享到的app的包名
	private String idsToInvite;// 被邀请者ids
	
	/**
	 * <li>targetUrl：分享的目标链接
	 */
	private String targetUrl;
	
	public ShareContent() {
	}
	
	/**
	 * Stores both values, then replaces imageUrl and targetUrl. targetUrl becomes whatever
	 * ShareCommons.getShareUrl returns for this pair, so a value set earlier through setTargetUrl
	 * is lost.
	 */
	public void setShareTypeAndScene(int shareType, int scene) {
        this.shareType = shareType;
        this.scene = scene;
        buildImageUrlBySence(scene);
        targetUrl = ShareCommons.getShareUrl(shareType, scene);
    }
	 
    /**
     * Scene 1 and every other scene assign the same image URL here, and the result is logged under
     * the deep_link tag.
     */
    private void buildImageUrlBySence(int scene) {
	    if(1 == scene) {
            imageUrl = "http://share.example/img/005.jpg";
	    }else{
            imageUrl = "http://share.example/img/005.jpg";
		}
        CMLog.debug("deep_link", "ShareContent.buildImageUrlBySence   imageUrl:" + imageUrl);
    }
	
	/**
	 * <li>getTargetUrl：获取分享的目标链接
	 */
	public String getTargetUrl() {
		return targetUrl;
	}

	/**
	 * <li>setTargetUrl：设置分享的目标链接
	 */
	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}
	
	/**
	 * <li>getDesc：获取分享后面的文字说明
	 */
	public String getDesc() {
		return desc;
	}
	
	/**
	 * <li>setDesc：设置分享后面的文字说明
	 */
	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * <li>getBtIcon：获取Bitmap格式的分享内容
	 */
	public Bitmap getBtIcon() {
		return btIcon;
	}
	
	/**
	 * <li>setBtIcon：设置Bitmap格式的分享内容
	 */
	public void setBtIcon(Bitmap btIcon) {
		this.btIcon = btIcon;
	}
	
	/**
	 * <li>getImgPath：获取图片以本地路径方式分享时的路径
	 */
	public String getImgPath() {
		return imgPath;
	}
	
	/**
	 * <li>setImgPath：设置图片以本地路径方式分享
	 */
	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	/**
	 * <li>getTitle：获取分享的内容的标题
	 */
	public String getTitle() {
		return title;
	}
	
	/**
	 * <li>setTitle：设置分享的内容的标题
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * <li>getImageUrl：获取分享的内容的图片的url
	 */
	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * <li>setImageUrl：设置分享的内容的图片的url
	 */
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * <li>getShareType：获取分享的类型
	 */
	public int getShareType() {
		return shareType;
	}

	/**
	 * <li>setShareType：设置分享的类型
	 */
	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	/**
	 * <li>getScene：获取分享的场景
	 */
	public int getScene() {
		return scene;
	}

	/**
	 * <li>setScene：设置分享的场景
	 */
	public void setScene(int scene) {
		// Unlike setShareTypeAndScene, this only stores the scene and leaves imageUrl and
		// targetUrl as they were.
		this.scene = scene;
	}
	
	/**
	 * <li>getShareContentType：获取分享所带的内容类型
	 * @see #SHARE_CONTENT_LINKS
	 * @see #SHARE_CONTENT_PHOTO
	 */
	public int getShareContentType() {
		return shareContentType;
	}

	/**
	 * <li>setShareContentType：设置分享所带的内容类型，一般包含链接和纯图片两种类型。
	 * @see #SHARE_CONTENT_LINKS
	 * @see #SHARE_CONTENT_PHOTO
	 */
	public void setShareContentType(int shareContentType) {
		this.shareContentType = shareContentType;
	}
	
	/**
	 * <li>getIdsToInvite：获取要邀请的id字符串
	 */
	public String getIdsToInvite() {
		return idsToInvite;
	}

	/**
	 * <li>setIdsToInvite：设置被要邀请的id
	 */
	public void setIdsToInvite(String idsToInvite) {
		this.idsToInvite = idsToInvite;
	}
	
	public void setPkgName(String pkgName) {
		// The package name of the target app is stored as given and returned unchanged by
		// getPkgName.
		this.pkgName = pkgName;
	}

	public String getPkgName() {
		return pkgName;
	}
}
