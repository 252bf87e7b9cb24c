package ralrarex.android.ui;

/**
 * One sprite of a SpriteSheet: frames made of parts, each part a rectangle of one of the sheet's
 * images drawn at an offset. It keeps a current frame for animation.
 */
public class Event
{
	/**
	 * Per frame, 7 shorts per part: image, sx, sy, w, h, dx, dy.
	 */
	private final short[][] frames;
	private int frame;

	Event(final short[][] frames)
	{
		this.frames = frames;
	}

	/**
	 * The rectangle around the parts of frame id: {dx, dy, w, h} from the drawing point.
	 */
	public final short[] getRect(final int id)
	{
		final short[] parts = frames[id];
		if (parts.length == 0)
		{
			return new short[4];
		}
		int left = Integer.MAX_VALUE;
		int top = Integer.MAX_VALUE;
		int right = Integer.MIN_VALUE;
		int bottom = Integer.MIN_VALUE;
		for (int p = 0; p < parts.length; p += 7)
		{
			left = Math.min(left, parts[p + 5]);
			top = Math.min(top, parts[p + 6]);
			right = Math.max(right, parts[p + 5] + parts[p + 3]);
			bottom = Math.max(bottom, parts[p + 6] + parts[p + 4]);
		}
		return new short[] { (short) left, (short) top, (short) (right - left), (short) (bottom - top) };
	}

	public final void draw(final Color2 g, final float x, final float y, final Gauge[] images)
	{
		draw(g, x, y, images, frame);
	}

	public final void draw(final Color2 g, final float x, final float y, final Gauge[] images, final int frame)
	{
		final short[] parts = frames[frame];
		for (int p = 0; p < parts.length; p += 7)
		{
			final float px = x + parts[p + 5];
			final float py = y + parts[p + 6];
			if (!ClipStack.isOutside(px, py, parts[p + 3], parts[p + 4]))
			{
				g.drawRegion(images[parts[p]], px, py, parts[p + 1], parts[p + 2], parts[p + 3], parts[p + 4]);
			}
		}
	}

	public final void reset()
	{
		frame = 0;
	}

	public final void setFrame(final int frame)
	{
		this.frame = frame;
	}

	/**
	 * Steps the animation to the next frame, after the last back to the first.
	 */
	public final void update()
	{
		frame = (frame + 1) % frames.length;
	}
}
