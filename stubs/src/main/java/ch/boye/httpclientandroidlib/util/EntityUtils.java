// Stand-in for ch.boye.httpclientandroidlib.util.EntityUtils (httpclientandroidlib, Apache HttpClient for Android).
package ch.boye.httpclientandroidlib.util;

import ch.boye.httpclientandroidlib.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

public class EntityUtils {

	public static String toString(HttpEntity entity, String charset) throws IOException {
		return toString(entity, Charset.forName(charset));
	}

	/** 读完实体内容并按 charset 解码 */
	public static String toString(HttpEntity entity, Charset charset) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		entity.writeTo(out);
		// This ignores the entity's own charset. HttpClient uses the charset argument only as a
		// fallback.
		return new String(out.toByteArray(), charset);
	}

	/** 关闭实体的内容流 */
	public static void consume(HttpEntity entity) throws IOException {
		if (entity != null) {
			entity.getContent().close();
		}
	}
}
