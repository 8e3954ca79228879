// Stand-in for ShareSDK OnekeyShare: keeps the share content tests read; show() records it in lastShown instead of
// opening the share menu (stubs/, not the real library).
package cn.sharesdk.onekeyshare;

import android.content.Context;

public class OnekeyShare {
	/** The OnekeyShare most recently shown, for tests. */
	public static OnekeyShare lastShown;

	public String title, titleUrl, text, imagePath, url, site;
	public ShareContentCustomizeCallback customizeCallback;

	public void disableSSOWhenAuthorize() {}
	public void setTitle(String title) { this.title = title; }
	public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }
	public void setText(String text) { this.text = text; }
	public void setImagePath(String imagePath) { this.imagePath = imagePath; }
	public void setUrl(String url) { this.url = url; }
	public void setComment(String comment) {}
	public void setSite(String site) { this.site = site; }
	public void setSiteUrl(String siteUrl) {}
	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) { customizeCallback = callback; }

	public void show(Context context) {
		lastShown = this;
	}
}
