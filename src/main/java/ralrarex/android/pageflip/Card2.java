package ralrarex.android.pageflip;

import java.util.Vector;

import android.view.MotionEvent;

import ralrarex.android.io.IdCodec;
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
	/**
	 * The layer places touch zones only while enabled.
	 */
	public boolean enabled = true;
	/**
	 * The last touch, in the layer's units.
	 */
	public int cursorX;
	public int cursorY;
	/**
	 * Keys of the zone the finger went down on and of the zone under it; -1 when the finger is up.
	 */
	private long pressedKey = -1;
	private long overKey = -1;
	private int dragY;
	private int stepsSent;
	private float startSpan;
	/**
	 * A second finger went down since the press: the gesture is no tap.
	 */
	private boolean twoFingers;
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

	public int getScale()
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

	/**
	 * A finger that rests on a zone acts on it once a frame.
	 */
	public void update()
	{
		if (pressedKey != -1)
		{
			Sprite over = spriteAt(cursorX, cursorY);
			if (over != null && over.getKey() == overKey)
			{
				send(over, 13, 0, 0, 0);
			}
		}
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
		boolean inside = px >= piece.x && py >= piece.y && px < piece.x + piece.width && py < piece.y + piece.height;
		if (!(piece instanceof Sprite))
		{
			return inside;
		}
		return dispatch((Sprite) piece, px, py, inside);
	}

	/**
	 * A press goes to the zone under the finger; moves and the release go to the zone pressed,
	 * and a move also tells the zone the finger slides onto.
	 */
	private boolean dispatch(Sprite sprite, int px, int py, boolean inside)
	{
		int action = touch.action;
		if (action == MotionEvent.ACTION_DOWN)
		{
			if (!inside)
			{
				return false;
			}
			pressedKey = overKey = sprite.getKey();
			dragY = 0;
			stepsSent = 0;
			twoFingers = false;
			cursorX = px;
			cursorY = py;
			send(sprite, 0, 0, 0, 0);
			sendPosition(sprite);
			return true;
		}
		if (sprite.getKey() != pressedKey)
		{
			return false;
		}
		int masked = action & MotionEvent.ACTION_MASK;
		if (masked == MotionEvent.ACTION_POINTER_DOWN)
		{
			startSpan = touch.span;
			twoFingers = true;
			return true;
		}
		if (masked == MotionEvent.ACTION_POINTER_UP)
		{
			// The end of a pinch: the zoom percent changes as the fingers' distance did.
			if (startSpan > 0)
			{
				InputEvent event = event(sprite, 12);
				event.scale = (int) ((touch.span - startSpan) * 100 / startSpan);
				onAction(event);
			}
			startSpan = 0;
			return true;
		}
		int dx = px - cursorX;
		int dy = py - cursorY;
		cursorX = px;
		cursorY = py;
		if (action == MotionEvent.ACTION_MOVE)
		{
			dragY += dy;
			int steps = sprite.source != null && sprite.source.step > 0 ? dragY / sprite.source.step : 0;
			send(sprite, 8, dx, dy, steps - stepsSent);
			stepsSent = steps;
			sendPosition(sprite);
			Sprite over = spriteAt(px, py);
			long key = over == null ? -1 : over.getKey();
			if (key != overKey)
			{
				overKey = key;
				if (over != null)
				{
					send(over, 2, 0, 0, 0);
				}
			}
		}
		else if (action == MotionEvent.ACTION_UP && inside)
		{
			send(sprite, 1, 0, 0, 0);
			if (!twoFingers)
			{
				send(sprite, 5, 0, 0, 0);
			}
		}
		return true;
	}

	/**
	 * A zone with bounds takes the finger's place on them as a value: a position across, or a
	 * value from first to last down the bounds when there are six.
	 */
	private void sendPosition(Sprite sprite)
	{
		int[] b = sprite.source == null ? null : sprite.source.bounds;
		if (b == null)
		{
			return;
		}
		int value;
		int last;
		if (b.length > 5)
		{
			last = b[5];
			value = b[4] + (b[3] <= 0 ? 0 : (cursorY - b[1]) * (b[5] - b[4]) / b[3]);
		}
		else
		{
			last = b[4] - 1;
			int cell = last <= 0 ? 1 : Math.max(1, (b[2] - 2) / last);
			value = (cursorX - b[0] + cell / 2) / cell;
		}
		value = Math.max(b.length > 5 ? b[4] : 0, Math.min(value, last));
		InputEvent event = event(sprite, 9);
		event.value = event.delta = value;
		onAction(event);
	}

	private void send(Sprite sprite, int action, int dx, int dy, int delta)
	{
		InputEvent event = event(sprite, action);
		event.dx = dx;
		event.dy = dy;
		event.delta = delta;
		onAction(event);
	}

	private InputEvent event(Sprite sprite, int action)
	{
		InputEvent event = new InputEvent();
		event.sprite = sprite;
		event.action = action;
		event.x = cursorX;
		event.y = cursorY;
		return event;
	}

	/**
	 * The zone that takes a touch at the point: the deepest, and of those the last placed.
	 */
	private Sprite spriteAt(int px, int py)
	{
		Sprite found = null;
		for (int i = 0; i < pieces.size(); i++)
		{
			Sprite s = (Sprite) pieces.elementAt(i);
			if (px >= s.x && py >= s.y && px < s.x + s.width && py < s.y + s.height
					&& (found == null || s.getDepth() >= found.getDepth()))
			{
				found = s;
			}
		}
		return found;
	}

	/**
	 * Handles a touch on one of the layer's zones.
	 */
	protected void onAction(InputEvent event)
	{
	}

	/**
	 * Places a touch zone for this frame. Flag 1 puts it under all others, 2 under the plain
	 * ones, 8 over all others; a higher layer of its source goes over a lower.
	 */
	public final Sprite addSprite(int type, int x, int y, int width, int height, int id, SpriteSource source)
	{
		Sprite sprite = new Sprite(type, x, y, width, height, id, source);
		sprite.handler = this;
		int rank = sprite.hasFlag(1) ? 0 : sprite.hasFlag(2) ? 1 : sprite.hasFlag(8) ? 3 : 2;
		sprite.depth = sprite.getLayer() * 4 + rank;
		pieces.addElement(sprite);
		return sprite;
	}

	public final int getCount()
	{
		return pieces.size();
	}

	public final Sprite getSprite(int i)
	{
		return (Sprite) pieces.elementAt(i);
	}

	/**
	 * The first zone of the type, or null.
	 */
	public final Sprite findSprite(int type)
	{
		for (int i = 0; i < pieces.size(); i++)
		{
			Sprite s = (Sprite) pieces.elementAt(i);
			if (s.type == type)
			{
				return s;
			}
		}
		return null;
	}

	public final Sprite lookupSprite(int type)
	{
		return findSprite(type);
	}

	/**
	 * The zone placed under the key, or null when it is gone; action is the touch that asks.
	 */
	public final Sprite resolveLocked(long key, int action)
	{
		for (int i = 0; i < pieces.size(); i++)
		{
			Sprite s = (Sprite) pieces.elementAt(i);
			if (s.getKey() == key)
			{
				return s;
			}
		}
		return null;
	}

	/**
	 * True while the finger that went down on the zone is down.
	 */
	public final boolean isFocused(int type, int id)
	{
		return pressedKey != -1 && pressedKey == IdCodec.key(type, id);
	}

	/**
	 * True while the finger is down on the zone.
	 */
	public final boolean isSelected(int type, int id)
	{
		return overKey != -1 && overKey == IdCodec.key(type, id);
	}

	/**
	 * True while a finger is down on one of the layer's zones.
	 */
	public final boolean isBusy()
	{
		return pressedKey != -1;
	}

	/**
	 * Ends the touch handling of a frame: the touch is used up.
	 */
	public void finishUpdate()
	{
		if (touch.action == MotionEvent.ACTION_UP || touch.action == MotionEvent.ACTION_CANCEL)
		{
			pressedKey = overKey = -1;
		}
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
