// Stand-in for ch.boye.httpclientandroidlib.client.ClientProtocolException (httpclientandroidlib, Apache HttpClient for Android).
package ch.boye.httpclientandroidlib.client;

import java.io.IOException;

/** HTTP 协议错误 */
public class ClientProtocolException extends IOException {
}
