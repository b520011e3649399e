package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for android-gif-drawable's GifDrawable, whose real decoder is native code: it shows the
 * GIF resource's first frame, decoded by BitmapFactory, scaled to its bounds, and keeps the
 * running state that start()/stop() set. recycle() frees the frame; nothing is drawn after it.
 */
public class GifDrawable extends Drawable implements Animatable {
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private Bitmap frame;
	private boolean running;

	public GifDrawable(Resources res, int id) throws Resources.NotFoundException, IOException {
		InputStream in = res.openRawResource(id);
		try {
			frame = BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
		if (frame == null) {
			throw new IOException("cannot decode GIF resource 0x" + Integer.toHexString(id));
		}
	}

	@Override
	public void start() {
		// Only the flag changes and the first frame stays on screen, unlike the library, which
		// plays the GIF's frames.
		running = true;
		invalidateSelf();
	}

	@Override
	public void stop() {
		running = false;
		invalidateSelf();
	}

	@Override
	public boolean isRunning() {
		return running;
	}

	public void recycle() {
		running = false;
		if (frame != null) {
			frame.recycle();
			frame = null;
		}
	}

	@Override
	public void draw(Canvas canvas) {
		if (frame != null) {
			canvas.drawBitmap(frame, null, getBounds(), paint);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		return frame == null ? -1 : frame.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return frame == null ? -1 : frame.getHeight();
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
