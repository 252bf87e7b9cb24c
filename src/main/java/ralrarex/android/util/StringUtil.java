package ralrarex.android.util;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public final class StringUtil
{
	private StringUtil()
	{
	}
	public static String[] split(final String s, final String separator)
	{
		return split(s, separator, false, false);
	}
	/**
	 * Splits at every separator. trim strips blanks around each part; skipEmpty drops the parts
	 * that are then empty, which are kept otherwise (an empty column keeps its place).
	 */
	public static String[] split(final String s, final String separator, final boolean trim, final boolean skipEmpty)
	{
		final ArrayList<String> parts = new ArrayList<String>();
		int start = 0;
		while (true)
		{
			final int end = s.indexOf(separator, start);
			String part = (end == -1) ? s.substring(start) : s.substring(start, end);
			if (trim)
			{
				part = part.trim();
			}
			if (!skipEmpty || (part.length() > 0))
			{
				parts.add(part);
			}
			if (end == -1)
			{
				break;
			}
			start = end + separator.length();
		}
		return parts.toArray(new String[parts.size()]);
	}
	public static int[] splitInts(final String s, final String separator)
	{
		final String[] parts = split(s, separator, true, false);
		final int[] values = new int[parts.length];
		for (int i = 0; i < values.length; i++)
		{
			values[i] = Integer.parseInt(parts[i]);
		}
		return values;
	}
	/**
	 * Puts the TAB-separated args into the template: "<0>" takes the first, "<1>" the second, and
	 * so on.
	 */
	public static String format(final String template, final String args)
	{
		if (args == null)
		{
			return template;
		}
		final String[] values = split(args, "\t");
		String result = template;
		for (int i = 0; i < values.length; i++)
		{
			result = replace(result, "<" + i + ">", values[i]);
		}
		return result;
	}
	public static String replace(final String s, final String target, final String replacement)
	{
		return s.replace(target, replacement);
	}
	/**
	 * The lines of a UTF-8 text entry, without line ends (LF or CRLF) and without blank lines;
	 * null when the archive has no such entry.
	 */
	public static String[] readLines(final ResourceStream archive, final String name)
	{
		final byte[] data = archive.readEntry(name);
		if (data == null)
		{
			return null;
		}
		final String[] lines = split(new String(data, StandardCharsets.UTF_8), "\n");
		final ArrayList<String> result = new ArrayList<String>();
		for (int i = 0; i < lines.length; i++)
		{
			String line = lines[i];
			if (line.endsWith("\r"))
			{
				line = line.substring(0, line.length() - 1);
			}
			if (line.length() > 0)
			{
				result.add(line);
			}
		}
		return result.toArray(new String[result.size()]);
	}
}
