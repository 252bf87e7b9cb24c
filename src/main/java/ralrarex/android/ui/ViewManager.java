package ralrarex.android.ui;

public class ViewManager
{
}
