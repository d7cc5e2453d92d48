// Stand-in for ch.boye.httpclientandroidlib.impl.client.CloseableHttpClient (httpclientandroidlib, Apache HttpClient for Android).
package ch.boye.httpclientandroidlib.impl.client;

import ch.boye.httpclientandroidlib.client.methods.CloseableHttpResponse;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 用 HttpURLConnection 发请求，每个请求一个连接。
 */
public class CloseableHttpClient implements Closeable {

	public CloseableHttpResponse execute(HttpPost post) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(post.uri).openConnection();
		if (post.config != null) {
			// connectionRequestTimeout is used here as the socket connect timeout. In HttpClient
			// it limits the wait for a pooled connection, and connectTimeout is a separate
			// setting.
			conn.setConnectTimeout(post.config.connectionRequestTimeout);
			conn.setReadTimeout(post.config.socketTimeout);
		}
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", post.entity.contentType);
		conn.setFixedLengthStreamingMode(post.entity.contentLength);
		OutputStream out = conn.getOutputStream();
		try {
			post.entity.writeTo(out);
		} finally {
			out.close();
		}
		return new CloseableHttpResponse(conn);
	}

	/** 没有连接池，连接由各应答的 close() 断开 */
	@Override
	public void close() throws IOException {
	}
}
