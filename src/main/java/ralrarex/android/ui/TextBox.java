package ralrarex.android.ui;

import java.util.Vector;

/**
 * A box of text wrapped to its width, in lines one and a half font sizes apart. Align takes the
 * text anchors of Color2 (2 centre, 4 right, 32 middle). Once tick is called, the box types its
 * text out, one character per tick, a page of the lines it shows at once at a time.
 */
public class TextBox
{
	private static final TextMetrics METRICS = new TextMetrics();

	private float x;
	private float y;
	private float width;
	private float height;
	private int color;
	private int align;
	private int margin;
	private int lineCount;
	private String text = "";
	private String[] lines;
	private boolean typing;
	private int shown;

	public TextBox()
	{
		prepare();
	}

	/**
	 * Puts the style back to the plain one: black, left aligned, no margin.
	 */
	public final void prepare()
	{
		color = Color2.rgb(0, 0, 0);
		align = 0;
		margin = 0;
		lineCount = 0;
		lines = null;
	}

	public final void setSize(final float width, final float height)
	{
		this.width = width;
		this.height = height;
		lines = null;
	}

	public final void setPosition(final float x, final float y)
	{
		this.x = x;
		this.y = y;
	}

	public final void setText(final String text)
	{
		this.text = text == null ? "" : text;
		shown = 0;
		lines = null;
	}

	public final void setColor(final int color)
	{
		this.color = color;
	}

	public final void setAlign(final int align)
	{
		this.align = align;
	}

	public final void setCentered()
	{
		align = 2 | 32;
	}

	public final void setPadding(final int margin)
	{
		this.margin = margin;
		lines = null;
	}

	/**
	 * The most lines drawn at once; 0 draws as many as the height holds.
	 */
	public final void setLineCount(final int lineCount)
	{
		this.lineCount = lineCount;
	}

	private static int lineHeight()
	{
		return (int) (METRICS.paint.getTextSize() * 3 / 2);
	}

	/**
	 * Breaks the text into lines at '\n' or "<br>" and wherever the next character would pass the
	 * width.
	 */
	public final void layout()
	{
		lines = wrap(text, width > 0 ? width - 2 * margin : 0);
	}

	private static String[] wrap(final String text, final float width)
	{
		final Vector result = new Vector();
		final String[] paragraphs = text.split("\n|<br>", -1);
		for (int p = 0; p < paragraphs.length; p++)
		{
			final String s = paragraphs[p];
			int start = 0;
			for (int end = 1; end <= s.length(); end++)
			{
				if (width > 0 && end - start > 1 && METRICS.paint.measureText(s, start, end) > width)
				{
					result.addElement(s.substring(start, end - 1));
					start = end - 1;
				}
			}
			result.addElement(s.substring(start));
		}
		final String[] array = new String[result.size()];
		result.copyInto(array);
		return array;
	}

	/**
	 * The lines shown at once: the line count, else as many as the height holds, else all.
	 */
	private int rows()
	{
		if (lines == null)
		{
			layout();
		}
		return lineCount > 0 ? lineCount : height > 0 ? Math.max(1, Math.round(height / lineHeight())) : lines.length;
	}

	/**
	 * The characters of the first n lines.
	 */
	private int chars(final int n)
	{
		if (lines == null)
		{
			layout();
		}
		int sum = 0;
		for (int i = 0; i < n && i < lines.length; i++)
		{
			sum += lines[i].length();
		}
		return sum;
	}

	/**
	 * The characters up to the end of the page being typed: pages are rows() lines each.
	 */
	private int pageEnd()
	{
		int end = rows();
		while (end < lines.length && chars(end) < shown)
		{
			end += rows();
		}
		return chars(end);
	}

	public final int getHeight()
	{
		if (lines == null)
		{
			layout();
		}
		return lines.length * lineHeight() + 2 * margin;
	}

	public final void draw(final Color2 g, final float x, final float y)
	{
		draw(g, x, y, 0);
	}

	/**
	 * Draws the text at (x, y) plus the box's position, from the line at the given pixel offset
	 * into the text on.
	 */
	public final void draw(final Color2 g, final float x, final float y, final int offset)
	{
		if (lines == null)
		{
			layout();
		}
		final int lh = lineHeight();
		int first = offset / lh;
		while (typing && first + rows() < lines.length && shown > chars(first + rows()))
		{
			first += rows();
		}
		final int count = Math.min(lines.length - first, rows());
		final float inner = width - 2 * margin;
		final float left = x + this.x + margin;
		float top = y + this.y + margin;
		if ((align & 32) != 0 && height > 0)
		{
			top += (height - 2 * margin - count * lh) / 2;
		}
		int left2 = typing ? shown : Integer.MAX_VALUE;
		for (int i = 0; i < first && i < lines.length; i++)
		{
			left2 -= lines[i].length();
		}
		g.setColor(color);
		for (int i = 0; i < count && left2 > 0; i++)
		{
			String line = lines[first + i];
			if (line.length() > left2)
			{
				line = line.substring(0, left2);
			}
			left2 -= line.length();
			if ((align & 2) != 0)
			{
				g.drawString(line, left + inner / 2, top + i * lh, 2);
			}
			else if ((align & 4) != 0)
			{
				g.drawString(line, width > 0 ? left + inner : left, top + i * lh, 4);
			}
			else
			{
				g.drawString(line, left, top + i * lh);
			}
		}
	}

	/**
	 * Types one more character, up to the end of the page being typed.
	 */
	public final void tick()
	{
		typing = true;
		if (shown < pageEnd())
		{
			shown++;
		}
	}

	public final boolean isComplete()
	{
		return !typing || shown >= chars(Integer.MAX_VALUE);
	}

	/**
	 * Shows the rest of the page being typed; on a page shown whole, goes on to type the next.
	 */
	public final void showAll()
	{
		shown = shown < pageEnd() ? pageEnd() : shown + 1;
	}

	/**
	 * Draws the string wrapped to the width w inside the box (x, y, w, h) in the colour, anchored
	 * as the box's align.
	 */
	public static void drawWrapped(final Color2 g, final String s, final float x, final float y, final float w, final float h, final int color, final int anchor)
	{
		final TextBox box = new TextBox();
		box.setSize(w, h);
		box.setColor(color);
		box.setAlign(anchor);
		box.setText(s);
		box.draw(g, x, y);
	}
}
