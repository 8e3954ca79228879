/*
 * Rewrites share parameters by platform name. QZone gets a full title, link, text, image and site
 * set, Sina Weibo gets only its text, and QQ has its text cleared. Any other platform keeps the
 * parameters it arrived with.
 */
package cn.sharesdk.onekeyshare.sharecontent;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.brameria.model.contant.Constants;

public class ShareContent1 implements ShareContentCustomizeCallback{

	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		if(QZone.NAME.equals(platform.getName())){
			paramsToShare.setTitle("分享");
			paramsToShare.setTitleUrl("http://203.0.113.10/load.html");
			paramsToShare.setText("关注示例俱乐部");
			// The path is built by plain concatenation, so Constants.imageDir must already end
			// with a path separator for the file to resolve inside that directory.
			paramsToShare.setImagePath(Constants.imageDir+"myShot_curve.jpg");
			paramsToShare.setSite("示例俱乐部");
			paramsToShare.setSiteUrl("http://203.0.113.10/load.html");
		}else if (SinaWeibo.NAME.equals(platform.getName())) {
			paramsToShare.setText("关注示例俱乐部");
		}else if (QQ.NAME.equals(platform.getName())) {
			paramsToShare.setText(null);
		}
	}

}
