package ralrarex.android.util;

import java.io.ByteArrayInputStream;

/**
 * Reads the int, long and String sections of a saved record (app.data.AppData.SaveRecord:
 * each section an int count and the values, then the byte blocks). A value the record does not
 * hold keeps its default.
 */
public final class SaveParser
{
	public int[] intValues;
	public long[] longValues;
	public String[] stringValues;

	/**
	 * The block and byte defaults are not needed: parse stops before the blocks.
	 */
	public SaveParser(final Object blocks, final int[] ints, final long[] longs, final String[] strings, final Object bytes)
	{
		intValues = ints.clone();
		longValues = longs.clone();
		stringValues = strings.clone();
	}
	public void parse(final byte[] data)
	{
		final ByteArrayInputStream in = new ByteArrayInputStream(data);
		int n = SaveCodec.readInt(in);
		for (int i = 0; i < n; i++)
		{
			final int v = SaveCodec.readInt(in);
			if (i < intValues.length)
			{
				intValues[i] = v;
			}
		}
		n = SaveCodec.readInt(in);
		for (int i = 0; i < n; i++)
		{
			final long v = SaveCodec.readLong(in);
			if (i < longValues.length)
			{
				longValues[i] = v;
			}
		}
		n = SaveCodec.readInt(in);
		for (int i = 0; i < n; i++)
		{
			final String v = SaveCodec.readString(in);
			if (i < stringValues.length)
			{
				stringValues[i] = v;
			}
		}
	}
}
