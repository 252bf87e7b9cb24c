package ralrarex.android.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import ralrarex.android.ui.IApplication;
import ralrarex.android.util.SaveCodec;

/**
 * Numbered stores of numbered blocks. Store 0 holds the saves, store 1 the game data. Block j of
 * store i is the file store<i>/<j> in the app's private files; store 1's blocks ship with the
 * app as the class-path resources /store1/<j>, which a stored file replaces. A block that is
 * missing reads as null.
 */
public final class ResourceStore
{
	private static final ResourceStore[] stores = new ResourceStore[2];
	private final int id;

	private ResourceStore(final int id)
	{
		this.id = id;
	}
	public static ResourceStore open(final int id)
	{
		if (stores[id] == null)
		{
			stores[id] = new ResourceStore(id);
		}
		return stores[id];
	}
	public static byte[] read(final int id, final int block)
	{
		return open(id).get(block);
	}
	/**
	 * Stores a save received from the server as save slot 1 (block 1 of store 0).
	 */
	public static void importSave(final byte[] data)
	{
		open(0).set(1, data);
	}
	private File file(final int block)
	{
		return new File(new File(IApplication.getContext().getFilesDir(), "store" + id), String.valueOf(block));
	}
	/**
	 * The number of blocks stored, numbered from 0 without a gap.
	 */
	public int count()
	{
		int n = 0;
		while (file(n).exists())
		{
			n++;
		}
		return n;
	}
	public int size(final int block)
	{
		return (int)file(block).length();
	}
	public byte[] get(final int block)
	{
		final File f = file(block);
		if (!f.exists())
		{
			return id == 1 ? ResourceLoader.open("store1/" + block) : null;
		}
		try
		{
			final InputStream in = new FileInputStream(f);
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
	public void set(final int block, final byte[] data)
	{
		final File f = file(block);
		f.getParentFile().mkdirs();
		try
		{
			final FileOutputStream out = new FileOutputStream(f);
			try
			{
				out.write(data);
			}
			finally
			{
				out.close();
			}
		}
		catch (final IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
	/**
	 * Adds a block of n zero bytes after the last.
	 */
	public void allocate(final int n)
	{
		set(count(), new byte[n]);
	}
	/**
	 * Adds a block holding data after the last.
	 */
	public void write(final byte[] data)
	{
		set(count(), data);
	}
	/**
	 * Drops the last block, so that an interrupted download resumes at a whole file.
	 */
	public void skip()
	{
		file(count() - 1).delete();
	}
}
