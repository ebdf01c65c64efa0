// Stand-in for the share SDK (a share service): hands out the platforms by name.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	/** A new platform of the given name, or null for an unknown name. */
	public static Platform getPlatform(String name) {
		if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo();
		} else if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments();
		} else if (TencentWeibo.NAME.equals(name)) {
			return new TencentWeibo();
		} else if (QZone.NAME.equals(name)) {
			return new QZone();
		} else if (Twitter.NAME.equals(name)) {
			return new Twitter();
		} else if (Facebook.NAME.equals(name)) {
			return new Facebook();
		}
		return null;
	}
}
