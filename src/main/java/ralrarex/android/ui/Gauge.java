package ralrarex.android.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * An image: a bitmap that can be drawn, and drawn into through getGraphics.
 */
public class Gauge
{
	private static boolean autoRelease = true;

	private Bitmap bitmap;
	private final boolean released;

	private Gauge(final Bitmap bitmap)
	{
		this.bitmap = bitmap;
		released = autoRelease;
	}

	/**
	 * A transparent image.
	 */
	public static Gauge create(final int width, final int height)
	{
		return new Gauge(Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888));
	}

	/**
	 * An image that is transparent when alpha is set, else opaque black.
	 */
	public static Gauge create(final int width, final int height, final boolean alpha)
	{
		final Gauge image = create(width, height);
		if (!alpha)
		{
			image.bitmap.eraseColor(0xFF000000);
		}
		return image;
	}

	/**
	 * An image decoded from PNG (or any format Android reads) bytes.
	 */
	public static Gauge create(final byte[] data)
	{
		final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bitmap == null)
		{
			throw new IllegalArgumentException("not an image");
		}
		return new Gauge(bitmap);
	}

	public static Gauge load(final InputStream in) throws IOException
	{
		final Bitmap bitmap = BitmapFactory.decodeStream(in);
		if (bitmap == null)
		{
			throw new IOException("not an image");
		}
		return new Gauge(bitmap);
	}

	/**
	 * An opaque image in the device's plain format.
	 */
	public static Gauge createDefault(final int width, final int height)
	{
		return create(width, height, false);
	}

	/**
	 * While off, images made are left to the garbage collector on dispose instead of being freed at
	 * once.
	 */
	public static void setAutoRelease(final boolean on)
	{
		autoRelease = on;
	}

	public final int getWidth()
	{
		return bitmap.getWidth();
	}

	public final int getHeight()
	{
		return bitmap.getHeight();
	}

	public final Color2 getGraphics()
	{
		return new Color2(bitmap);
	}

	public final Bitmap getBitmap()
	{
		return bitmap;
	}

	public final void dispose()
	{
		if (released && bitmap != null && !bitmap.isRecycled())
		{
			bitmap.recycle();
		}
	}
}
