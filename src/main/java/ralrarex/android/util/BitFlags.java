/*
 * Static helpers over int flag words; when bit is a mask of several bits, has is true if any one
 * of them is set.
 */
package ralrarex.android.util;

/**
 * Bit tests on int flag words.
 */
public final class BitFlags
{
	private BitFlags()
	{
	}
	public static boolean has(final int flags, final int bit)
	{
		return (flags & bit) != 0;
	}
	public static int set(final int flags, final int bit)
	{
		return flags | bit;
	}
	public static int clear(final int flags, final int bit)
	{
		return flags & ~bit;
	}
}
