package ralrarex.android.ui;

public class Screen
{
}
