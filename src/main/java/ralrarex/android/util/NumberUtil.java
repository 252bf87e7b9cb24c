package ralrarex.android.util;

public final class NumberUtil
{
	private NumberUtil()
	{
	}
	/**
	 * a + b, held at Integer.MAX_VALUE / MIN_VALUE instead of wrapping.
	 */
	public static int clampedAdd(final int a, final int b)
	{
		final long sum = (long)a + b;
		return (int)Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, sum));
	}
}
