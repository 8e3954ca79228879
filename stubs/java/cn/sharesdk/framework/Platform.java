// Stand-in for ShareSDK Platform: a named share target and its ShareParams, which nothing sends, so not kept
// (stubs/, not the real library).
package cn.sharesdk.framework;

public abstract class Platform {
	public abstract String getName();

	public static class ShareParams {
		public void setTitle(String title) {}
		public void setTitleUrl(String titleUrl) {}
		public void setText(String text) {}
		public void setImagePath(String imagePath) {}
		public void setSite(String site) {}
		public void setSiteUrl(String siteUrl) {}
	}
}
