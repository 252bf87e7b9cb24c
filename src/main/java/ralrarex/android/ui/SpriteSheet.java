package ralrarex.android.ui;

import java.io.IOException;
import java.util.Vector;

import ralrarex.android.util.ResourceStream;

/**
 * Images and the sprites cut from them, loaded from one archive.
 *
 * Format: a ZIP archive holding the images as "0.png", "1.png", ... and the text file
 * "sprites.txt" (UTF-8). Its first line is "images N", the number of image slots (a missing
 * image leaves its slot null). Every further line is one part of a sprite frame, numbers split by
 * spaces or tabs:
 *
 *     sprite frame image sx sy w h dx dy
 *
 * the rectangle (sx, sy, w, h) of image "image" is drawn at (dx, dy) from the point the sprite is
 * drawn at. A frame may have several parts; sprites and frames run from 0 up to the largest
 * number named. Blank lines and lines starting with '#' are skipped.
 */
public class SpriteSheet
{
	public Gauge[] images = new Gauge[0];
	public Event[] sprites = new Event[0];

	/**
	 * Throws IllegalArgumentException when the data is no such archive.
	 */
	public final void load(final byte[] data)
	{
		final ResourceStream archive;
		try
		{
			archive = new ResourceStream(data);
		}
		catch (final IOException e)
		{
			throw new IllegalArgumentException(e);
		}
		try
		{
			final byte[] text = archive.readEntry("sprites.txt");
			final String[] lines = text == null ? new String[0] : new String(text, "UTF-8").split("\n");
			final Vector parts = new Vector();
			int spriteCount = 0;
			for (int i = 0; i < lines.length; i++)
			{
				final String line = lines[i].trim();
				if (line.length() == 0 || line.startsWith("#"))
				{
					continue;
				}
				final String[] words = line.split("\\s+");
				if (words[0].equals("images"))
				{
					images = new Gauge[Integer.parseInt(words[1])];
					continue;
				}
				final short[] part = new short[9];
				for (int n = 0; n < part.length; n++)
				{
					part[n] = Short.parseShort(words[n]);
				}
				parts.addElement(part);
				spriteCount = Math.max(spriteCount, part[0] + 1);
			}
			for (int i = 0; i < images.length; i++)
			{
				final byte[] png = archive.readEntry(i + ".png");
				if (png != null)
				{
					images[i] = Gauge.create(png);
				}
			}
			sprites = new Event[spriteCount];
			for (int s = 0; s < spriteCount; s++)
			{
				int frameCount = 1;
				for (int i = 0; i < parts.size(); i++)
				{
					final short[] part = (short[]) parts.elementAt(i);
					if (part[0] == s)
					{
						frameCount = Math.max(frameCount, part[1] + 1);
					}
				}
				final short[][] frames = new short[frameCount][];
				for (int f = 0; f < frameCount; f++)
				{
					final Vector frame = new Vector();
					for (int i = 0; i < parts.size(); i++)
					{
						final short[] part = (short[]) parts.elementAt(i);
						if (part[0] == s && part[1] == f)
						{
							frame.addElement(part);
						}
					}
					frames[f] = new short[frame.size() * 7];
					for (int i = 0; i < frame.size(); i++)
					{
						System.arraycopy((short[]) frame.elementAt(i), 2, frames[f], i * 7, 7);
					}
				}
				sprites[s] = new Event(frames);
			}
		}
		catch (final IOException e)
		{
			throw new IllegalArgumentException(e);
		}
		finally
		{
			archive.close();
		}
	}

	/**
	 * Draws the given frame of sprite i at (x, y).
	 */
	public final void drawIcon(final Color2 g, final float x, final float y, final int i, final int frame)
	{
		sprites[i].draw(g, x, y, images, frame);
	}

	public final void release()
	{
		for (int i = 0; i < images.length; i++)
		{
			if (images[i] != null)
			{
				images[i].dispose();
			}
		}
		images = new Gauge[0];
		sprites = new Event[0];
	}
}
