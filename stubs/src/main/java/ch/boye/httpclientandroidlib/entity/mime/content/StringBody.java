// Stand-in for ch.boye.httpclientandroidlib.entity.mime.content.StringBody (httpclientandroidlib, Apache HttpClient for Android).
package ch.boye.httpclientandroidlib.entity.mime.content;

import ch.boye.httpclientandroidlib.entity.ContentType;

/** 文本段，按 contentType 的字符集编码 */
public class StringBody extends ContentBody {

	public final byte[] data;

	public StringBody(String text, ContentType contentType) {
		data = text.getBytes(contentType.charset);
	}
}
