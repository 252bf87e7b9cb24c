/*
 * A stand-in for the game's upload server, not the real one. It answers the requests of
 * ralrarex.android.http.HttpExchange as app.form.SaveForm makes them: each POST carries one chunk
 * ("file=info" or "file=save", "index=<n>", "date=(<stamp>)"; the body is the chunk and the check
 * int 1234567890), and a GET with "load=save.bin" reads back the save pieces of the latest upload
 * ("size=1" gives their length, "pos=<p>&len=<l>" a range). It keeps the chunks in memory only.
 * A refusal is answered "NG\n<status>\n<notice>" ('|' in the notice is a line break).
 *
 * Start it (JDK 11 or later, single-file source launch):
 *     java stubs/UploadServer.java [port]
 * and point the game at it with -Dsoccer.upload.url=http://127.0.0.1:<port>/upload?app=soccer_enL
 * (the default port is 8080; port 0 takes a free one; the first line printed gives the address).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadServer
{
	/**
	 * One upload, named by its date stamp: the info text and the save pieces in index order.
	 */
	static class Upload
	{
		byte[] info;
		final List<byte[]> pieces = new ArrayList<>();
	}

	private final Map<String, Upload> uploads = new HashMap<>();
	private Upload latest;

	public static void main(String[] args) throws IOException
	{
		final UploadServer store = new UploadServer();
		final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 8080), 0);
		server.createContext("/", store::handle);
		server.start();
		System.out.println("listening on http://127.0.0.1:" + server.getAddress().getPort() + "/upload?app=soccer_enL");
		System.out.flush();
	}

	private synchronized void handle(HttpExchange exchange) throws IOException
	{
		final Map<String, String> query = new HashMap<>();
		final String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : (raw == null) ? new String[0] : raw.split("&"))
		{
			final int at = pair.indexOf('=');
			query.put(URLDecoder.decode(at < 0 ? pair : pair.substring(0, at), StandardCharsets.UTF_8), at < 0 ? "" : URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
		}
		final byte[] body = exchange.getRequestBody().readAllBytes();
		byte[] answer;
		String result;
		try
		{
			answer = "POST".equals(exchange.getRequestMethod()) ? receive(query, body) : load(query);
			result = answer.length + " bytes";
		}
		catch (Refusal e)
		{
			answer = ("NG\n" + e.status + "\n" + e.getMessage()).getBytes("Shift_JIS");
			result = "NG " + e.status;
		}
		System.err.println(exchange.getRequestMethod() + " " + raw + " (" + body.length + " bytes) -> " + result);
		// The client reads only bodies of a known length, so an empty one is sent as length 0.
		exchange.sendResponseHeaders(200, (answer.length == 0) ? -1 : answer.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(answer);
		}
	}

	/**
	 * Keeps one chunk. The info chunk starts the upload; save pieces must follow in index order,
	 * so that the pieces held always join into the whole blob.
	 */
	private byte[] receive(Map<String, String> query, byte[] body) throws Refusal
	{
		final String file = query.get("file");
		final String date = query.get("date");
		final int index = number(query.get("index"));
		if (date == null || !("info".equals(file) || "save".equals(file)) || index < 0)
		{
			throw new Refusal(400, "不正な要求です");
		}
		if (body.length < 4 || ByteBuffer.wrap(body, body.length - 4, 4).getInt() != 1234567890)
		{
			throw new Refusal(400, "データが壊れています|再送してください");
		}
		final byte[] chunk = Arrays.copyOf(body, body.length - 4);
		Upload upload = uploads.get(date);
		if ("info".equals(file))
		{
			upload = new Upload();
			upload.info = chunk;
			uploads.put(date, upload);
			latest = upload;
			return "OK".getBytes();
		}
		final int expected = (upload == null) ? -1 : upload.pieces.size();
		if (index != expected)
		{
			throw new Refusal(409, "送信の順序が違います|" + (expected < 0 ? "情報から" : expected + "番から") + "送り直してください");
		}
		upload.pieces.add(chunk);
		return "OK".getBytes();
	}

	/**
	 * Reads back the save pieces of the latest upload, joined: its length, or a range of it.
	 */
	private byte[] load(Map<String, String> query) throws Refusal
	{
		if (!"save.bin".equals(query.get("load")))
		{
			throw new Refusal(404, "ファイルが見つかりません");
		}
		final ByteArrayOutputStream joined = new ByteArrayOutputStream();
		if (latest != null)
		{
			for (byte[] piece : latest.pieces)
			{
				joined.writeBytes(piece);
			}
		}
		final byte[] blob = joined.toByteArray();
		if (query.containsKey("size"))
		{
			return String.valueOf(blob.length).getBytes();
		}
		final int pos = number(query.get("pos"));
		final int len = number(query.get("len"));
		if (pos < 0 || len < 0 || pos + len > blob.length)
		{
			throw new Refusal(416, "範囲が不正です");
		}
		return Arrays.copyOfRange(blob, pos, pos + len);
	}

	private static int number(String s)
	{
		try
		{
			return Integer.parseInt(s);
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}

	static class Refusal extends Exception
	{
		final int status;

		Refusal(int status, String notice)
		{
			super(notice);
			this.status = status;
		}
	}
}
