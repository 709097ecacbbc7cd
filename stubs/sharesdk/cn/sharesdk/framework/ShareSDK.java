// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK: only initSDK, which has nothing to do here.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/**
	 * Does nothing here, unlike ShareSDK, whose initSDK sets up the SDK and its share platforms.
	 */
	public static void initSDK(Context context) {
	}
}
