package ralrarex.android.pageflip;

import java.util.Vector;

import ralrarex.android.ui.Color2;

/**
 * A layer of the page: a rectangle on the view that renders itself and holds the pieces that take
 * touches. Piece coordinates are in 100-based units, shown at getZoom() percent.
 */
public abstract class Card2 extends Area
{
	/**
	 * Added to a touch's y, so the touch is in the layer's vertical coordinates.
	 */
	public int offsetY;
	/**
	 * Percent at which the layer shows its 100-based units.
	 */
	public int scale = 100;
	protected Vector pieces = new Vector();
	final TouchState touch = new TouchState();

	public final int getX()
	{
		return x;
	}

	public final int getY()
	{
		return y;
	}

	public final int getWidth()
	{
		return width;
	}

	public final int getHeight()
	{
		return height;
	}

	public final void setPosition(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public final void setSize(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	public final void setHeight(int height)
	{
		this.height = height;
	}

	/**
	 * A layer of no width or no height shows nothing.
	 */
	public final boolean isVisible()
	{
		return width > 0 && height > 0;
	}

	public final void setScale(int scale)
	{
		this.scale = scale;
	}

	public int getMax()
	{
		return scale;
	}

	public final int getZoom()
	{
		return getMax();
	}

	public final int getPieceCount()
	{
		return pieces.size();
	}

	public final Area getPiece(int i)
	{
		return (Area) pieces.elementAt(i);
	}

	/**
	 * Renders the layer's content.
	 */
	public abstract void render(Color2 g);

	public void update()
	{
	}

	/**
	 * Takes the layer's touch when it falls on the piece.
	 */
	public boolean handle(Area piece)
	{
		if (touch.isIdle())
		{
			return false;
		}
		int zoom = getZoom();
		int px = (int) ((touch.touchX - x) * 100 / zoom);
		int py = (int) ((touch.touchY - y) * 100 / zoom);
		if (px < piece.x || py < piece.y || px >= piece.x + piece.width || py >= piece.y + piece.height)
		{
			return false;
		}
		return true;
	}

	/**
	 * Ends the touch handling of a frame: the touch is used up.
	 */
	public void finishUpdate()
	{
		touch.action = -1;
	}

	public final void draw(Color2 g)
	{
		onPrepare(g);
		onDraw(g);
	}

	public void drawOverlay(Color2 g)
	{
	}

	/**
	 * Drops the pieces before the frame that places them again is drawn.
	 */
	public final void recycle()
	{
		pieces.removeAllElements();
		onReset();
	}

	/**
	 * Pieces left from a scene that has gone make the layer dirty.
	 */
	public final boolean isDirty()
	{
		return pieces.size() > 0;
	}

	public final void refresh()
	{
		pieces.removeAllElements();
		onExit();
	}

	public boolean isAnimated()
	{
		return false;
	}

	protected void onReset()
	{
	}

	public void onPrepare(Color2 g)
	{
	}

	public void onDraw(Color2 g)
	{
	}

	public void onExit()
	{
	}
}
