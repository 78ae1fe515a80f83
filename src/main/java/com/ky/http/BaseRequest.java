/*
 * Static helpers that POST a request described by a JSON object and read back the response. Each
 * call creates its own HttpClient and shuts it down in a finally block. The object's "e" field
 * selects DES mode, where "d" is encrypted with a key derived from "tok" and tok is sent along, or
 * PLAIN mode. The JSON variants unzip gzip bodies, decrypt them in DES mode with the same key, and
 * parse JSON. A null return means a non-200 status or a body that yielded nothing. The third
 * variant streams the body to a new file and reports progress.
 */
package com.ky.http;

import android.os.Environment;

import com.ky.Common;
import com.ky.exception.CustomHttpException;
import com.ky.util.DES;
import com.ky.util.Md5Util;
import com.ky.util.TokenUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class BaseRequest {
	
	private static String TAG = BaseRequest.class.getSimpleName();
	
	/**
	 * This value is sent as Accept-Encoding and compared case-insensitively with the response's
	 * Content-Encoding.
	 */
	private static String GZIP = "gzip";

	/**
	 * 
	 * @param pJsObj
	 * @param url
	 * @param timeout
	 * 			0:没有超时
	 * @return
	 * @throws Exception
	 */
	public static JSONObject doRequest(JSONObject pJsObj, String url, int timeout) throws Exception{
		JSONObject obj = null;
		String result = null;
		DefaultHttpClient hc = new DefaultHttpClient();
		// Declared outside the try so the key that encrypted the request is the one used to
		// decrypt the response.
		String secretKey = "";
		try {
			// The connect timeout is fixed at 3000 ms; the timeout argument only sets the socket
			// read timeout, where 0 means no limit.
			int timeoutConnection = 3000;
			HttpConnectionParams.setConnectionTimeout(hc.getParams(), timeoutConnection);
			HttpConnectionParams.setSoTimeout(hc.getParams(), timeout);

			HttpPost hp = new HttpPost(url);
			hp.addHeader("Accept-Encoding",GZIP);
			//request实例时每次先判断是否存在sessionid
			if (!"".equals(Common.SESSIONID)) {
				hp.setHeader("Cookie", "JSESSIONID=" + Common.SESSIONID); //把sessionid放到header里一起传给server端
			}
			
			List<NameValuePair> formparams = new ArrayList<NameValuePair>();

			String tok = "";
			String sign = "";
			String encoding = "";
			
			//DES方式: d使用DES加密, 并附加tok、sign
			if(RequestUtil.DES.equals(pJsObj.optString("e"))){				
				tok = pJsObj.optString("tok");
				
				secretKey = TokenUtil.tokenDesSecretKey(tok); 
				
				encoding = pJsObj.optString("e");
				
				// sign is md5(tok + md5(encrypted d)), so it covers both the token and the exact
				// ciphertext sent as d.
				sign = Md5Util.md5(tok + Md5Util.md5(DES.encryptDES(pJsObj.optJSONObject("d").toString(), secretKey)));
				
				formparams.add(new BasicNameValuePair("d", DES.encryptDES(pJsObj.optJSONObject("d").toString(), secretKey)));
				
				formparams.add(new BasicNameValuePair("tok", tok));
				formparams.add(new BasicNameValuePair("sign", sign)); 
				formparams.add(new BasicNameValuePair("e", encoding));
				
			} else if(RequestUtil.PLAIN.equals(pJsObj.optString("e"))){
				formparams.add(new BasicNameValuePair("d", pJsObj.optJSONObject("biz").toString()));
			}
			
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams, HTTP.UTF_8);
			
			hp.setEntity(entity);

			HttpResponse hr = hc.execute(hp);
			// Any status other than 200 leaves result null, so the method returns null instead of
			// throwing.
			if (hr.getStatusLine().getStatusCode() == 200) {
				HttpEntity hent = hr.getEntity();
				
				// Content-Encoding may be absent, so it is null-checked before its value is read.
				if (hent.getContentEncoding() != null && GZIP.equalsIgnoreCase(hent.getContentEncoding().getValue())) {
					InputStream is = new GZIPInputStream(hent.getContent());
					ByteArrayOutputStream baos = new ByteArrayOutputStream();  
					byte[] buffer = new byte[1024];
					int length = 0;  
					while ((length = is.read(buffer)) != -1) 
					{  
						baos.write(buffer, 0, length);  
					}  
					baos.close();  
					is.close();  
					result = new String(baos.toByteArray());
				}
				else{
					result = EntityUtils.toString(hent, HTTP.UTF_8);
				}
				
			}
			if (result == null) {
				return obj;
			}
			
			//DES方式时result为加密后的字符串, 需用secretKey解密得到数据
			if (RequestUtil.DES.equals(pJsObj.optString("e"))) {
				String desResult = DES.decryptDES(result, secretKey);
				if (desResult != null) {
					obj = new JSONObject(desResult);
				}
			} else{
				obj = new JSONObject(result);
			}
			
		} finally {
			// Runs on every path, including exceptions from execute or JSON parsing, which still
			// propagate to the caller.
			hc.getConnectionManager().shutdown();
		}
		return obj;
	}

	/**
	 * 
	 * ( 支持mulitipart方式的post上传文件, 请求内容: '请求参数d' - '文件数FILES' - '文件FILE0~FILEn' )
	 * 
	 * @param pJsObj: 请求参数(&quot;d&quot;)
	 * @param files:上传的文件
	 * @param url
	 * @param timeout: 0:没有超时
	 * @return
	 * @throws Exception
	 */
	public static JSONObject doRequest(JSONObject pJsObj, File[] files, String url, int timeout) throws Exception{
		// The multipart body has the parts d, tok in DES mode, FILES with the file count, and
		// FILE0 to FILEn-1. Two files give FILES "2", FILE0 and FILE1; null files give FILES "0"
		// and no file parts. Unlike the form variant, d is read with optString, and DES mode sends
		// neither sign nor e.
		JSONObject obj = null;
		String result = null;
		DefaultHttpClient hc = new DefaultHttpClient();
		String secretKey = "";
		try {
			int timeoutConnection = 3000;
			HttpConnectionParams.setConnectionTimeout(hc.getParams(), timeoutConnection);
			HttpConnectionParams.setSoTimeout(hc.getParams(), timeout);

			HttpPost hp = new HttpPost(url);
			
			hp.addHeader("Accept-Encoding",GZIP);
			//request实例时每次先判断是否存在sessionid
			if (!"".equals(Common.SESSIONID)) {
				hp.setHeader("Cookie", "JSESSIONID=" + Common.SESSIONID); //把sessionid放到header里一起传给server端
			}
			
			String tok = "";
			
			// BROWSER_COMPATIBLE mode with UTF-8 is used so the string parts are encoded as UTF-8.
			MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName(HTTP.UTF_8));
			
			//DES方式: d使用DES加密, 并附加tok
			if(RequestUtil.DES.equals(pJsObj.optString("e"))){				
				tok = pJsObj.optString("tok");
				
				secretKey = TokenUtil.tokenDesSecretKey(tok); 
				
				//请求参数
				entity.addPart("d", new StringBody(DES.encryptDES(pJsObj.optString("d"), secretKey), Charset.forName(HTTP.UTF_8)));
				
				//tok
				entity.addPart("tok", new StringBody(tok, Charset.forName(HTTP.UTF_8)));
				
			} else if(RequestUtil.PLAIN.equals(pJsObj.optString("e"))){
				entity.addPart("d", new StringBody(pJsObj.optString("d"), Charset.forName(HTTP.UTF_8)));
			}
			
			//上传文件
			if(null != files){				
				//上传文件信息
				entity.addPart("FILES", new StringBody(files.length + ""));
				
				// 文件
				for (int i = 0; i < files.length; i++) {
					entity.addPart("FILE" + i, new FileBody(files[i]));
				}
			} else{
				//上传文件信息
				entity.addPart("FILES", new StringBody("0"));
			}
			
			hp.setEntity(entity);

			HttpResponse hr = hc.execute(hp);
			if (hr.getStatusLine().getStatusCode() == 200) {
				HttpEntity hent = hr.getEntity();
				
				if (hent.getContentEncoding() != null && GZIP.equalsIgnoreCase(hent.getContentEncoding().getValue())) {
					InputStream is = new GZIPInputStream(hent.getContent());
					ByteArrayOutputStream baos = new ByteArrayOutputStream();  
					byte[] buffer = new byte[1024];
					int length = 0;  
					while ((length = is.read(buffer)) != -1) 
					{  
						baos.write(buffer, 0, length);  
					}  
					baos.close();  
					is.close();  
					result = new String(baos.toByteArray());
				}
				else{
					result = EntityUtils.toString(hent, HTTP.UTF_8);
				}
				
			}
			if (result == null) {
				return obj;
			}
			//返回空串时不解析
			if (result.equals("")) {
				return obj;
			}
			//DES方式时result为加密后的字符串, 需用secretKey解密得到数据
			else if (RequestUtil.DES.equals(pJsObj.optString("e"))) {
				String desResult = DES.decryptDES(result, secretKey);
				if (desResult != null) {
					obj = new JSONObject(desResult);
				}
			} else{
				obj = new JSONObject(result);
			}
			
		} finally {
			hc.getConnectionManager().shutdown();
		}
		return obj;
	}
	
	/**
	 * Downloads the response body to a file. The socket timeout is fixed at 10*60*1000 = 600000
	 * ms, and a non-200 status throws ERROR_NETWORK_RESP instead of returning null. The body is
	 * written exactly as read from the entity, without the gzip handling of the JSON variants.
	 */
	public static File doRequest(JSONObject pJsObj, String url, HttpFileRequest.FileLoadRequestListener listener) throws Exception{
		DefaultHttpClient hc = new DefaultHttpClient();
		try {
			int timeoutConnection = 3000;
			HttpConnectionParams.setConnectionTimeout(hc.getParams(), timeoutConnection);
			int timeoutSocket = 10*60*1000;
			HttpConnectionParams.setSoTimeout(hc.getParams(), timeoutSocket);

			HttpPost hp = new HttpPost(url);
			hp.addHeader("Accept-Encoding",GZIP);
			//request实例时每次先判断是否存在sessionid
			if (!"".equals(Common.SESSIONID)) {
				hp.setHeader("Cookie", "JSESSIONID=" + Common.SESSIONID); //把sessionid放到header里一起传给server端
			}
			
			List<NameValuePair> formparams = new ArrayList<NameValuePair>();

			String secretKey = "";
			String tok = "";
			
			//DES方式: d使用DES加密, 并附加tok
			if(RequestUtil.DES.equals(pJsObj.optString("e"))){				
				tok = pJsObj.optString("tok");
				
				secretKey = TokenUtil.tokenDesSecretKey(tok); 
				
				String d = pJsObj.optString("d");
				
				formparams.add(new BasicNameValuePair("d", DES.encryptDES(d, secretKey)));
				
				formparams.add(new BasicNameValuePair("tok", tok));
				// DES mode here sends tok and e but no sign.
				formparams.add(new BasicNameValuePair("e", RequestUtil.DES));
				
			} else if(RequestUtil.PLAIN.equals(pJsObj.optString("e"))){
				// PLAIN mode reads "d" as a JSON object, while DES mode above reads it as a
				// string.
				formparams.add(new BasicNameValuePair("d", pJsObj.optJSONObject("d").toString()));
			}
			
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams, HTTP.UTF_8);
			
			hp.setEntity(entity);

			HttpResponse hr = hc.execute(hp);
			if (hr.getStatusLine().getStatusCode() != 200) {
				throw new CustomHttpException(CustomHttpException.ERROR_NETWORK_RESP);
			}

			HttpEntity hent = hr.getEntity();
			
			// HttpEntity reports a negative length when it is unknown, and in that case no
			// progress is reported.
			long size = hent.getContentLength();
			System.out.println("file length --> " + size);

			InputStream is = hent.getContent();
			File dir = Environment.getExternalStorageDirectory();
			// The file is named after the current time in milliseconds and placed in the external
			// storage root.
			File file = new File(dir, System.currentTimeMillis() + "");
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buf = new byte[10240];
			
			long numwritten = 0;

			int numread = 0;
			while (true) {
				numread = is.read(buf, 0, buf.length);
				if (numread == -1) {
					break;
				}
				fos.write(buf, 0, numread);
				numwritten += numread;
				//未写完时输出进度
				if(size > 0 && numwritten < size){
					int per = (int)(numwritten*100/size);
					System.out.println("download file --> " + per + "%");
					if(listener != null){							
						listener.onProgress(per);
					}
				}
				
			}
			fos.close();

			is.close();
			
			//文件在SD卡
			return file;
			
		} finally {
			hc.getConnectionManager().shutdown();
		}
	}

	
}
