package ralrarex.android.ui;

public class MessageBox
{
}
