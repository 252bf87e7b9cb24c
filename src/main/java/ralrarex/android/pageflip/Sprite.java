package ralrarex.android.pageflip;

import ralrarex.android.io.IdCodec;

/**
 * A touch zone that a layer places for a frame: its type tells the layer what a touch does, its
 * id what it sets or which key it posts.
 */
public class Sprite extends Area implements TimeSource
{
	public int id;
	public int type;
	public SpriteSource source;
	/**
	 * Where the zone was asked for, before it was widened; effects start there.
	 */
	public int originX;
	public int originY;
	/**
	 * The drawn item the zone belongs to, and its frame.
	 */
	public int anchorX;
	public int anchorY;
	public int anchorId;
	private final long time = System.currentTimeMillis();

	public Sprite(final int type, final int x, final int y, final int width, final int height, final int id,
			final SpriteSource source)
	{
		this.type = type;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.id = id;
		this.source = source;
	}

	public final long getKey()
	{
		return IdCodec.key(type, id);
	}

	public final int getLayer()
	{
		return source == null ? 0 : source.size;
	}

	public final boolean hasFlag(final int flag)
	{
		return source != null && (source.flags & flag) != 0;
	}

	public final void setAnchor(final int x, final int y, final int id)
	{
		anchorX = x;
		anchorY = y;
		anchorId = id;
	}

	public final void setOrigin(final int x, final int y)
	{
		originX = x;
		originY = y;
	}

	/**
	 * Placed at this time.
	 */
	@Override
	public final long getTime()
	{
		return time;
	}
}
