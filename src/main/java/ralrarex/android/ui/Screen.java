package ralrarex.android.ui;

/**
 * A screen shown over the game for a while (Main.setScreen). States 0 and 3 are idle.
 */
public class Screen
{
	protected int state;

	public final int getState()
	{
		return state;
	}
}
