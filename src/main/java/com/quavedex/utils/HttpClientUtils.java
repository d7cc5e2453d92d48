/*
 * Uploads local files as multipart HTTP POSTs and reads the outcome from the JSON reply.
 * uploadFile builds its body through constructEntity, which picks the part names from the upload
 * type, while uploadCrashFile and uploadStorePic build their bodies inline. Each call creates its
 * own HttpClient, and the only shared state is the pretty-printing Gson used to log replies.
 * Failures are not thrown: the picture and file calls return an empty string, and the crash upload
 * returns -1.
 */
package com.quavedex.utils;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpStatus;
import ch.boye.httpclientandroidlib.client.ClientProtocolException;
import ch.boye.httpclientandroidlib.client.config.RequestConfig;
import ch.boye.httpclientandroidlib.client.methods.CloseableHttpResponse;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.entity.ContentType;
import ch.boye.httpclientandroidlib.entity.mime.HttpMultipartMode;
import ch.boye.httpclientandroidlib.entity.mime.MultipartEntityBuilder;
import ch.boye.httpclientandroidlib.entity.mime.content.FileBody;
import ch.boye.httpclientandroidlib.entity.mime.content.StringBody;
import ch.boye.httpclientandroidlib.impl.client.CloseableHttpClient;
import ch.boye.httpclientandroidlib.impl.client.HttpClients;
import ch.boye.httpclientandroidlib.util.EntityUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.simple.JSONValue;

public class HttpClientUtils {

	/**
	 * Used only to format server replies for the log; serializeNulls keeps null fields visible in
	 * that output.
	 */
	protected static Gson gsonPrettyPrint = new GsonBuilder().serializeNulls().setPrettyPrinting().create();

	/**
	 * Returns picurl from the reply's query object, or an empty string when the path is not a
	 * regular file, url is empty, execute throws, the status is not 200, JSON parsing fails, or
	 * result is not RESULT_OK.
	 */
	public static String uploadFile(String token, String url, String filepath, int type) {
		Mylog.e("url="+url +" filepath="+ filepath +" type="+type);
		String attachUrl = "";

		File file = new File(filepath);
		if(!(file.exists() && file.isFile())){
			return attachUrl;
		}

		// An empty url skips the request and falls through to return the empty attachUrl.
		if(!StringUtils.isEmptyString(url)) {
			CloseableHttpClient httpClient = HttpClients.createDefault();
			HttpPost httpPost = new HttpPost(url);
			RequestConfig requestConfig;
			// Video gets a 60 s socket timeout (60 * 1000 ms) and other types get 40 s; both wait
			// at most 10 s for a pooled connection.
			if(type == Properties.TYPE_UPLOAD_VIDEO){
				requestConfig = RequestConfig.custom()
						.setConnectionRequestTimeout(10 * 1000)
						.setSocketTimeout(60 * 1000).build();
			} else {
				requestConfig = RequestConfig.custom()
						.setConnectionRequestTimeout(10 * 1000)
						.setSocketTimeout(40 * 1000).build();
			}
			httpPost.setConfig(requestConfig);

			// type decides the part names; a value that matches none of the three upload constants
			// gets the same layout as audio.
			HttpEntity reqEntity = constructEntity(token, filepath, type);
			httpPost.setEntity(reqEntity);
			CloseableHttpResponse response = null;
			try {
				response = httpClient.execute(httpPost);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				return attachUrl;
			} catch (IOException e) {
				e.printStackTrace();
				return attachUrl;
			}
			try {
				// Only a 200 reply is parsed; for any other status the body is just logged.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity resEntity = response.getEntity();
					if (resEntity != null) {
						String result = EntityUtils.toString(resEntity,"UTF-8");
						// The body is parsed by json-simple and then by Gson only for logging. If
						// json-simple returns null, String.valueOf yields "null", which Gson reads
						// as JSON null.
						Object obj= JSONValue.parse(result);
						JsonParser jp=new JsonParser();
						JsonElement je=jp.parse(String.valueOf(obj));
						Mylog.i("result-------------"+gsonPrettyPrint.toJson(je));
						// On success, picurl is read from inside the query object; otherwise
						// attachUrl stays empty.
						JSONObject jsonObject = new JSONObject(result);
						int state = jsonObject.getInt("result");
						if(state == Properties.RESULT_OK){
							String query = jsonObject.getString("query");
							JSONObject object = new JSONObject(query);
							attachUrl = object.getString(Properties.PICURL);
						}
					}
					// Drains the entity so the connection can be released before close.
					EntityUtils.consume(resEntity);
				} else {
					Mylog.i( EntityUtils.toString(response.getEntity(),"UTF-8"));
				}
			} catch (IOException e) {
				// The finally block still closes the response and the client before this return
				// takes effect.
				return attachUrl;
			} catch (JSONException e) {

			} finally {
				// A JSONException goes to the empty catch above and then here, so the method
				// returns the still-empty attachUrl.
				if (response != null) {
					try {
						response.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				try {
					httpClient.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return attachUrl;
	}


	/**
	 * The token always goes in a text part named token. The file goes under picurl for pictures
	 * and under Filed for every other type, and videos also send isvideo with the value 1.
	 */
	private static HttpEntity constructEntity(String token, String filepath, int requestType){
		FileBody Filed = new FileBody(new File(filepath));
		StringBody Token = new StringBody(token, ContentType.TEXT_PLAIN);

		HttpEntity reqEntity;
		if(requestType == Properties.TYPE_UPLOAD_PIC) {
			String suffix = "";
			Boolean isJpg = filepath.toLowerCase().endsWith(".jpg");
			Boolean isPng = filepath.toLowerCase().endsWith(".png");
			Boolean isJpeg = filepath.toLowerCase().endsWith(".jpeg");
			Boolean isGif = filepath.toLowerCase().endsWith(".gif");
			if(isJpg) {
				suffix = ".jpg";
			}
			if(isPng) {
				suffix = ".png";
			}
			if(isJpeg) {
				suffix = ".jpeg";
			}
			if(isGif) {
				suffix = ".gif";
			}
			StringBody Suffix = new StringBody(suffix, ContentType.TEXT_PLAIN);
			// BROWSER_COMPATIBLE writes only Content-Disposition for each part, leaving out the
			// Content-Type and transfer-encoding headers.
			reqEntity = MultipartEntityBuilder.create()
					.addPart("token", Token)
					.addPart("picurl", Filed)
					.setMode(HttpMultipartMode.BROWSER_COMPATIBLE).build();
		} else if(requestType == Properties.TYPE_UPLOAD_AUDIO) {
			reqEntity = MultipartEntityBuilder.create()
					.addPart("token", Token)
					.addPart("Filed", Filed)
					.setMode(HttpMultipartMode.BROWSER_COMPATIBLE).build();
		} else if(requestType == Properties.TYPE_UPLOAD_VIDEO) {
			StringBody IsVideo = new StringBody(String.valueOf(1), ContentType.TEXT_PLAIN);
			reqEntity = MultipartEntityBuilder.create()
					.addPart("token", Token)
					.addPart("Filed", Filed)
					.addPart("isvideo", IsVideo)
					.setMode(HttpMultipartMode.BROWSER_COMPATIBLE).build();
		} else {
			reqEntity = MultipartEntityBuilder.create()
					.addPart("token", Token)
					.addPart("Filed", Filed)
					.setMode(HttpMultipartMode.BROWSER_COMPATIBLE).build();
		}
		return reqEntity;
	}

	/**
	 * Returns the reply's integer result on a 200 reply; -1 means url or token was empty, the file
	 * was missing, the status was not 200, the body was empty, or an exception occurred before
	 * result was read.
	 */
	public static int uploadCrashFile(String token, String url, String filepath) {
		if(StringUtils.isEmptyString(url) || StringUtils.isEmptyString(token)) {
			return -1;
		}
		Mylog.e("url="+url +" filepath="+ filepath);
		int uploadResult = -1;

		File file = new File(filepath);
		if(!(file.exists() && file.isFile())){
			return uploadResult;
		}
		CloseableHttpClient httpClient = HttpClients.createDefault();
		try {
			HttpPost httpPost = new HttpPost(url);
			// The timeouts match video in uploadFile: 60 s for the socket and 10 s to get a
			// connection.
			RequestConfig requestConfig = RequestConfig.custom()
					.setConnectionRequestTimeout(10 * 1000)
					.setSocketTimeout(60 * 1000).build();
			httpPost.setConfig(requestConfig);

			FileBody Filed = new FileBody(new File(filepath));
			StringBody Token = new StringBody(token, ContentType.TEXT_PLAIN);

			// Only this body sets UTF-8 for the part headers, so a non-ASCII file name is encoded
			// as UTF-8; the file goes under the field name file.
			HttpEntity reqEntity = MultipartEntityBuilder.create()
					.addPart("token", Token)
					.addPart("file", Filed)
					.setMode(HttpMultipartMode.BROWSER_COMPATIBLE)
					.setCharset(Charset.forName("UTF-8")).build();
			httpPost.setEntity(reqEntity);

			CloseableHttpResponse response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity resEntity = response.getEntity();
				if (resEntity != null) {
					String result = EntityUtils.toString(resEntity,"UTF-8");

					Object obj= JSONValue.parse(result);
					JsonParser jp=new JsonParser();
					// If json-simple cannot parse the body, obj is null and toString throws; the
					// generic catch then leaves uploadResult at -1.
					JsonElement je=jp.parse(obj.toString());
					Mylog.i("result-------------"+gsonPrettyPrint.toJson(je));

					JSONObject jsonObject = new JSONObject(result);
					uploadResult = jsonObject.getInt(Properties.RESULT);
				}
				EntityUtils.consume(resEntity);
			}
			response.close();

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// The client is closed on every path after it was created, including when execute
				// throws.
				httpClient.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return uploadResult;
	}

	/**
	 * Sends the picture with token and store_id parts and returns picurl from the query object. It
	 * returns an empty string for a missing file, a non-200 status, a result other than RESULT_OK,
	 * or an exception before picurl is read.
	 */
	public static String uploadStorePic(String token, String url, String storeID, String filepath) {
		Mylog.e("url="+url +"storeId="+storeID +" filepath="+ filepath);
		String attachUrl = "";

		File file = new File(filepath);
		if(!(file.exists() && file.isFile())){
			attachUrl = "";
			return attachUrl;
		}
		CloseableHttpClient httpClient = HttpClients.createDefault();
		try {
			HttpPost httpPost = new HttpPost(url);
			RequestConfig requestConfig = RequestConfig.custom()
					.setConnectionRequestTimeout(10 * 1000)
					.setSocketTimeout(60 * 1000).build();
			httpPost.setConfig(requestConfig);

			FileBody Filed = new FileBody(new File(filepath));
			StringBody Token = new StringBody(token, ContentType.TEXT_PLAIN);

			HttpEntity reqEntity = MultipartEntityBuilder.create()
					.addPart("token", Token)
					.addPart("picurl", Filed)
					.addPart("store_id", new StringBody(storeID, ContentType.TEXT_PLAIN))
					.setMode(HttpMultipartMode.BROWSER_COMPATIBLE).build();
			httpPost.setEntity(reqEntity);

			CloseableHttpResponse response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity resEntity = response.getEntity();
				String resultString ;
				if (resEntity != null) {
					// The reply is logged raw, without the Gson pass that uploadFile and
					// uploadCrashFile apply.
					resultString = EntityUtils.toString(resEntity,Charset.forName("UTF-8"));
					Mylog.i(resultString);
					JSONObject obj = new JSONObject(resultString);
					int state = obj.getInt(Properties.RESULT);
					if(state == Properties.RESULT_OK){
						String query = obj.getString("query");
						JSONObject object = new JSONObject(query);
						attachUrl = object.getString(Properties.PICURL);
					}
				}
				EntityUtils.consume(resEntity);
			}
			response.close();

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				httpClient.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return attachUrl;
	}

}
