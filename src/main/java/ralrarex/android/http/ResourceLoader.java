package ralrarex.android.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import ralrarex.android.util.SaveCodec;

/**
 * Files that ship with the app, by name: the class-path resource /<name>.
 */
public final class ResourceLoader
{
	private ResourceLoader()
	{
	}
	/**
	 * The file's bytes, or null when there is no such file.
	 */
	public static byte[] open(final String name)
	{
		final InputStream in = ResourceLoader.class.getResourceAsStream("/" + name);
		if (in == null)
		{
			return null;
		}
		try
		{
			try
			{
				return SaveCodec.readAll(in);
			}
			finally
			{
				in.close();
			}
		}
		catch (final IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
}
