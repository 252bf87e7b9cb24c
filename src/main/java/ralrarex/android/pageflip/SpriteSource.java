package ralrarex.android.pageflip;

/**
 * How a layer treats a touch zone: its flags, margins, list or slider data and the values it
 * sets with its own.
 */
public class SpriteSource
{
	/**
	 * 1 under all other zones, 2 under the plain zones, 8 over all others (the zone holds a drag),
	 * 0x10 a first tap only marks it, 0x20 not clamped to the screen, 0x40 not placed.
	 */
	public int flags;
	/**
	 * A list: {entry count, rows on a page[, value id of the cursor that follows the scroll]}.
	 */
	public int[] values;
	/**
	 * Where a touch sets a value: {x, y, width, height, positions} across, or {x, y, width,
	 * height, first, last} down when there are six.
	 */
	public int[] bounds;
	/**
	 * Widening of the zone: left, right, top, bottom.
	 */
	public int[] margins;
	/**
	 * Drag distance of one list step.
	 */
	public int step;
	/**
	 * Zone types (bits 1 << type) that this zone shares no room with.
	 */
	public int overlapMask;
	public int kind;
	/**
	 * The layer of the zone; zones of a higher layer take a touch first.
	 */
	public int size;
	/**
	 * Value ids set with the zone's own: the upper 16 bits choose the value, the lower give it.
	 */
	public int[] linkedIds;

	public static SpriteSource get()
	{
		return new SpriteSource();
	}

	public static SpriteSource get(final int flags)
	{
		final SpriteSource source = new SpriteSource();
		source.flags = flags;
		return source;
	}

	public static SpriteSource fromValues(final int[] values)
	{
		final SpriteSource source = new SpriteSource();
		source.values = values;
		return source;
	}

	/**
	 * A slider track across from x, width wide, with six positions (the levels 0..5).
	 */
	public static SpriteSource ofRange(final int x, final int width)
	{
		final SpriteSource source = new SpriteSource();
		source.bounds = new int[] { x, 0, width, 0, 6 };
		return source;
	}

	public final SpriteSource setMargins(final int left, final int right, final int top, final int bottom)
	{
		margins = new int[] { left, right, top, bottom };
		return this;
	}

	public final SpriteSource withTag(final int id)
	{
		linkedIds = new int[] { id };
		return this;
	}
}
