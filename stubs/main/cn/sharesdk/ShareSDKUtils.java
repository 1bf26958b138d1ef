package cn.sharesdk;

/**
 * Stand-in for ShareSDK's Cocos2d-x bridge: prepare() marks it ready; nothing is shared.
 */
public class ShareSDKUtils {

	public static boolean prepared;

	public static void prepare() {
		prepared = true;
	}
}
