/*
 * Unpacks a ZIP image held in a byte array, once and entirely in the constructor, into a map from
 * entry name to bytes; readEntry and open then answer from that map without reading the archive
 * again. Directory entries are skipped. close empties the map, so every later lookup misses.
 */
package ralrarex.android.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * A named-entry archive held in memory: a plain ZIP file.
 */
public final class ResourceStream
{
	private HashMap<String, byte[]> entries = new HashMap<String, byte[]>();

	public ResourceStream(final byte[] data) throws IOException
	{
		final ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data));
		try
		{
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null)
			{
				if (!entry.isDirectory())
				{
					final ByteArrayOutputStream out = new ByteArrayOutputStream();
					final byte[] buf = new byte[4096];
					int n;
					while ((n = zip.read(buf)) > 0)
					{
						out.write(buf, 0, n);
					}
					// A later entry with the same name replaces the earlier one's bytes.
					entries.put(entry.getName(), out.toByteArray());
				}
			}
		}
		finally
		{
			zip.close();
		}
	}
	/**
	 * The entry's bytes, or null when the archive has no such entry.
	 */
	public byte[] readEntry(final String name)
	{
		return entries.get(name);
	}
	public InputStream open(final String name) throws IOException
	{
		final byte[] data = readEntry(name);
		if (data == null)
		{
			// Unlike readEntry, a missing name is an error here rather than a null.
			throw new FileNotFoundException(name);
		}
		return new ByteArrayInputStream(data);
	}
	public void close()
	{
		entries.clear();
	}
}
