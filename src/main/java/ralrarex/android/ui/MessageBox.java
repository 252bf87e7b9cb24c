package ralrarex.android.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A message dialog shown from the game thread, which waits until it is answered. Types: 0 notice
 * and 2 error with one button, 3 yes/no. show returns 4 for yes or the one button, 8 for no.
 */
public class MessageBox
{
	private static final int YES = 4;
	private static final int NO = 8;

	private final int type;
	private final String title;
	private String message = "";
	private int result;

	public MessageBox(final int type, final String title)
	{
		this.type = type;
		this.title = title;
	}

	public final void setMessage(final String message)
	{
		this.message = message;
	}

	/**
	 * Posts the dialog to the UI thread and blocks until it is answered, or the app ends (then
	 * NO).
	 */
	public final int show()
	{
		final IApplication app = IApplication.getInstance();
		result = 0;
		app.getHandler().post(new Runnable()
		{
			@Override
			public void run()
			{
				final AlertDialog.Builder builder = new AlertDialog.Builder(app);
				builder.setTitle(title);
				builder.setMessage(message);
				builder.setCancelable(false);
				if (type == 3)
				{
					builder.setPositiveButton("はい", answer(YES));
					builder.setNegativeButton("いいえ", answer(NO));
				}
				else
				{
					builder.setPositiveButton("OK", answer(YES));
				}
				builder.show();
			}
		});
		synchronized (this)
		{
			while (result == 0 && !app.isTerminated())
			{
				try
				{
					wait(100);
				}
				catch (final InterruptedException e)
				{
					throw new GameInterruptedException();
				}
			}
		}
		return result == 0 ? NO : result;
	}

	private DialogInterface.OnClickListener answer(final int value)
	{
		return new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(final DialogInterface dialog, final int which)
			{
				synchronized (MessageBox.this)
				{
					result = value;
					MessageBox.this.notifyAll();
				}
			}
		};
	}
}
