package ralrarex.android.graphics.math;

public class SineTable
{
}
