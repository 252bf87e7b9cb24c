package ralrarex.android.ui;

/**
 * The audio mixer: a volume of 0 to 255 and a mute switch per channel (0 music, 1 sound
 * effects). Changes take effect on apply; while paused every channel is silent. Stand-in for the
 * device's mixer: this host sends no sound to a device.
 */
public class ViewManager
{
	private static final ViewManager instance = new ViewManager();

	private final int[] volumes = { 255, 255 };
	private final boolean[] muted = new boolean[2];
	private final int[] levels = { 255, 255 };
	private boolean paused;

	public static ViewManager getInstance()
	{
		return instance;
	}

	public final void setVolume(final int channel, final int volume)
	{
		volumes[channel] = volume;
	}

	public final void setMute(final int channel, final boolean mute)
	{
		muted[channel] = mute;
	}

	public final synchronized void apply()
	{
		for (int i = 0; i < levels.length; i++)
		{
			levels[i] = muted[i] ? 0 : volumes[i];
		}
	}

	/**
	 * Applies the volumes again after the device's volume was changed.
	 */
	public final void updateVolume()
	{
		apply();
	}

	public final synchronized void pause()
	{
		paused = true;
	}

	public final synchronized void resume()
	{
		paused = false;
	}
}
