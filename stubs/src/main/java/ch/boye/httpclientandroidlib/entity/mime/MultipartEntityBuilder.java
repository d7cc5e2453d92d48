// Stand-in for ch.boye.httpclientandroidlib.entity.mime.MultipartEntityBuilder (httpclientandroidlib, Apache HttpClient for Android).
package ch.boye.httpclientandroidlib.entity.mime;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.entity.mime.content.ContentBody;
import ch.boye.httpclientandroidlib.entity.mime.content.FileBody;
import ch.boye.httpclientandroidlib.entity.mime.content.StringBody;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.charset.Charset;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

/**
 * 组装 multipart/form-data 实体，文件内容在发送时才读取。
 */
public class MultipartEntityBuilder {

	private final List<Map.Entry<String, ContentBody>> mParts = new ArrayList<>();
	private Charset mCharset;

	public static MultipartEntityBuilder create() {
		return new MultipartEntityBuilder();
	}

	public MultipartEntityBuilder addPart(String name, ContentBody body) {
		mParts.add(new AbstractMap.SimpleEntry<>(name, body));
		return this;
	}

	/** 只有浏览器兼容一种格式 */
	public MultipartEntityBuilder setMode(HttpMultipartMode mode) {
		// Ignores the mode, whereas the library also has strict and RFC 6532 modes that write
		// different part headers.
		return this;
	}

	/** 段头（字段名、文件名）的字符集，默认 US-ASCII */
	public MultipartEntityBuilder setCharset(Charset charset) {
		mCharset = charset;
		return this;
	}

	public HttpEntity build() {
		String boundary = UUID.randomUUID().toString();
		Charset cs = mCharset != null ? mCharset : Charset.forName("US-ASCII");
		// byte[] 或 File，依次组成请求体
		final List<Object> pieces = new ArrayList<>();
		long length = 0;
		for (Map.Entry<String, ContentBody> part : mParts) {
			StringBuilder head = new StringBuilder("--").append(boundary)
					.append("\r\nContent-Disposition: form-data; name=\"").append(part.getKey()).append('"');
			Object content;
			if (part.getValue() instanceof FileBody) {
				File file = ((FileBody) part.getValue()).file;
				head.append("; filename=\"").append(file.getName())
						.append("\"\r\nContent-Type: application/octet-stream");
				content = file;
				length += file.length();
			} else {
				byte[] data = ((StringBody) part.getValue()).data;
				content = data;
				length += data.length;
			}
			byte[] headBytes = head.append("\r\n\r\n").toString().getBytes(cs);
			pieces.add(headBytes);
			pieces.add(content);
			pieces.add(new byte[] {'\r', '\n'});
			length += headBytes.length + 2;
		}
		byte[] end = ("--" + boundary + "--\r\n").getBytes(cs);
		pieces.add(end);
		length += end.length;
		String type = "multipart/form-data; boundary=" + boundary
				+ (mCharset != null ? "; charset=" + mCharset.name() : "");
		return new HttpEntity(type, length) {
			@Override
			public InputStream getContent() throws IOException {
				Vector<InputStream> streams = new Vector<>();
				for (Object piece : pieces) {
					streams.add(piece instanceof File ? new FileInputStream((File) piece)
							: new ByteArrayInputStream((byte[]) piece));
				}
				return new SequenceInputStream(streams.elements());
			}
		};
	}
}
