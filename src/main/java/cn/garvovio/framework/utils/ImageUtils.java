/*
 * Bitmap helpers for scaling, cropping to a rounded or circular square, rasterizing any Drawable,
 * and converting dp to pixels. switchToRound reuses switchImageToRound with a radius of half the
 * shorter side, which turns the rounded square into a circle.
 */
package cn.garvovio.framework.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class ImageUtils {

	private ImageUtils() {
	}

	/** 缩放到指定宽高 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** 裁成圆形（取中间的正方形） */
	public static Bitmap switchToRound(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// For a 200x120 bitmap, size is 120 and the radius 60, so the centred 120x120 square
		// becomes a full circle.
		return switchImageToRound(bitmap, size / 2);
	}

	/** 按圆角半径arc裁出圆角图片 */
	public static Bitmap switchImageToRound(Bitmap bitmap, int arc) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// The output is always square, sized to the shorter side, with an alpha channel so the
		// corners can be transparent.
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect dst = new Rect(0, 0, size, size);
		// The rounded rect is drawn first as a mask; its opaque pixels mark where the bitmap will
		// show.
		canvas.drawRoundRect(new RectF(dst), arc, arc, paint);
		// SRC_IN keeps source pixels only where the mask is opaque, clipping the bitmap to the
		// rounded shape.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Centres the crop: for a 200x120 bitmap, left is 40 and top 0, so source columns 40 to
		// 160 are used.
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), dst, paint);
		return output;
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		// Returns the bitmap the drawable already holds instead of drawing a new one.
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without an intrinsic size, such as plain colours, report -1; the floor of 1
		// keeps createBitmap from failing on a non-positive size.
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	public static int dip2px(Context context, float dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel for positive values: 3dp at
		// density 1.5 is 4.5, plus 0.5 gives 5.
		return (int) (dip * scale + 0.5f);
	}
}
