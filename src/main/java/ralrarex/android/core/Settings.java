package ralrarex.android.core;

/**
 * Settings of the running app.
 */
public final class Settings
{
	/**
	 * All sound off; key bit 2 toggles it on the boot screen.
	 */
	public static boolean muted;

	private Settings()
	{
	}

	/**
	 * Whether this build is the cat-themed edition, which lays out some menus its own way; this
	 * package is the standard edition.
	 */
	public static boolean isNeko()
	{
		return false;
	}
}
