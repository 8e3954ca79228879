/*
 * Checks the launch flow. On a fresh install, the splash opens the guide, which refuses an empty
 * code and then an invalid one and leaves the login-code flag false. Once that flag is set, the
 * splash goes to login and a "sports" object is stored in shared preferences.
 */
package com.brameria.ganli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.brameria.model.framework.spfs.SharedPrefHelper;
import com.brameria.model.login.activity.LoginActivity;
import com.brameria.model.splash.GuideUIActivity;
import com.brameria.model.splash.SplashActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LauncherTest extends AppHarness {

	@Test
	public void freshInstallOpensGuideWhoseActivationCodeIsRefused() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		GuideUIActivity guide = next(splash, GuideUIActivity.class);

		click(guide, R.id.tv_confirm);
		// The empty code is refused at once, since the toast is already there right after the
		// click.
		assertEquals("激活码不能为空", ShadowToast.getTextOfLatestToast());

		type(guide, R.id.et_check_invite_code, "ABC123");
		click(guide, R.id.tv_confirm);
		waitForToast("激活码无效");
		assertFalse(SharedPrefHelper.getInstance().getHasLoginCode());
	}

	@Test
	public void behindTheGateSplashOpensLoginAndStoresTheDictionary() throws Exception {
		// Setting the flag before the splash is built makes it skip the guide.
		SharedPrefHelper.getInstance().setHasLoginCode(true);
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		next(splash, LoginActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return SharedPrefHelper.getObj(splash, "sports") != null;
			}
		});
		assertNotNull(SharedPrefHelper.getObj(splash, "sports"));
	}
}
