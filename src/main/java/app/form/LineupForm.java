/*
 * Shows a scrolling three-row list of link entries read from the "lineup.dat" archive, with an
 * animated cursor and scrollbar. load reads the window and parts images, parses one TableRow per
 * text line and loads each distinct entry image once, and destroy disposes the images. execute
 * moves the cursor with wrap-around, keeps it inside the visible window and opens the selected
 * entry's URL on confirm, or finishes when AppData reports availability. draw2 renders everything
 * at 240/320 of the current scale and adds a confirmation overlay while mode is 1. The image
 * arrays and entries are static, so they are shared by every instance.
 */
package app.form;

import app.data.AppData;
import app.effects.GaugeBar;
import ralrarex.android.pageflip.SpriteSource;
import ralrarex.android.http.ResourceLoader;
import ralrarex.android.ui.Canvas2;
import ralrarex.android.ui.Gauge;
import ralrarex.android.ui.Color2;
import ralrarex.android.ui.TextMetrics;
import ralrarex.android.ui.TextBox;
import ralrarex.android.util.ArrayUtil;
import ralrarex.android.util.ResourceStream;
import ralrarex.android.util.StringUtil;

public final class LineupForm extends BaseForm
{
	private static String[] imageFiles = {"lineup_window.png", "lineup_parts.png"};
	// reference widths the source coordinates are given in
	private static int[] imageSizes =
	{ 320, 512 };
	/**
	 * Index 0 is the window background and index 1 the parts sheet, loaded in the order of
	 * imageFiles.
	 */
	private static Gauge[] windowImages;
	/**
	 * Indexed by TableRow.imageId; slots that no entry uses stay null.
	 */
	private static Gauge[] partImages;
	private static TableRow[] lineupEntries;
	// choice label indices passed to setStatus
	private static final int[][] layouts =
	{ {0,2},{0,2} };
	/**
	 * 0 means the list is being browsed; 1 means the confirmation overlay is drawn and input goes
	 * to it.
	 */
	private int mode;
	private int cursor;
	private int scrollOffset; // first visible row
	private int animTick; // animation frame (0-19)
	private int frameTick; // frame counter
	private boolean ready;
	/**
	 * Shared result buffer of layoutScrollbar, overwritten on every call.
	 */
	private static int[] panelRect = new int[2];

	public LineupForm ()
	{
		super (1);
	}

	// Draws at the given size; the source rectangle is scaled to the loaded image.
	private static void drawScaledImage (Color2 graphics, int imageIdx, int dstX, int dstY,
			int srcX, int srcY, int srcW, int srcH)
	{
		// The scale is the loaded width over the reference width, so a parts sheet loaded at 1024
		// pixels against 512 doubles the source point (1,145) to (2,290). The +0.1 guards against
		// results landing just under an integer before truncation. The destination keeps the
		// unscaled srcW x srcH size.
		double scale = windowImages[imageIdx].getWidth () / (double) imageSizes[imageIdx];
		graphics.drawImage (windowImages[imageIdx], dstX, dstY, srcW, srcH,
				(int) (srcX * scale + 0.1), (int) (srcY * scale + 0.1),
				(int) (srcW * scale + 0.1), (int) (srcH * scale + 0.1));
	}

	// Draws a part of the parts image stretched to dstW x dstH.
	private static void drawScaledPart (Color2 graphics, int dstX, int dstY, int dstW, int dstH,
			int srcX, int srcY, int srcW, int srcH)
	{
		// Always samples the parts sheet, windowImages[1], with the same scaling as
		// drawScaledImage.
		double scale = windowImages[1].getWidth () / (double) imageSizes[1];
		graphics.drawImage (windowImages[1], dstX, dstY, dstW, dstH,
				(int) (srcX * scale + 0.1), (int) (srcY * scale + 0.1),
				(int) (srcW * scale + 0.1), (int) (srcH * scale + 0.1));
	}

	// Draws a scrollbar of the given height at x; returns {barY, barHeight},
	// or null if the bar has no height.
	public static int[] layoutScrollbar (Color2 graphics, int x, int top, int height,
			int position, int count, int visible, boolean highlighted)
	{
		if (count < visible - 1)
			count = visible - 1;
		if (count < 0)
			count = 0;
		int scrollY = top + position * height / (count + 1);
		count++;
		int scrollH = visible * height / count;
		// The bar is cut off at the track's end, so a position near the bottom cannot draw past
		// top+height.
		if (scrollY + scrollH > top + height)
			scrollH = top + height - scrollY;
		if (scrollH <= 0)
			return null;
		int yOff = highlighted ? 46 : 0;
		drawScaledImage (graphics, 1, x - 2, scrollY, 1, yOff + 145, 12, 2);
		drawScaledPart (graphics, x - 2, scrollY + 1, 12, scrollH - 2, 1, yOff + 146, 12, 43);
		drawScaledImage (graphics, 1, x - 2, scrollY + scrollH - 2, 1, yOff + 188, 12, 2);
		panelRect[0] = scrollY;
		panelRect[1] = scrollH;
		return panelRect;
	}

	@Override
	public boolean load ()
	{
		super.load ();
		// Any read failure makes load return false without marking the form ready. The stream is
		// closed in finally in every case.
		ResourceStream stream = null;
		try
		{
			stream = new ResourceStream (ResourceLoader.open ("lineup.dat"));
			windowImages = new Gauge[imageFiles.length];
			for (int i = 0; i < windowImages.length; i++)
			{
				windowImages[i] = Gauge.create (stream.readEntry (imageFiles[i]));
			}
			byte[] data = stream.readEntry ("lineup.txt");
			String text = new String (data).trim ();
			String[] lines = StringUtil.split (text, "\n");
			lineupEntries = new TableRow[lines.length];
			for (int i = 0; i < lines.length; i++)
			{
				lineupEntries[i] = new TableRow (lines[i]);
			}
			// Finds the largest image id so partImages can be sized to hold it; ids are used
			// directly as array indices.
			int maxImageId = 0;
			for (int i = 0; i < lineupEntries.length; i++)
			{
				if (lineupEntries[i].imageId >= maxImageId)
				{
					maxImageId = lineupEntries[i].imageId;
				}
			}
			partImages = new Gauge[maxImageId + 1];
			for (int i = 0; i < lineupEntries.length; i++)
			{
				TableRow entry = lineupEntries[i];
				// Entries sharing an imageId reuse the same loaded image, read from the archive
				// entry "<id>.png".
				if (partImages[entry.imageId] == null)
				{
					partImages[entry.imageId] = Gauge.create (stream.readEntry ((new StringBuilder ())
							.append (entry.imageId).append (".png").toString ()));
				}
			}
		}
		catch (Exception ignored)
		{
			return false;
		}
		finally
		{
			if (stream != null)
			{
				stream.close ();
			}
		}
		// Reached only after everything has loaded, so a failed load leaves ready false and the
		// old cursor state untouched.
		this.cursor = 0;
		this.scrollOffset = 0;
		this.animTick = 0;
		this.frameTick = 0;
		this.ready = true;
		resetSelection ();
		return true;
	}

	/**
	 * Puts the status labels for layout 0 on the menu and returns to browsing mode.
	 */
	private void resetSelection ()
	{
		int[] selection = layouts[0];
		if (selection != null)
		{
			setStatus (
					AppData.choiceLabels[selection[0]],
					AppData.choiceLabels[selection[1]]);
		}
		this.mode = 0;
	}

	/**
	 * The cursor and scroll offset are kept in this form under the 131072 and 262144 selectors,
	 * not in the effect manager. Other selectors go to BaseForm with their low bits dropped.
	 */
	@Override
	public int getValue (int flags, int id)
	{
		int type = flags & 0xFFFF0000;
		int result;
		switch (type)
		{
		case 131072:
		{
			result = this.cursor;
			break;
		}
		case 262144:
		{
			result = this.scrollOffset;
			break;
		}
		default:
		{
			return super.getValue (type, id);
		}
		}
		return result;
	}

	@Override
	public void setValue (int flags, int value)
	{
		int type = flags & 0xFFFF0000;
		switch (type)
		{
		case 131072:
		{
			this.cursor = value;
			break;
		}
		case 262144:
		{
			this.scrollOffset = value;
			break;
		}
		default:
		{
			super.setValue (type, value);
			break;
		}
		}
	}

	@Override
	public boolean execute ()
	{
		// animTick cycles 0-19, so animTick/10 flips between 0 and 1 every 10 frames and selects
		// the two animation frames used in draw2.
		this.animTick = (this.animTick + 1) % 20;
		this.frameTick = (this.frameTick + 1) % Integer.MAX_VALUE;
		if (this.mode == 0)
		{
			int count = lineupEntries.length;
			if (count > 0)
			{
				if (this.screen.isRepeated (131072))
				{
					// Up and down wrap around: with 5 entries, going up from 0 gives 4.
					this.cursor = (this.cursor - 1 + count) % count;
				}
				else if (this.screen.isRepeated (524288))
				{
					this.cursor = (this.cursor + 1) % count;
				}
				int selected = this.cursor;
				if (count > 0)
				{
					// Keeps the cursor inside a window of 3 rows. With 5 entries, moving from 2 to
					// 3 at offset 0 sets the offset to 1, and wrapping up to 4 sets it to 2.
					if (selected >= this.scrollOffset + 3)
					{
						this.scrollOffset = selected - 2;
					}
					if (selected < this.scrollOffset)
					{
						this.scrollOffset = selected;
					}
					// Lowers the offset until 3 rows fit or the offset is 0, so the last rows are
					// never left blank while earlier entries exist.
					while (this.scrollOffset > 0 && count < this.scrollOffset + 3)
					{
						this.scrollOffset--;
					}
				}
			}
			TableRow entry = lineupEntries[this.cursor];
			// When confirm is not pressed, or the entry has no link type, the form finishes as
			// soon as AppData reports availability 2. Link types 1 and 2 open the entry's URL in
			// the same way.
			if (!this.screen.isPressed (1048576) || entry.linkType == 0)
			{
				if (AppData.isAvailable (2))
				{
					return finish ();
				}
			}
			else if (entry.linkType == 1)
			{
				Canvas2.openUrl (entry.url);
				return true;
			}
			else if (entry.linkType == 2)
			{
				Canvas2.openUrl (entry.url);
				return true;
			}
		}
		else if (this.mode == 1)
		{
			// While the overlay is up, confirm closes it and opens the entry's URL; availability 2
			// alone only closes it.
			if (this.screen.isPressed (1048576))
			{
				resetSelection ();
				TableRow entry = lineupEntries[this.cursor];
				if (entry.linkType == 1)
				{
					Canvas2.openUrl (entry.url);
					return true;
				}
				else if (entry.linkType == 2)
				{
					Canvas2.openUrl (entry.url);
					return true;
				}
			}
			else if (AppData.isAvailable (2))
			{
				resetSelection ();
			}
		}
		this.menu.markDirty ();
		return true;
	}

	@Override
	public boolean checkReady ()
	{
		return true;
	}

	@Override
	public boolean destroy ()
	{
		// Images are disposed in reverse and the static arrays set to null; lineupEntries is kept.
		for (int i = windowImages.length - 1; i >= 0; i--)
		{
			if (windowImages[i] != null)
			{
				windowImages[i].dispose ();
			}
			windowImages[i] = null;
		}
		windowImages = null;
		for (int i = partImages.length - 1; i >= 0; i--)
		{
			if (partImages[i] != null)
			{
				partImages[i].dispose ();
			}
			partImages[i] = null;
		}
		partImages = null;
		return true;
	}

	/**
	 * Font size and scale are saved and restored in finally, so drawing errors do not leak a 3/4
	 * scale to later scenes.
	 */
	@Override
	public final void draw2 (Color2 graphics)
	{
		int savedSize = graphics.getFont ().getSize ();
		int savedScale = graphics.getScale ();
		GaugeBar listener = GaugeBar.getInstance ();
		listener.getFillPercent ();
		listener.getSecondPercent ();
		graphics.save ();
		int savedFrame = graphics.getScale ();
		graphics.setScale (savedFrame * 240 / 320);
		try
		{
			TextMetrics metrics = graphics.getFont ();
			drawScaledImage (graphics, 0, 0, 0, 0, 0, 320, 320);
			metrics.setSize (16);
			graphics.setColor (27, 158, 250);
			graphics.drawString ("\u30b5\u30f3\u30d7\u30eb\u901a\u4fe1", 160.0f, 14.0f, 2);
			metrics.setSize (0);
			graphics.setColor (255, 255, 255);
			// Draws 3 rows starting at scrollOffset, 73 pixels apart. Rows past the end of the
			// list are skipped, so short lists leave blank slots.
			for (int row = 0, idx = this.scrollOffset; row < 3; row++, idx++)
			{
				if (idx >= lineupEntries.length)
					continue;
				TableRow entry = lineupEntries[idx];
				// The selected row uses the highlighted strip plus two markers whose source x
				// moves by one frame width as animTick/10 flips.
				if (idx == this.cursor)
				{
					drawScaledImage (graphics, 1, 33, row * 73 + 123 - 70, 1, 1, 254, 70);
					drawScaledImage (graphics, 1, 110, row * 73 + 170 - 70,
							299 + this.animTick / 10 * 21, 26, 20, 22);
					drawScaledImage (graphics, 1, 252, row * 73 + 168 - 70,
							280 + this.animTick / 10 * 30, 1, 29, 24);
				}
				else
				{
					drawScaledImage (graphics, 1, 33, row * 73 + 123 - 70, 1, 74, 254, 70);
				}
				// Registers a touch area for the row with id 0x20000|idx. Flag 64 is set while the
				// overlay is shown.
				SpriteSource area = new SpriteSource ().setMargins (120, -10, 3, 3);
				if (this.mode != 0)
				{
					area.flags = 64;
				}
				GaugeBar.newSprite (graphics, 11, 33, row * 73 + 123 - 70, 254, 70,
						0x20000 | idx, area);
				int partIdx = entry.imageId;
				graphics.drawImage (partImages[partIdx], 42.0f, row * 73 + 123 + 8 - 70);
				ArrayUtil.isCompact ();
				// Title text uses its own spacing of 55 scaled by 1.34, so row 1 gets y =
				// (55+55+80-80)*1.34, truncated to 147.
				int lineLabel = (int) ((row * 55 + 123 + 12 - 80) * 1.34);
				TextBox.drawWrapped (graphics, entry.title, 117.0f, lineLabel, 156.0f, 30.0f,
						Color2.rgb (255, 255, 255), 34);
			}
			// The scrollbar sprite gets the entry count, 3 visible rows and the 131072 selector,
			// tying it to the cursor value that getValue exposes.
			SpriteSource scrollArea = SpriteSource.fromValues (new int[]
					{ lineupEntries.length, 3, 131072 });
			if (this.mode != 0)
			{
				scrollArea.flags = 64;
			}
			GaugeBar.newSprite (graphics, 15, 293, 52, 8, 218, 262144, scrollArea);
			TableRow selectedEntry = lineupEntries[this.cursor];
			graphics.setColor (255, 255, 255);
			metrics.setSize (14);
			// The hint line below the list depends on the selected entry's link type; other types
			// show no hint.
			if (selectedEntry.linkType == 1)
			{
				graphics.drawString ("\u30b5\u30f3\u30d7\u30eb\u5e83\u5834\u306b\u98db\u3073\u307e\u3059", 160.0f, 291.0f, 2);
			}
			else if (selectedEntry.linkType == 2)
			{
				graphics.drawString ("\u30a2\u30d7\u30ea\u7d39\u4ecb\u30da\u30fc\u30b8\u306b\u98db\u3073\u307e\u3059", 160.0f, 291.0f, 2);
			}
			drawScaledImage (graphics, 1, 13, 290, 341 + this.animTick / 10 * 40, 1, 38, 30);
			drawScaledImage (graphics, 1, 272, 290, 420 + this.animTick / 10 * 36, 1, 35, 30);
			if (this.mode == 1)
			{
				drawScaledPart (graphics, 0, 103, 320, 128, 258, 2, 20, 128);
				drawScaledImage (graphics, 1, 96, 193, 147, 175, 127, 28);
				GaugeBar.newPanel (graphics);
				if (!this.listener.isBusy ())
				{
					// Over 32 frames the pulse grows from 0 to 30 pixels while alpha falls from
					// 192 to 12, so the button glow expands and fades. It is drawn only while the
					// listener is not busy.
					int pulse = 2 * (this.frameTick / 2 % 16);
					int alpha = 192 - 12 * (this.frameTick / 2 % 16);
					if (alpha < 0)
						alpha = 0;
					graphics.setBlend (1, alpha, 255 - alpha);
					drawScaledPart (graphics, 96 - pulse / 2, 263 - pulse / 4 - 70, pulse + 127, pulse / 2 + 28, 147, 175, 127, 28);
					// Resets blending to normal so later drawing is not tinted.
					graphics.setBlend (0, 255, 0);
				}
				metrics.setSize (16);
				graphics.setColor (255, 255, 255);
				if (selectedEntry.linkType == 1)
				{
					graphics.drawString ("\u30b5\u30f3\u30d7\u30eb\u5e83\u5834\u3078\u63a5\u7d9a\u3057\u307e\u3059", 160.0f, 142.0f, 2);
				}
				else
				{
					graphics.drawString ("\u30a2\u30d7\u30ea\u7d39\u4ecb\u30da\u30fc\u30b8\u3078\u63a5\u7d9a\u3057\u307e\u3059", 160.0f, 142.0f, 2);
				}
				graphics.drawString ("\u30b5\u30a4\u30c8\u3078\u884c\u304f", 160.0f, 199.0f, 2);
				drawScaledImage (graphics, 1, 8, 194, 280 + this.animTick / 10 * 32, 49, 31, 32);
				drawScaledImage (graphics, 1, 280, 194, 376 - this.animTick / 10 * 32, 49, 31, 32);
			}
		}
		finally
		{
			graphics.getFont ().setSize (savedSize);
			graphics.setScale (savedScale);
			graphics.restore ();
		}
	}

	@Override
	public final String toString ()
	{
		// Shows the current mode for debugging.
		return "LineupForm:" + this.mode;
	}
}
