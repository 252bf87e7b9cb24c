package ralrarex.android.util;

import java.util.HashMap;

/**
 * The text tables (text.txt and softkey.txt, rows "key TAB text") and the layout and locale
 * flags of this build. Every flag but isFullLayout is off: the plain 240x240 layout, whose data files have the
 * base column counts.
 */
public final class ArrayUtil
{
	private static HashMap<String, String> texts = new HashMap<String, String>();

	private ArrayUtil()
	{
	}
	public static void setTextTable(final String[][] table)
	{
		putAll(table);
	}
	public static void setSoftkeyTable(final String[][] table)
	{
		putAll(table);
	}
	private static void putAll(final String[][] table)
	{
		for (int i = 0; i < table.length; i++)
		{
			if (table[i].length >= 2)
			{
				texts.put(table[i][0], table[i][1]);
			}
		}
	}
	/**
	 * The text the tables give for key, or key itself when they have none.
	 */
	public static String localize(final String key)
	{
		final String text = texts.get(key);
		return (text != null) ? text : key;
	}
	public static boolean isCompact()
	{
		return false;
	}
	public static boolean isCompactLayout()
	{
		return false;
	}
	public static boolean isWideScreen()
	{
		return false;
	}
	public static boolean isPrimaryLayout()
	{
		return false;
	}
	public static boolean isDefaultLayout()
	{
		return false;
	}
	public static boolean isNativeLayout()
	{
		return false;
	}
	/**
	 * The English layout: every build that is not Japanese.
	 */
	public static boolean isFullLayout()
	{
		return !isJapanese();
	}
	public static boolean isTablet()
	{
		return false;
	}
	public static boolean isFontScalable()
	{
		return false;
	}
	public static boolean needsPadding()
	{
		return false;
	}
	public static boolean hasTwoNameColumns()
	{
		return false;
	}
	public static boolean omitsSpaces()
	{
		return false;
	}
	public static boolean isJapanese()
	{
		return false;
	}
	public static boolean isForeignLocale()
	{
		return false;
	}
	public static boolean isLocalized()
	{
		return false;
	}
	public static boolean isEnabled()
	{
		return false;
	}
}
