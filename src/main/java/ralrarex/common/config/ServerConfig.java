package ralrarex.common.config;

/**
 * Where the upload server is. The URL already holds a query, since callers append "&..." to it.
 * The system property "soccer.upload.url" sets it; by default it points at this machine, where
 * the stand-in server of stubs/ listens.
 */
public final class ServerConfig
{
	public static final String URL_UPLOAD = System.getProperty("soccer.upload.url", "http://127.0.0.1:8080/upload?app=soccer_enL");

	private ServerConfig()
	{
	}
}
