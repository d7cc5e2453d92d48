// Stand-in for ch.boye.httpclientandroidlib.entity.mime.content.ContentBody (httpclientandroidlib, Apache HttpClient for Android).
package ch.boye.httpclientandroidlib.entity.mime.content;

/** multipart 表单的一段：FileBody 或 StringBody */
public abstract class ContentBody {
}
