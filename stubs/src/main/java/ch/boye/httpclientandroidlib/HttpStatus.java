// Stand-in for ch.boye.httpclientandroidlib.HttpStatus (httpclientandroidlib, Apache HttpClient for Android).
package ch.boye.httpclientandroidlib;

public interface HttpStatus {
	int SC_OK = 200;
}
