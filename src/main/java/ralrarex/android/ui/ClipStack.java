package ralrarex.android.ui;

import java.util.Vector;

/**
 * The areas that sheet sprites are drawn into, innermost last; Event.draw skips parts that lie
 * wholly outside the innermost one.
 */
public final class ClipStack
{
	private static final Vector areas = new Vector();

	private ClipStack()
	{
	}

	public static void push(final int x, final int y, final int w, final int h)
	{
		areas.addElement(new int[] { x, y, w, h });
	}

	public static void pop()
	{
		if (areas.size() > 0)
		{
			areas.removeElementAt(areas.size() - 1);
		}
	}

	static boolean isOutside(final float x, final float y, final int w, final int h)
	{
		if (areas.size() == 0)
		{
			return false;
		}
		final int[] a = (int[]) areas.lastElement();
		return x + w <= a[0] || y + h <= a[1] || x >= a[0] + a[2] || y >= a[1] + a[3];
	}
}
