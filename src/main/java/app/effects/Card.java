package app.effects;

import ralrarex.android.pageflip.Card2;
import ralrarex.android.ui.Color2;
import ralrarex.android.ui.IApplication;
import ralrarex.android.util.ResourceStream;

/**
 * The side panel, GameScreen's second layer: it keeps the room beside the game view by its mode
 * (0 wide, 1 narrow, 2 none: the game view takes the whole screen) and draws nothing over it.
 */
public final class Card extends Card2
{
	private static Card instance;
	/**
	 * Draws the last touch as cross lines over the game view.
	 */
	public boolean debug;
	private int mode;

	private Card()
	{
		setScale(IApplication.getInstance().getScale());
		// While enabled, the outlines of the touch zones are drawn.
		enabled = false;
	}

	public static Card getInstance()
	{
		if (instance == null)
		{
			instance = new Card();
		}
		return instance;
	}

	/**
	 * The panel shows no images of system.dat.
	 */
	public static void loadImages(final ResourceStream in)
	{
	}

	public int getMode()
	{
		return mode;
	}

	public void setMode(final int mode)
	{
		this.mode = mode;
	}

	public int getState()
	{
		return mode;
	}

	/**
	 * Width, in pixels, that the panel covers of the game view.
	 */
	public int getSize()
	{
		return 0;
	}

	@Override
	public void render(final Color2 g)
	{
	}
}
