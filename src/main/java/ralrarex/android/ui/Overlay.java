package ralrarex.android.ui;

/**
 * A layer a form may show over its page; it holds nothing that needs freeing here.
 */
public class Overlay
{
	public void release()
	{
	}
}
