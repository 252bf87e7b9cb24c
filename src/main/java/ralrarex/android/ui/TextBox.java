package ralrarex.android.ui;

public class TextBox
{
}
