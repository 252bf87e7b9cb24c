package ralrarex.android.ui;

public class FontCache
{
}
