/*
 * Wraps one process-wide Universal Image Loader. The first getInstance call builds a configuration
 * and initialises the shared ImageLoader with it, unless the loader was already initialised. The
 * configuration has a disk cache, a 20 MB memory cache, ten loader threads and a bitmap processor
 * that downsamples images larger than the screen. The display methods pass an ImageView and URL to
 * the loader with listeners that show a transparent placeholder while loading and a default image
 * on failure. display fades an image in only the first time its URL is shown; the other methods
 * round the bitmap or hand the result to a caller's listener.
 */
package com.zentevel.chuangyeseducation.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import cn.garvovio.framework.utils.ImageUtils;

import com.zentevel.chuangyeseducation.R;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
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
	private static ImageLoaderUtil _instance;
	private ImageLoader mImageLoader;
	/**
	 * Defaults for every call that passes no options: cache on disk and in memory, decode as
	 * ARGB_8888 (4 bytes per pixel), and let the loader subsample by an integer factor.
	 */
	private static DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisc(true)
			.cacheInMemory(true).bitmapConfig(Bitmap.Config.ARGB_8888).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	private ImageLoaderConfiguration defaultImageLoaderConfig;
	/**
	 * One listener instance shared by every display call; its fade-in record is kept in hasLoad.
	 */
	private ImageLoadingListener defaultLoadingAnimation = new AnimateFirstDisplayListener();

	private ImageLoaderUtil() {
	}

	/**
	 * Runs once per process through getInstance, so the context given on that first call is the
	 * one kept; the screen size captured here is read later by mBitmapProcessor.
	 */
	private ImageLoaderUtil(Context context) {
		this.context = context;
		if (defaultImageLoaderConfig == null) {
			File cacheDir = null;
			// The external storage root is used only when it is mounted and is a directory;
			// otherwise the app-private "thumb" directory holds the disk cache.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File sdCard = Environment.getExternalStorageDirectory();
				if (sdCard == null || !sdCard.isDirectory()) {
					// Falls back to an app-private directory when the storage root is missing or
					// is not a directory (getDir takes a plain name, no path separators).
					cacheDir = context.getDir("thumb", Context.MODE_PRIVATE);
				} else {
					cacheDir = new File(sdCard, "syrezo/thumb");
				}
			} else {
				cacheDir = context.getDir("thumb", Context.MODE_PRIVATE);
			}
			screenWidth = context.getResources().getDisplayMetrics().widthPixels;
			screenHeight = context.getResources().getDisplayMetrics().heightPixels;

			// Disk cache holds up to 100 MB (104,857,600 bytes) or 1000 files, named by the MD5 of
			// the URL, with mBitmapProcessor as its processor; the memory cache holds 20 MB and
			// keeps one size per image.
			defaultImageLoaderConfig = new ImageLoaderConfiguration.Builder(context)
					.defaultDisplayImageOptions(options).threadPoolSize(10).denyCacheImageMultipleSizesInMemory()
					.discCache(new LruDiscCache(cacheDir, new Md5FileNameGenerator(), 100 * 1024 * 1024, 1000))
					.discCacheExtraOptions(screenWidth, screenWidth, mBitmapProcessor)
					.memoryCache(new LruMemoryCache(20 * 1024 * 1024)).memoryCacheExtraOptions(screenWidth, screenHeight).build();
		}
		if (mImageLoader == null) {
			mImageLoader = ImageLoader.getInstance();
			// ImageLoader is a library-wide singleton; if another caller initialised it first,
			// that configuration stays and this one is not applied.
			if (!mImageLoader.isInited()) {
				mImageLoader.init(defaultImageLoaderConfig);
			}
		}
	}

	/**
	 * Double-checked creation under the class lock; later calls ignore their context argument and
	 * return the first instance.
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

	private static int screenWidth;
    private static int screenHeight;
    public Context context;
	/**
	 * Re-encodes the bitmap as PNG at quality 100, reads only its bounds, then decodes again with
	 * an integer sample size. Example with a 1080x1920 screen: a 2160x3840 image gives scaleX 2
	 * and scaleY 2, so it decodes at 1080x1920; a 1500x1000 image gives 1 and 0, the larger is 1,
	 * so it keeps full size. After a successful decode the input bitmap is recycled, so only the
	 * returned bitmap holds pixels.
	 */
	private BitmapProcessor mBitmapProcessor = new BitmapProcessor() {
        @Override
        public Bitmap process(Bitmap bitmap) {
            //将bitmap 转换成byte[]
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            Bitmap b = null;
            byte[] byteArray = null;
            try {
                byteArray = bos.toByteArray();
                // 得到bitmap 的实际大小
                BitmapFactory.Options bop = new BitmapFactory.Options();
                // 字面理解，解析一个字节byte[] 不会加载图片到内存中，只是得到图片的一些基本信息（图片的边长等等）
                bop.inJustDecodeBounds = true;
                // With inJustDecodeBounds set, this call only fills outWidth and outHeight and
                // returns null.
                b = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, bop);

                // 手机屏幕的尺寸
                int screenWidth = ImageLoaderUtil.screenWidth;
                int screenHeight = ImageLoaderUtil.screenHeight;

                // 图片原始的实际尺寸
                int imgWidth = bop.outWidth;
                int imgHeight = bop.outHeight;

                if (imgWidth <= screenWidth && imgHeight <= screenHeight) {
                    bop.inSampleSize = 1; // 不放大图片，尽量保存原图
                } else {
                    // 按照屏幕尺寸和原始图片尺寸的比例进行缩放
                    int scaleX = imgWidth / screenWidth;
                    int scaleY = imgHeight / screenHeight;
                    // Picks the larger of the two truncated ratios; a ratio under 1 truncates to 0
                    // and loses to the other axis.
                    int scale = scaleX <= scaleY ? scaleY : scaleX;

                    // 按照一定的采样率缩放图片
                    bop.inSampleSize = scale;
                }

                // 注意需要重新设置回false值，否则无法解析图片信息
                bop.inJustDecodeBounds = false;

                // 真正解析一个byte[] 加载图片入内存中
                b = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, bop);

                bos.close();

                //如果原始的bitmap 还存在，进行回收
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } catch (Exception e) {
                // On any failure the stream is closed and b is returned as it stands, which may be
                // null.
                try {
                    bos.close();
                } catch (Exception e2) {
                }
            }

            return b;
        }
    };
	/**
	 * MD5 names of URLs already faded in. The synchronized list is shared across loader threads
	 * and never cleared, so a URL fades only on its first completion while this instance lives.
	 */
	private List<String> hasLoad = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Listener used by display: a transparent placeholder on start, and the default image on
	 * failure or cancellation. Each callback casts the view to ImageView.
	 */
	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			if (view != null) {
				ImageView imageView = (ImageView) view;
				imageView.setImageResource(R.drawable.audio_default);
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			if (view != null) {
				ImageView imageView = (ImageView) view;
				imageView.setImageResource(R.drawable.audio_default);
			}
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			if (view != null) {
				ImageView imageView = (ImageView) view;
				imageView.setImageResource(R.drawable.icon_transparent);
			}
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (view == null || loadedImage == null) {
				return;
			}
			ImageView imageView = (ImageView) view;
			// Uses the same MD5 naming as the disk cache.
			String md5Url = new Md5FileNameGenerator().generate(imageUri);
			imageView.setImageBitmap(loadedImage);
			// The 1500 ms fade runs only on the first completion for this URL; later displays of
			// it, such as from cache, appear at once.
			if (!hasLoad.contains(md5Url)) {
				FadeInBitmapDisplayer.animate(imageView, 1500);
				hasLoad.add(md5Url);
			}
		}
	}

	private void init() {
		if (mImageLoader.isInited()) {
			mImageLoader.destroy();
		}
		mImageLoader.init(defaultImageLoaderConfig);
	}
	/**
	 * Pauses loading while the list is scrolled (first true) and while it is flung (second true).
	 */
	public PauseOnScrollListener getPauseOnScrollListener(){
		return new PauseOnScrollListener(mImageLoader, true, true);
	}

	

	/**
	 * 利用imageloaderUtil加载网络图片
	 * @param view  ImageView
	 * @param imgPath 网络图片地址
	 */
	public final void display(ImageView view, String imgPath) {
		// Uses the shared listener, so the image fades in only on the first load of this URL.
		mImageLoader.displayImage(imgPath, view, defaultLoadingAnimation);
	}
	
	/**
	 * 利用imageloaderUtil加载网络图片
	 * @param view ImageView控件
	 * @param url 网络图片地址
	 * @param arc 圆角
	 */
	public final void displayWithAngle(ImageView view,String url,final int arc){
		// On completion the view shows the result of ImageUtils.switchImageToRound with the given
		// arc instead of the loaded bitmap; there is no fade, and onLoadingCancelled is not
		// overridden.
		mImageLoader.displayImage(url, view, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String url, View view, Bitmap bitmap) {
				Bitmap bitmap2 = ImageUtils.switchImageToRound(bitmap, arc);
				if(view != null) {
					((ImageView)view).setImageBitmap(bitmap2);
				}
			}
			@Override
			public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
				if (view != null) {
					ImageView imageView = (ImageView) view;
					imageView.setImageResource(R.drawable.audio_default);
				}
			}
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				if (view != null) {
					ImageView imageView = (ImageView) view;
					imageView.setImageResource(R.drawable.icon_transparent);
				}
			}
		});
	}
	
	/**
	 * 利用imageloaderUtil加载网络圆形图片
	 * @param view ImageView控件
	 * @param url 网络图片地址
	 * @param width 缩放后的边长
	 */
	public final void displayWithOval(ImageView view,String url,final int width) {
		mImageLoader.displayImage(url, view, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String url, View view, Bitmap bitmap) {
				// The bitmap is first passed to ImageUtils.zoomBitmap with width for both sides,
				// then to ImageUtils.switchToRound.
				Bitmap bitmap2 = ImageUtils.switchToRound(ImageUtils.zoomBitmap(bitmap, width, width));
				if(view != null) {
					((ImageView)view).setImageBitmap(bitmap2);
				}
			}
			@Override
			public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
				if (view != null) {
					ImageView imageView = (ImageView) view;
					imageView.setImageResource(R.drawable.audio_default);
				}
			}
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				if (view != null) {
					ImageView imageView = (ImageView) view;
					imageView.setImageResource(R.drawable.icon_transparent);
				}
			}
		});
	}
	
	/**
	 * 加载图片，结果通过listener回调
	 * @param url
	 * @param listener
	 */
	public final void downloadImage(String url,ImageLoadingListener listener){
		// No target view is involved; the caller's listener receives the bitmap, and the default
		// options built above apply.
		mImageLoader.loadImage(url, listener);
	}
}
