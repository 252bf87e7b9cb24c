package ralrarex.android.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.Vector;

/**
 * Drawing context over an android.graphics.Canvas that draws into a bitmap. A point (x, y) lands
 * on the device pixel translation + (x, y) * scale / 100; the translation is set absolutely and
 * is in device pixels. Colours are ARGB ints. Text anchors: 1 left, 2 centre, 4 right, with 16
 * top and 32 middle; 0 is left top.
 */
public class Color2
{
	private final Bitmap bitmap;
	private final Canvas canvas;
	private final Paint paint = new Paint();
	private final Paint imagePaint = new Paint();
	private final Matrix matrix = new Matrix();
	private final Vector states = new Vector();
	private TextMetrics metrics = new TextMetrics();
	private int color = 0xFF000000;
	private int alpha = 255;
	private int originX;
	private int originY;
	private int scale = 100;
	private int clipSave;

	public Color2(final Bitmap bitmap)
	{
		this.bitmap = bitmap;
		canvas = new Canvas(bitmap);
		clipSave = canvas.save();
	}

	public static int rgb(final int r, final int g, final int b)
	{
		return rgba(r, g, b, 255);
	}

	public static int rgba(final int r, final int g, final int b, final int a)
	{
		return (a << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
	}

	/**
	 * Puts the context back to its first state: no translation, scale 100, no clip, plain blend.
	 */
	final void reset()
	{
		states.removeAllElements();
		canvas.restoreToCount(1);
		clipSave = canvas.save();
		originX = 0;
		originY = 0;
		scale = 100;
		applyMatrix();
		resetBlend();
	}

	public final void setColor(final int color)
	{
		this.color = color;
	}

	public final void setColor(final int r, final int g, final int b)
	{
		color = rgb(r, g, b);
	}

	/**
	 * Mode 0 draws plainly, mode 1 mixes with the source weight a, mode 2 adds the source at
	 * weight a.
	 */
	public final void setBlend(final int mode, final int a, final int b)
	{
		alpha = mode == 0 ? 255 : a;
		final PorterDuffXfermode xfermode = mode == 2 ? new PorterDuffXfermode(PorterDuff.Mode.ADD) : null;
		paint.setXfermode(xfermode);
		imagePaint.setXfermode(xfermode);
	}

	public final void resetBlend()
	{
		setBlend(0, 255, 0);
	}

	private Paint fill(final Paint.Style style)
	{
		paint.setStyle(style);
		paint.setStrokeWidth(0);
		paint.setColor(color);
		paint.setAlpha(Color2.alphaOf(color) * alpha / 255);
		return paint;
	}

	private static int alphaOf(final int color)
	{
		return color >>> 24;
	}

	public final void fillRect(final float x, final float y, final float w, final float h)
	{
		canvas.drawRect(x, y, x + w, y + h, fill(Paint.Style.FILL));
	}

	public final void drawRect(final float x, final float y, final float w, final float h)
	{
		canvas.drawRect(x, y, x + w, y + h, fill(Paint.Style.STROKE));
	}

	public final void drawLine(final float x1, final float y1, final float x2, final float y2)
	{
		canvas.drawLine(x1, y1, x2, y2, fill(Paint.Style.STROKE));
	}

	public final void fillOval(final float x, final float y, final float w, final float h)
	{
		canvas.drawOval(new RectF(x, y, x + w, y + h), fill(Paint.Style.FILL));
	}

	/**
	 * Draws the outline of an arc of the given degrees, counter-clockwise from three o'clock.
	 */
	public final void drawArc(final float x, final float y, final float w, final float h, final float degrees)
	{
		canvas.drawArc(new RectF(x, y, x + w, y + h), 0, -degrees, false, fill(Paint.Style.STROKE));
	}

	private Paint text(final int color)
	{
		final Paint p = metrics.paint;
		p.setColor(color);
		p.setAlpha(Color2.alphaOf(color) * alpha / 255);
		p.setXfermode(paint.getXfermode());
		return p;
	}

	private float left(final float x, final float width, final int anchor)
	{
		if ((anchor & 2) != 0)
		{
			return x - width / 2;
		}
		if ((anchor & 4) != 0)
		{
			return x - width;
		}
		return x;
	}

	private float baseline(final float y, final int anchor)
	{
		final Paint p = metrics.paint;
		if ((anchor & 32) != 0)
		{
			return y - (p.ascent() + p.descent()) / 2;
		}
		return y - p.ascent();
	}

	public final void drawString(final String s, final float x, final float y)
	{
		drawString(s, x, y, 0);
	}

	public final void drawString(final String s, final float x, final float y, final int anchor)
	{
		canvas.drawText(s, left(x, metrics.paint.measureText(s), anchor), baseline(y, anchor), text(color));
	}

	/**
	 * Draws the string in the current colour over a one-pixel black outline.
	 */
	public final void drawStringOutlined(final String s, final float x, final float y, final int anchor)
	{
		final int inner = color;
		color = rgba(0, 0, 0, Color2.alphaOf(inner));
		for (int dy = -1; dy <= 1; dy++)
		{
			for (int dx = -1; dx <= 1; dx++)
			{
				if (dx != 0 || dy != 0)
				{
					drawString(s, x + dx, y + dy, anchor);
				}
			}
		}
		color = inner;
		drawString(s, x, y, anchor);
	}

	/**
	 * Draws lines split at '\n', each one and a half font sizes below the last.
	 */
	public final void drawMultiline(final String s, final float x, final float y)
	{
		drawMultiline(s, x, y, 0);
	}

	public final void drawMultiline(final String s, final float x, final float y, final int anchor)
	{
		final String[] lines = s.split("\n", -1);
		final float step = metrics.paint.getTextSize() * 3 / 2;
		for (int i = 0; i < lines.length; i++)
		{
			drawString(lines[i], x, y + i * step, anchor);
		}
	}

	public final void drawNumber(final long n, final float x, final float y)
	{
		drawString(String.valueOf(n), x, y);
	}

	/**
	 * Draws text in which "&lt;co=RRGGBB&gt;" starts a run in that colour and "&lt;/co&gt;" goes
	 * back to the current colour. The anchor applies to the whole line.
	 */
	public final void drawRichString(final String s, final float x, final float y)
	{
		drawRichString(s, x, y, 0);
	}

	public final void drawRichString(final String s, final float x, final float y, final int anchor)
	{
		final Vector runs = new Vector();
		final Vector colors = new Vector();
		int runColor = color;
		int i = 0;
		while (i < s.length())
		{
			if (s.startsWith("<co=", i) && s.indexOf('>', i) != -1)
			{
				final int end = s.indexOf('>', i);
				runColor = (color & 0xFF000000) | (Integer.parseInt(s.substring(i + 4, end), 16) & 0xFFFFFF);
				i = end + 1;
				continue;
			}
			if (s.startsWith("</co>", i))
			{
				runColor = color;
				i += 5;
				continue;
			}
			int next = s.indexOf('<', i + 1);
			while (next != -1 && !s.startsWith("<co=", next) && !s.startsWith("</co>", next))
			{
				next = s.indexOf('<', next + 1);
			}
			if (next == -1)
			{
				next = s.length();
			}
			runs.addElement(s.substring(i, next));
			colors.addElement(Integer.valueOf(runColor));
			i = next;
		}
		float width = 0;
		for (int n = 0; n < runs.size(); n++)
		{
			width += metrics.paint.measureText((String) runs.elementAt(n));
		}
		float left = left(x, width, anchor);
		final float base = baseline(y, anchor);
		for (int n = 0; n < runs.size(); n++)
		{
			final String run = (String) runs.elementAt(n);
			canvas.drawText(run, left, base, text(((Integer) colors.elementAt(n)).intValue()));
			left += metrics.paint.measureText(run);
		}
	}

	private Paint image()
	{
		imagePaint.setAlpha(alpha);
		return imagePaint;
	}

	public final void drawImage(final Gauge image, final float x, final float y)
	{
		canvas.drawBitmap(image.getBitmap(), x, y, image());
	}

	/**
	 * Draws the source rectangle (sx, sy, sw, sh) of the image stretched over (dx, dy, dw, dh).
	 */
	public final void drawImage(final Gauge image, final float dx, final float dy, final float dw, final float dh, final int sx, final int sy, final int sw, final int sh)
	{
		canvas.drawBitmap(image.getBitmap(), new Rect(sx, sy, sx + sw, sy + sh), new RectF(dx, dy, dx + dw, dy + dh), image());
	}

	public final void drawRegion(final Gauge image, final float x, final float y, final int sx, final int sy, final int w, final int h)
	{
		drawImage(image, x, y, w, h, sx, sy, w, h);
	}

	/**
	 * Like drawRegion, but the pixels replace those under them, alpha included.
	 */
	public final void copyImage(final Gauge image, final float x, final float y, final int sx, final int sy, final int w, final int h)
	{
		final Paint p = new Paint();
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		canvas.drawBitmap(image.getBitmap(), new Rect(sx, sy, sx + w, sy + h), new RectF(x, y, x + w, y + h), p);
	}

	/**
	 * Moves the pixels of the area (x, y, w, h) of this context's own bitmap by (dx, dy).
	 */
	public final void copyArea(final int x, final int y, final int w, final int h, final int dx, final int dy)
	{
		final RectF area = new RectF(x, y, x + w, y + h);
		matrix.mapRect(area);
		final Rect src = new Rect();
		area.round(src);
		if (!src.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()))
		{
			return;
		}
		final Bitmap part = Bitmap.createBitmap(bitmap, src.left, src.top, src.width(), src.height());
		final Paint p = new Paint();
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		canvas.setMatrix(null);
		canvas.drawBitmap(part, src.left + dx * scale / 100, src.top + dy * scale / 100, p);
		applyMatrix();
		part.recycle();
	}

	private void applyMatrix()
	{
		matrix.setScale(scale / 100.0F, scale / 100.0F);
		matrix.postTranslate(originX, originY);
		canvas.setMatrix(matrix);
	}

	/**
	 * Replaces the clip of the current level.
	 */
	public final void setClip(final float x, final float y, final float w, final float h)
	{
		resetClip();
		canvas.clipRect(x, y, x + w, y + h);
	}

	public final void resetClip()
	{
		canvas.restoreToCount(clipSave);
		clipSave = canvas.save();
		applyMatrix();
	}

	/**
	 * Saves the clip, translation and scale; restore puts them back.
	 */
	public final void save()
	{
		states.addElement(new int[] { originX, originY, scale, clipSave });
		clipSave = canvas.save();
	}

	public final void restore()
	{
		if (states.size() == 0)
		{
			return;
		}
		final int[] state = (int[]) states.lastElement();
		states.removeElementAt(states.size() - 1);
		canvas.restoreToCount(clipSave);
		originX = state[0];
		originY = state[1];
		scale = state[2];
		clipSave = state[3];
		applyMatrix();
	}

	/**
	 * Saves the state and narrows the clip to the rectangle; restoreClip ends it.
	 */
	public final void clipRect(final float x, final float y, final float w, final float h)
	{
		save();
		canvas.clipRect(x, y, x + w, y + h);
	}

	public final void restoreClip()
	{
		restore();
	}

	public final void translate(final int x, final int y)
	{
		originX = x;
		originY = y;
		applyMatrix();
	}

	public final int getTranslateX()
	{
		return originX;
	}

	public final int getTranslateY()
	{
		return originY;
	}

	public final void setScale(final int scale)
	{
		this.scale = scale;
		applyMatrix();
	}

	public final int getScale()
	{
		return scale;
	}

	/**
	 * The device pixel where this context's bitmap starts on its target. A context here draws on
	 * its own whole bitmap, so that is its corner.
	 */
	public final int[] getOffset()
	{
		return new int[] { 0, 0 };
	}

	public final TextMetrics getFont()
	{
		return metrics;
	}

	public final void setMetrics(final TextMetrics metrics)
	{
		this.metrics = metrics;
	}

	public final Canvas getNativeCanvas()
	{
		return canvas;
	}

	/**
	 * Drawing reaches the bitmap at once, so there is nothing to hand on.
	 */
	public final void flush()
	{
	}

	/**
	 * A context draws at once, so it never holds back frame work.
	 */
	public final boolean isFrozen()
	{
		return false;
	}

	public final void dispose()
	{
		states.removeAllElements();
		canvas.restoreToCount(1);
	}
}
