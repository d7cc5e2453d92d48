// Stand-in for com.android.volley.toolbox.GsonRequest of the app's modified Volley (POST form, reply parsed with Gson).
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * 以 POST 表单提交 params，应答体用 Gson 解析成 clazz 的对象。
 */
public class GsonRequest<T> extends Request<T> {

	private final Class<T> mClazz;
	private final Response.Listener<T> mListener;
	private final Map<String, String> mParams;

	public GsonRequest(String url, Class<T> clazz, Response.Listener<T> listener,
			Response.ErrorListener errorListener, Map<String, String> params) {
		super(Method.POST, url, errorListener);
		mClazz = clazz;
		mListener = listener;
		mParams = params;
	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		String json = new String(response.data,
				Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
		try {
			return Response.success(new Gson().fromJson(json, mClazz), null);
		} catch (JsonSyntaxException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		mListener.onResponse(response);
	}
}
