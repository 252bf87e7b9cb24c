package ralrarex.android.pageflip;

/**
 * Gives the time, in milliseconds, that an effect counts from.
 */
public interface TimeSource
{
	long getTime();
}
