/*
 * Wraps the shared Universal Image Loader in a singleton that configures it once and offers
 * display helpers. The first getInstance call picks a disk cache folder and reads the screen size
 * into static fields. It then builds the configuration from the static display options and the
 * bitmap processor, and initializes the loader only if nothing has initialized it yet. display
 * loads through the fade-once listener, which rescales each bitmap to screen width.
 * displayWithOval zooms the bitmap to a square and passes it to ImageUtils.switchToRound. Both
 * share the caches and thread pool set here.
 */
package cn.garvovio.framework.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.garvovio.lfframeset.R;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ImageLoaderUtil {

	/**
	 * Created once by getInstance; every later caller gets this object together with the Context
	 * from the first call.
	 */
	private static ImageLoaderUtil _instance;

	private ImageLoader mImageLoader;

	private ImageLoaderConfiguration defaultImageLoaderConfig;

	private ImageLoaderUtil() {
	}

	private ImageLoaderUtil(Context context) {
		// Kept for the whole life of the singleton; the fade listener reads the display width from
		// it on every completed load.
		this.context = context;
		// 初始化ImageLoader
		if (defaultImageLoaderConfig == null) {
			// 设置SD卡缓存
			File cacheDir = null;
			// Without a usable storage card the cache goes to an app-private directory (getDir
			// takes a plain name, no path separators).
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File sdCard = Environment.getExternalStorageDirectory();
				if (sdCard != null && sdCard.isDirectory()) {
					// File(parent, child) joins the leading slash under the storage root, so this
					// gives the demoApp/cache folder there.
					cacheDir = new File(sdCard, "/demoApp/cache");
				} else {
					cacheDir = context.getDir("cache",
							Context.MODE_PRIVATE);
				}
			} else {
				cacheDir = context.getDir("cache", Context.MODE_PRIVATE);
			}
			// 获取屏幕宽高
			screenWidth = context.getResources().getDisplayMetrics().widthPixels;
			// Stored in static fields because mBitmapProcessor compares decoded sizes against
			// them; they must be set before the first load runs the processor.
			screenHeight = context.getResources().getDisplayMetrics().heightPixels;
			// Instance field initializers run before this constructor body, so mBitmapProcessor
			// and the static options are already set here. The disk cache allows up to 100 MB
			// (104857600 bytes) with files named by the MD5 of the URI, and the memory cache holds
			// 20 MB (20 × 1048576 bytes).
			defaultImageLoaderConfig = new ImageLoaderConfiguration.Builder(
					context)
					// 设置默认图片显示属性
					.defaultDisplayImageOptions(options)
					// 默认ImageLoader线程池
					.threadPoolSize(10)
					.denyCacheImageMultipleSizesInMemory()
					// 自定义磁盘缓存
					.discCache(
							new LruDiscCache(cacheDir, new Md5FileNameGenerator(),
									104857600, 1000))
					// 自定义磁盘缓存处理后的 DiskCacheExtra
					.discCacheExtraOptions(screenWidth, screenWidth,
							mBitmapProcessor)
					// 最大内存的20M
					.memoryCache(new LruMemoryCache(20 * 1048576))
					// 设置内存缓存图片的最大尺寸
					.memoryCacheExtraOptions(screenWidth, screenHeight)
					.build();
		}
		if (mImageLoader == null) {
			mImageLoader = ImageLoader.getInstance();
		}
		// If something else already initialized the shared loader, init is skipped and this
		// configuration is not applied.
		if (!mImageLoader.isInited()) {
			mImageLoader.init(defaultImageLoaderConfig);
		}
	}

	/**
	 * A double-checked lock builds the single instance; the context passed on any later call is
	 * ignored.
	 */
	public static ImageLoaderUtil getInstance(Context context) {
		if (_instance == null) {
			synchronized (ImageLoaderUtil.class) {
				if (_instance == null) {
					_instance = new ImageLoaderUtil(context);
				}
			}
		}
		return _instance;
	}

	public PauseOnScrollListener getPauseOnScrollListener() {
		// Each call returns a new listener that pauses the shared loader while the list scrolls or
		// flings.
		return new PauseOnScrollListener(mImageLoader, true, true);
	}

	/**
	 * 显示图片
	 * 
	 * @param imageView
	 * @param url
	 */
	public final void display(ImageView imageView, String url) {
		// Uses the configured default options plus the fade-once listener.
		mImageLoader.displayImage(url, imageView, defaultLoadingAnimation);
	}

	/**
	 * 显示圆形图片
	 * 
	 * @param imageView
	 * @param url
	 * @param width
	 *            宽
	 */
	public final void displayWithOval(ImageView imageView, String url,
			final int width) {
		// No display options are passed, so the configured defaults apply. Once loading finishes,
		// the bitmap is zoomed to width × width and the rounded result replaces what the loader
		// set.
		mImageLoader.displayImage(url, imageView,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						Bitmap bitmap = ImageUtils.zoomBitmap(loadedImage, width,
								width);
						Bitmap circleBitmap = ImageUtils
								.switchToRound(bitmap);
						((ImageView) view).setImageBitmap(circleBitmap);
					}
				});
	}

	/**
	 * Written by the constructor and read by mBitmapProcessor; both stay 0 until the first
	 * instance exists.
	 */
	private static int screenWidth, screenHeight;

	public Context context;

	/**
	 * 参照屏幕宽高对图片进行缩放处理
	 */
	private BitmapProcessor mBitmapProcessor = new BitmapProcessor() {
		@Override
		public Bitmap process(Bitmap bitmap) {
			Bitmap result = null;
			// 先对图片质量进行压缩
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Re-encodes the bitmap as JPEG at quality 30, so both decodes below work from these
			// compressed bytes.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 30, bos);
			try {
				byte[] buffers = bos.toByteArray();
				BitmapFactory.Options bop = new BitmapFactory.Options();
				// With inJustDecodeBounds set, the decode allocates no pixels and only fills
				// outWidth and outHeight.
				bop.inJustDecodeBounds = true;
				// 只解码边界，获取图片宽高
				result = BitmapFactory.decodeByteArray(buffers, 0,
						buffers.length, bop);
				int imgWidth = bop.outWidth;
				int imgHeight = bop.outHeight;
				if (imgWidth > screenWidth || imgHeight > screenHeight) {
					// The sample size is the larger integer ratio of image to screen. A 2160×3840
					// image on a 1080×1920 screen gives w = 2 and h = 2, so 2. A 1500×1000 image
					// gives w = 1 and h = 0, so 1.
					int w = imgWidth / screenWidth;
					int h = imgHeight / screenHeight;
					bop.inSampleSize = w > h ? w : h;
				} else {
					bop.inSampleSize = 1;
				}
				bop.inJustDecodeBounds = false;
				result = BitmapFactory.decodeByteArray(buffers, 0,
						buffers.length, bop);
				// The input bitmap is recycled once its bytes have been decoded again; if an
				// exception occurs earlier, it is left alone.
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}
			} catch (Exception e) {
			} finally {
				try {
					bos.close();
				} catch (Exception e) {
				}
			}
			// Exceptions are swallowed, so result can be null when a step fails.
			return result;
		}
	};

	private ImageLoadingListener defaultLoadingAnimation = new AnimateFirstDisplayListener();
	/**
	 * Holds the MD5 names of URIs that have already faded in. The list lives as long as the
	 * singleton, so a URI fades in on its first completed load and not on later ones.
	 */
	private List<String> hasLoad = Collections
			.synchronizedList(new ArrayList<String>());

	private class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// 根据Url反向获取上次存储时的文件名
				String md5Url = new Md5FileNameGenerator().generate(imageUri);
				// Every image is scaled to the full screen width regardless of the view size,
				// keeping its aspect ratio.
				int displayWidth = context.getResources()
						.getDisplayMetrics().widthPixels;
				// The height keeps the aspect ratio using integer math, multiplying before
				// dividing: a 400×300 bitmap on a 1080-pixel-wide screen becomes 1080×810.
				imageView.setImageBitmap(ImageUtils.zoomBitmap(loadedImage,
						displayWidth, displayWidth * loadedImage.getHeight() / loadedImage.getWidth()));
				if (!hasLoad.contains(md5Url)) {
					// Fades in over 1500 ms, then records the name so later loads of the same URI
					// show without the fade.
					FadeInBitmapDisplayer.animate(imageView, 1500);
					// 不存在就意味着没有淡入的动画，将文件名添加
					hasLoad.add(md5Url);
				}
			}
		}
	}

	/**
	 * These static options become the loader's defaults: a placeholder while loading and a
	 * fallback image on failure. They also turn on disk and memory caching, RGB_565 pixels and
	 * integer subsampling on decode.
	 */
	private static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.img_loading).showImageOnFail(R.drawable.loading_failed)
			.cacheOnDisc(true).cacheInMemory(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.build();
}
