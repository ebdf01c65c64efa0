// Stand-in for the share SDK (a share service): a platform that "shares" without any network.
package cn.sharesdk.framework;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

public abstract class Platform {

	public static final int ACTION_SHARE = 9;

	private PlatformActionListener listener;

	public static class ShareParams {
		public String imagePath;
		String text;
		String title;
		String titleUrl;

		public void setText(String text) {
			this.text = text;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Reports back on a new thread: complete when the params hold text and a readable image file,
	 * an error otherwise.
	 */
	public void share(final ShareParams sp) {
		new Thread(new Runnable() {
			public void run() {
				if (listener == null) {
					return;
				}
				if (sp.text == null || sp.text.equals("")) {
					listener.onError(Platform.this, ACTION_SHARE, new IllegalArgumentException("no text"));
				} else if (sp.imagePath == null || !new File(sp.imagePath).canRead()) {
					listener.onError(Platform.this, ACTION_SHARE, new FileNotFoundException(sp.imagePath));
				} else {
					listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
				}
			}
		}).start();
	}
}
