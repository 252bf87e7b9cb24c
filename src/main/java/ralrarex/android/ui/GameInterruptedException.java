package ralrarex.android.ui;

/**
 * Thrown on the game thread when a wait is interrupted; it ends the current frame only.
 */
public class GameInterruptedException extends RuntimeException
{
}
