package ralrarex.android.core;

public class Settings
{
}
