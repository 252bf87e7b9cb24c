package ralrarex.android.graphics.math;

/**
 * Sines of angles in degrees.
 */
public final class SineTable
{
	private SineTable()
	{
	}

	public static float sin(final float degrees)
	{
		return (float) Math.sin(Math.toRadians(degrees));
	}
}
