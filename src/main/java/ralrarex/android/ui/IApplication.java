package ralrarex.android.ui;

public abstract class IApplication extends android.app.Activity
{
}
