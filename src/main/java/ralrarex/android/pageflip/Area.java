package ralrarex.android.pageflip;

/**
 * A piece of a layer: a rectangle in the layer's units. PageFlipper hands a touch to the handler
 * of each piece, deepest first, until one takes it.
 */
public class Area
{
	public int x;
	public int y;
	public int width;
	public int height;
	/**
	 * The layer the piece belongs to.
	 */
	public Card2 handler;
	public int depth;

	public int getDepth()
	{
		return depth;
	}
}
