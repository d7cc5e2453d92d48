// Stand-in for ch.boye.httpclientandroidlib.HttpEntity (httpclientandroidlib, Apache HttpClient for Android).
package ch.boye.httpclientandroidlib;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 请求或应答的实体：内容类型、长度（未知为 -1）和内容流。
 */
public abstract class HttpEntity {

	/**
	 * The library's HttpEntity is an interface with getters; this stub exposes fields.
	 */
	public final String contentType;
	public final long contentLength;

	protected HttpEntity(String contentType, long contentLength) {
		this.contentType = contentType;
		this.contentLength = contentLength;
	}

	public abstract InputStream getContent() throws IOException;

	/** 把内容全部写到 out，并关闭内容流 */
	public void writeTo(OutputStream out) throws IOException {
		InputStream in = getContent();
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1; ) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
	}
}
