/*
 * Boots the game, runs its frame loop and handles any crash in it. runGame loads the softkey and
 * text tables from a resource, pushes a BootForm onto the FrameTimer stack and steps frames until
 * that stack empties. After each frame it counts down the idle frames that setScreen set, and
 * clears the screen when the count runs out. A throwable that escapes the loop is logged into save
 * data and reported in a message box. Depending on a key bit, it may then run a SaveForm before
 * the app exits.
 */
package net.pelratra.android.soccer_enL;

import app.data.AppData;
import app.effects.GameScreen;
import app.form.BootForm;
import app.form.FrameTimer;
import app.form.SaveForm;

import android.os.Bundle;

import ralrarex.android.http.ResourceStore;
import ralrarex.android.scene.SceneManager;
import ralrarex.android.ui.Canvas2;
import ralrarex.android.ui.Color2;
import ralrarex.android.ui.GameInterruptedException;
import ralrarex.android.ui.IApplication;
import ralrarex.android.ui.MessageBox;
import ralrarex.android.ui.Screen;
import ralrarex.android.ui.ViewManager;
import ralrarex.android.util.ArrayUtil;
import ralrarex.android.util.ResourceStream;
import ralrarex.android.util.StringUtil;

public class Main extends IApplication
{
	/**
	 * Screen shown over the game; runGame clears it after it has stayed in state 3 or 0 long
	 * enough.
	 */
	private static Screen currentScreen;
	/**
	 * Frames left before that clear; setScreen sets it to 20 and runGame counts it down.
	 */
	private static int idleFrames;

	public Main()
	{
		setInstance(this);
	}
	
	/**
	 * Every call restarts the 20-frame idle countdown. With no screen, the BGM channel plays at
	 * values[3] * 51; a screen silences it.
	 */
	public static void setScreen(final Screen screen)
	{
		final AppData appData = AppData.getInstance();
		final ViewManager viewManager = ViewManager.getInstance();
		{
			currentScreen = screen;
			idleFrames = 20;
			if (currentScreen == null)
			{
				// With values[3] of 5 this gives 5 * 51 = 255.
				viewManager.setVolume(0, appData.gameData.values[3] * 51);
			}
			else
			{
				viewManager.setVolume(0, 0);
			}
		}
	}
	
	// 更新メイン処理
	@Override
	protected final void runGame()
	{
		final AppData appData = AppData.getInstance();
		final Canvas2 canvas = Canvas2.getInstance();
		{
			canvas.setBackgroundColor(Color2.rgb(70, 28, 142));
		}
		{
			final FrameTimer frameTimer = FrameTimer.getInstance();
			canvas.setApplication(this);
			GameScreen.computeBounds();
			frameTimer.setInputState(appData.inputState);

			// データ読み込み
			{
				ResourceStream resourceStream = null;
				try
				{
					// Both tables come from one stream. An exception skips the rest of loading,
					// but boot still goes on, and finally closes the stream.
					resourceStream = new ResourceStream(ResourceStore.read(1, 6));
					// softkey.txt 読み込み
					{
						final String[] buf = StringUtil.readLines(resourceStream, "softkey.txt");
						// Each line becomes one row split on tabs; a null read leaves the table
						// unset.
						if (buf != null)
						{
							final String[][] result = new String[buf.length][];
							for (int i = 0; i < result.length; i++)
							{
								result[i] = StringUtil.split(buf[i], "\t", false, false);
							}
							ArrayUtil.setSoftkeyTable(result);
						}
					}
					// text.txt 読み込み
					{
						final String[] buf = StringUtil.readLines(resourceStream, "text.txt");
						if (buf != null)
						{
							final String[][] result = new String[buf.length][];
							for (int i = 0; i < result.length; i++)
							{
								result[i] = StringUtil.split(buf[i], "\t", false, false);
							}
							ArrayUtil.setTextTable(result);
						}
					}
				}
				catch (final Exception exception)
				{
				}
				finally
				{
					if (resourceStream != null)
					{
						resourceStream.close();
					}
				}
			}

			// BootForm is the only entry before the loop, which runs until the form stack is
			// empty.
			frameTimer.push(new BootForm());
			try
			{
				while (frameTimer.size() > 0)
				{
					// An interrupted frame is dropped, but the loop and the idle check still run.
					try
					{
						final int screenType = frameTimer.startFrame();
						final long time = System.currentTimeMillis();
						frameTimer.update();
						// Only update() is timed, so updateTime leaves out the wait for the frame.
						AppData.getInstance().stats.updateTime = (System.currentTimeMillis() - time);
						frameTimer.waitFrame(screenType);
					}
					catch (final GameInterruptedException e)
					{
					}
					
					if ((currentScreen != null) && ((currentScreen.getState() == 3) || (currentScreen.getState() == 0)))
					{
						// This is a post-decrement, so starting from 20 the check sees 20 down to
						// 1 without firing. It clears the screen on the 21st qualifying frame.
						if ((idleFrames--) <= 0)
						{
							setScreen((Screen)null);
						}
					}
				}
			}
			catch (final Throwable e)
			{
				boolean isRebooting = false;
				// The crash log is written and saved only when saveState is non-null; both
				// branches show the same message.
				if (appData.saveState != null)
				{
					String frameData = "";
					for (int i = 0; i < frameTimer.size(); i++)
					{
						frameData += frameTimer.sceneAt(i) + "\n";
					}
					// Appends the error and the scene stack, one scene per line, then keeps only
					// the last 1024 characters.
					appData.gameData.texts[10] += e.toString() + ":" + frameData;
					if (appData.gameData.texts[10].length() > 1024)
					{
						appData.gameData.texts[10] = appData.gameData.texts[10].substring(appData.gameData.texts[10].length() - 1024);
					}
					try
					{
						appData.save();
					}
					catch (final Exception exception)
					{
					}
					final MessageBox messageBox = new MessageBox(0, "ｴﾗｰ");
					messageBox.setMessage("エラーが発生しました。" + "");
					messageBox.show();
					// The key bit is read after the message box is shown. When it is set, the
					// stack is rebuilt with only a SaveForm.
					isRebooting = (canvas.getKeyState() & 0x800) != 0;
				}
				else
				{
					final MessageBox messageBox = new MessageBox(0, "ｴﾗｰ");
					messageBox.setMessage("エラーが発生しました。" + "");
					messageBox.show();
					isRebooting = (canvas.getKeyState() & 0x800) != 0;
				}
				
				if (isRebooting)
				{
					frameTimer.clear();
					frameTimer.push(new SaveForm(e));
					// No startFrame or waitFrame here, and exceptions are ignored; the loop runs
					// until SaveForm empties the stack.
					while (frameTimer.size() > 0)
					{
						try
						{
							frameTimer.update();
						}
						catch (final Exception exception)
						{
						}
					}
				}
			}
		}
		
		// Reached after both a normal end and error handling.
		this.exitApp();
	}
	
	@Override
	public final void stopGame()
	{
		FrameTimer.getInstance().stop();
	}
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	@Override
	public final SceneManager getGameLoop()
	{
		return FrameTimer.getInstance();
	}
}
