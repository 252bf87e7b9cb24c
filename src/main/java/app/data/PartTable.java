package app.data;

/**
 * Figure parts by id (null where an id has no part) and the motions the parts play, as
 * AppData.faceTable and bodyTable. The figures are drawn as plain shapes (app.game.Unit.draw), so
 * every id in the table's range holds a plain entry, its number.
 */
public final class PartTable
{
	public final Object[] entries;
	public final Motion[] motions;

	/**
	 * Parts first .. first + count - 1; motionCount motions of frames frames each.
	 */
	public PartTable(int first, int count, int motionCount, int frames)
	{
		entries = new Object[first + count];
		for (int i = first; i < entries.length; i++)
		{
			entries[i] = Integer.valueOf(i - first);
		}
		motions = new Motion[motionCount];
		for (int i = 0; i < motions.length; i++)
		{
			motions[i] = new Motion(frames);
		}
	}

	public static final class Motion
	{
		private final int frames;

		public Motion(int frames)
		{
			this.frames = frames;
		}

		public int frameCount()
		{
			return frames;
		}
	}
}
