package ralrarex.android.ui;

public class ClipStack
{
}
