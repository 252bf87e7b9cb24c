package ralrarex.android.ui;

public class Overlay
{
}
