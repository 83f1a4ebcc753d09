/*
 * Stand-in for the app author's own helper library cn.ben.utils (not published anywhere), replacing
 * its AsyncImageLoader: loads a URL into an ImageView in the background, through
 * universal-image-loader 1.9.0. The "head" variant shows the picture rounded, as avatars are.
 */
package cn.ben.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class AsyncImageLoader {
	private static final DisplayImageOptions PLAIN = new DisplayImageOptions.Builder()
			.cacheInMemory(true).build();
	private static final DisplayImageOptions HEAD = new DisplayImageOptions.Builder()
			.cacheInMemory(true).displayer(new RoundedBitmapDisplayer(8)).build();

	public void loadAndShow(ImageView view, String url) {
		show(view, url, PLAIN);
	}

	public void loadAndShowHead(ImageView view, String url) {
		show(view, url, HEAD);
	}

	private void show(ImageView view, String url, DisplayImageOptions options) {
		if (view == null || TextUtils.isEmpty(url) || "no".equals(url)) {
			return;
		}
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(view.getContext().getApplicationContext()));
		}
		loader.displayImage(url, view, options);
	}
}
