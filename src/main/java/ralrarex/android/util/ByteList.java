package ralrarex.android.util;

import java.util.ArrayList;

/**
 * A list of objects (scenes, byte chunks, touch points).
 */
public final class ByteList extends ArrayList<Object>
{
	public void insert(final Object o, final int index)
	{
		add(index, o);
	}
	public Object first()
	{
		return get(0);
	}
	public Object last()
	{
		return get(size() - 1);
	}
}
