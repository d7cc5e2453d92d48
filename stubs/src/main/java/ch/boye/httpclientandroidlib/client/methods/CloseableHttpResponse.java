// Stand-in for ch.boye.httpclientandroidlib.client.methods.CloseableHttpResponse (httpclientandroidlib, Apache HttpClient for Android).
package ch.boye.httpclientandroidlib.client.methods;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.StatusLine;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 一个 HttpURLConnection 的应答；close() 断开连接。
 */
public class CloseableHttpResponse implements Closeable {

	private final HttpURLConnection mConnection;
	private final StatusLine mStatusLine;
	private final HttpEntity mEntity;

	/**
	 * The library's type is an interface; this stub wraps an HttpURLConnection, reading the status
	 * here.
	 */
	public CloseableHttpResponse(HttpURLConnection connection) throws IOException {
		mConnection = connection;
		int code = connection.getResponseCode();
		mStatusLine = new StatusLine(code);
		final InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
		mEntity = new HttpEntity(connection.getContentType(), connection.getContentLength()) {
			@Override
			public InputStream getContent() {
				return in;
			}
		};
	}

	public StatusLine getStatusLine() {
		return mStatusLine;
	}

	public HttpEntity getEntity() {
		return mEntity;
	}

	@Override
	public void close() throws IOException {
		mConnection.disconnect();
	}
}
