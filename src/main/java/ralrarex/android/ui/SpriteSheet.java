package ralrarex.android.ui;

public class SpriteSheet
{
}
