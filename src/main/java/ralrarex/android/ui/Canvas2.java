package ralrarex.android.ui;

public class Canvas2
{
}
