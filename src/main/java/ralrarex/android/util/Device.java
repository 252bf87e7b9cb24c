package ralrarex.android.util;

/**
 * Font quirks of the device. This host draws with the game's own font sheets and needs no shift.
 */
public final class Device
{
	private Device()
	{
	}
	public static boolean needsTextShift()
	{
		return false;
	}
	public static boolean usesSystemFont()
	{
		return false;
	}
}
