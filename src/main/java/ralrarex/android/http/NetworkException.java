package ralrarex.android.http;

import java.io.IOException;

/**
 * A failed exchange with the server.
 */
public final class NetworkException extends IOException
{
}
