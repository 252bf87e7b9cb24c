package ralrarex.android.ui;

/**
 * A bank of sounds loaded from one data block. Stand-in for the device's sound output: it keeps
 * the bank and which sound of it plays, and sends nothing to a speaker.
 */
public class SoundPlayer
{
	private byte[] bank;
	private int playing = -1;

	public final void load(final byte[] data)
	{
		bank = data;
	}

	public final void play(final int id)
	{
		playing = bank != null ? id : -1;
	}

	public final void release()
	{
		bank = null;
		playing = -1;
	}
}
