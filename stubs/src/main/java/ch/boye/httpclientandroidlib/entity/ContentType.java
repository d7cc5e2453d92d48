// Stand-in for ch.boye.httpclientandroidlib.entity.ContentType (httpclientandroidlib, Apache HttpClient for Android).
package ch.boye.httpclientandroidlib.entity;

import java.nio.charset.Charset;

/**
 * 文本段的编码。
 */
public final class ContentType {

	/** text/plain; charset=ISO-8859-1 */
	public static final ContentType TEXT_PLAIN = new ContentType(Charset.forName("ISO-8859-1"));

	public final Charset charset;

	private ContentType(Charset charset) {
		this.charset = charset;
	}
}
