/*
 * init must run before getInstance returns anything but null, and it keeps the application context
 * rather than a screen's. displayImage downloads and decodes on AsyncTaskManager's pool. On the
 * main thread the bitmap becomes a RoundedBitmapDrawable, circular when circleCrop is set, and
 * replaces the view's drawable. Any failure is only logged and leaves the view as it was.
 */
package com.mobile.pubgstats.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

import async.task.manager.AsyncTaskManager;
import async.task.manager.TaskCallback;
import async.task.manager.TaskError;

/**
 * Downloads images off the main thread and shows them in ImageViews.
 */
public class ImageLoader {

	public static class Options {
		/**
		 * Must name an image; a null or malformed url throws in the worker and is logged through
		 * onError.
		 */
		public String url;
		public boolean circleCrop;
	}

	private static ImageLoader instance;

	private final Context context;

	private ImageLoader(Context context) {
		this.context = context;
	}

	public static void init(Context context) {
		instance = new ImageLoader(context.getApplicationContext());
	}

	public static ImageLoader getInstance() {
		return instance;
	}

	public void displayImage(final ImageView view, final Options options) {
		final TaskCallback<Bitmap> callback = new TaskCallback<Bitmap>() {
			@Override
			public void onError(TaskError error) {
				Log.e("displayImage", options.url + ": " + error.getMessage());
			}

			@Override
			public void onResult(Bitmap bitmap) {
				RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
				drawable.setCircular(options.circleCrop);
				view.setImageDrawable(drawable);
			}
		};
		final AsyncTaskManager tasks = AsyncTaskManager.getInstance();
		tasks.execute(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(options.url).openStream();
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					// decodeStream returns null for bytes it can't decode instead of throwing, so
					// that case posts its own error.
					if (bitmap == null)
						tasks.postError(callback, new TaskError("not an image"));
					else
						tasks.postResult(callback, bitmap);
				} catch (Exception e) {
					tasks.postError(callback, new TaskError(e.toString()));
				}
			}
		});
	}
}
