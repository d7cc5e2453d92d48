// Stand-in for ch.boye.httpclientandroidlib.entity.mime.content.FileBody (httpclientandroidlib, Apache HttpClient for Android).
package ch.boye.httpclientandroidlib.entity.mime.content;

import java.io.File;

/** 文件段，以 application/octet-stream 发送 */
public class FileBody extends ContentBody {

	public final File file;

	public FileBody(File file) {
		this.file = file;
	}
}
