package ralrarex.android.ui;

import android.graphics.Paint;

/**
 * The font of a drawing context: its size in layout units and the widths of strings drawn in it.
 * Size 0 stands for the default size.
 */
public class TextMetrics
{
	static final int DEFAULT_SIZE = 12;

	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int size;

	public TextMetrics()
	{
		setSize(0);
	}

	public final int stringWidth(final String s)
	{
		return (int) Math.ceil(paint.measureText(s));
	}

	public final int getSize()
	{
		return size;
	}

	public final void setSize(final int size)
	{
		this.size = size;
		paint.setTextSize(size == 0 ? DEFAULT_SIZE : size);
	}
}
