package ralrarex.android.ui;

public class TextRenderer
{
}
