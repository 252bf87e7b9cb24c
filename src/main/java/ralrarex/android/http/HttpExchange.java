/*
 * Sends a GET, or a POST when data is non-null, and returns the response body as byte chunks. The
 * body is read either as one whole chunk or as a run of length-prefixed chunks. An optional NG
 * header turns the reply into an error. Failures are rethrown and recorded in static fields, and
 * the connection is held in a shared static field until cleanup.
 */
package ralrarex.android.http;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import ralrarex.android.util.ByteList;
import ralrarex.android.util.SaveCodec;
import ralrarex.android.util.StringUtil;

public final class HttpExchange
{
	/**
	 * These fields describe the last failure. They are cleared at the start of each call past the
	 * get_score check and are set only when a request fails.
	 */
	public static String lastUrl;
	public static int lastStatus;
	public static String lastNotice;

	//接続
	private static HttpURLConnection conn;
	protected HttpExchange()
	{
	}
	/**
	 * Returns only the first chunk; an unprefixed read yields one chunk, or a single empty array
	 * when the body is empty.
	 */
	public static byte[] request(final String url, final byte[] data, final boolean isCheckErrorCode) throws IOException
	{
		return requestLengthPrefixed(url, data, isCheckErrorCode, false)[0];
	}
	public static byte[][] requestLengthPrefixed(final String url, final byte[] data, final boolean isCheckErrorCode, final boolean isLengthPrefixed) throws IOException
	{

		// A get_score URL returns a fixed reply before the status fields are cleared, so they keep
		// values from the previous call.
		if (url.indexOf("get_score.php") != -1)
		{
			return new byte[][] { "OK\n0,0".getBytes() };
		}

		//ステータスのクリア
		lastStatus = 0;
		lastNotice = null;
		lastUrl = null;

		// A regist URL returns "1" without making a connection.
		if (url.indexOf("regist.php") != -1)
		{
			return new byte[][] { "1".getBytes() };
		}

		//URL
		String connectUrl = url;

		{
			// Replaces every occurrence of the 12-character marker with the literal android_id.
			while (true)
			{
				int i = connectUrl.indexOf("NULLGWDOCOMO");
				if (i == -1)
				{
					break;
				}
				connectUrl = connectUrl.substring(0, i) + "android_id" + connectUrl.substring(i + 12);
			}
		}

		// 例外時に閉じるストリーム
		DataOutputStream postStream = null;
		DataInputStream is = null;
			try
			{
				// ContentLength
				int contentLength;

				//コネクション
				{
					final URL u = new URL(connectUrl);
	
					if (data == null)
					{
						// ＧＥＴ
						conn = (HttpURLConnection)u.openConnection();
						conn.setDoInput(true);
						conn.setRequestMethod("GET");
					}
					else
					{
						// ＰＯＳＴ
						conn = (HttpURLConnection)u.openConnection();
						conn.setDoOutput(true);
						conn.setDoInput(true);
						conn.setRequestMethod("POST");
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						{
							// The POST body is the data written through SaveCodec.writeBytes,
							// followed by a fixed int.
							postStream = new DataOutputStream(conn.getOutputStream());
							SaveCodec.writeBytes(postStream, data);
							SaveCodec.writeInt(postStream, 1234567890);
							postStream.flush();
							postStream.close();
							postStream = null;
						}
					}
					if (conn == null)
					{
						throw new IOException();
					}
					conn.connect();
					contentLength = conn.getContentLength();
					// An unknown length (-1) or any status other than 200 fails as an IOException,
					// which leads to lastStatus -98.
					if (contentLength < 0)
					{
						throw new IOException();
					}
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
					{
						throw new IOException();
					}
				}



				//レスポンス処理
				{
					is = new DataInputStream(conn.getInputStream());

					int pos = 0;

					if (isCheckErrorCode)
					{
						// エラーコード
						if (2 <= contentLength)
						{
							final byte[] code = new byte[2];
							code[0] = SaveCodec.readByte(is); pos += 1;
							code[1] = SaveCodec.readByte(is); pos += 1;
							if (3 <= contentLength)
							{
								SaveCodec.readByte(is); pos += 1;
							}
							// A body of NG, newline, 503, newline, A|B sets lastStatus to 503 and
							// lastNotice to A, newline, B, then fails. A non-numeric first line
							// instead throws NumberFormatException, which gives -99.
							if ((((char)code[0]) == 'N') && (((char)code[1]) == 'G'))
							{
								String errorMessage;
								{
									byte[] buf = SaveCodec.readBytes(is, contentLength - pos);
									errorMessage = new String(buf, "Shift_JIS");
								}
								String[] errorMessageList = StringUtil.split(errorMessage, "\n");
								if (0 < errorMessageList.length)
								{
									lastStatus = Integer.parseInt(errorMessageList[0]);
								}
								if (1 < errorMessageList.length)
								{
									lastNotice = errorMessageList[1].replace('|', '\n');
								}
								throw new IOException();
							}
						}
					}



					// データを読み込んで、dataList に詰める
					byte[][] result;
					{
						ByteList dataList = new ByteList();
						{
							while (pos < contentLength)
							{
								int readSize = contentLength - pos;
								// Each chunk is a 4-byte length followed by that many bytes. A
								// content length of 10 holding length 2, two bytes and length 0
								// gives chunks of 2 and 0 bytes. A length beyond the remaining
								// bytes fails.
								if (isLengthPrefixed)
								{
									readSize = SaveCodec.readInt(is); pos += 4;
									if ((readSize < 0) || (readSize > contentLength - pos))
									{
										throw new IOException();
									}
								}
								byte[] buf = SaveCodec.readBytes(is, readSize);
								pos += buf.length;
								dataList.add(buf);
							}
						}
				

						// dataList を返す
						{
							// An empty body still yields one zero-length array, so index 0 is
							// always valid.
							if (dataList.size() == 0)
							{
								result = new byte[1][0];
							}
							else
							{
								result = new byte[dataList.size()][];
							}
							for (int i = 0; i < dataList.size() ; i++)
							{
								result[i] = (byte[])dataList.get(i);
							}
						}
					}

					//後始末
					try { is.close(); } catch (final Exception e) { }
					is = null;

					if (conn != null)
					{
						try { conn.disconnect(); } catch (final Exception e) { }
					}
					conn = null;

					return result;
				}

			}
			catch (final IOException e)
			{
				lastUrl = connectUrl;
				// An NG code that was already parsed is kept; otherwise the status becomes -98.
				if (lastStatus == 0)
				{
					lastStatus = -98;
				}
				throw e;
			}
			catch (final Exception e)
			{
				lastUrl = connectUrl;
				lastStatus = -99;
				throw e;
			}
			finally
			{
				// Cleanup for the failure paths; after a success the streams and conn are already
				// null.
				if (postStream != null)
				{
					try { postStream.close(); } catch (final Exception e) { }
				}
				if (is != null)
				{
					try { is.close(); } catch (final Exception e) { }
				}
				if (conn != null)
				{
					try { conn.disconnect(); } catch (final Exception e) { }
				}
				conn = null;
			}
		}
}
