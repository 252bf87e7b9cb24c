package ralrarex.android.ui;

public class Event
{
}
