// Stand-in for JPush TagAliasCallback: result of JPushInterface.setAliasAndTags (stubs/, not the real library).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int responseCode, String alias, Set<String> tags);
}
