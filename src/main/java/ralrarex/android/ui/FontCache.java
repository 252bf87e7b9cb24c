package ralrarex.android.ui;

/**
 * The glyph and frame sheet of the UI (store 1, block 8), a SpriteSheet archive.
 */
public class FontCache extends SpriteSheet
{
	public final void dispose()
	{
		release();
	}
}
