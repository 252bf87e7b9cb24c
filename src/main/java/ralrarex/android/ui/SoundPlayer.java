package ralrarex.android.ui;

public class SoundPlayer
{
}
