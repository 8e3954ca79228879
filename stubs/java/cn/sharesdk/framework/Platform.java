// Stand-in for ShareSDK Platform: a named share target and its ShareParams (stubs/, not the real library).
package cn.sharesdk.framework;

import android.content.Context;

public abstract class Platform {
	private final Context context;

	public Platform(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public abstract String getName();

	public static class ShareParams {
		private String title, titleUrl, text, imagePath, site, siteUrl;

		public void setTitle(String title) { this.title = title; }
		public String getTitle() { return title; }
		public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }
		public String getTitleUrl() { return titleUrl; }
		public void setText(String text) { this.text = text; }
		public String getText() { return text; }
		public void setImagePath(String imagePath) { this.imagePath = imagePath; }
		public String getImagePath() { return imagePath; }
		public void setSite(String site) { this.site = site; }
		public String getSite() { return site; }
		public void setSiteUrl(String siteUrl) { this.siteUrl = siteUrl; }
		public String getSiteUrl() { return siteUrl; }
	}
}
