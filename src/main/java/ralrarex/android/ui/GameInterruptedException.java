package ralrarex.android.ui;

public class GameInterruptedException extends RuntimeException
{
}
