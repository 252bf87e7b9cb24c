package ralrarex.android.pageflip;

/**
 * A touch on a zone, in the layer's 100-based units. action: 0 press on the zone, 1 and 5 release
 * on the zone that was pressed, 2 the finger slid onto the zone, 8 drag of the pressed zone by
 * (dx, dy), delta list steps, 9 a position on the zone's bounds (value, also in delta), 12 the end
 * of a pinch on the pressed zone (scale), 13 the finger rests on the zone for a frame.
 */
public final class InputEvent
{
	public Sprite sprite;
	public int action;
	public int x;
	public int y;
	public int dx;
	public int dy;
	/**
	 * Change of the zoom percent by a pinch.
	 */
	public int scale;
	public int value;
	public int delta;
}
