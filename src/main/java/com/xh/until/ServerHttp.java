/*
 * Sends a JSON object as the UTF-8 body of an HTTP POST and returns the response body as text. Any
 * exception during the request yields the fixed string "异常" instead, so callers must check for
 * that value.
 */
package com.xh.until;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ServerHttp {
	
	public static String http(String url,JSONObject datajson){
		String reCode = "";
		Log.e("发送的数据", datajson.toString());
		try {
			// 创建HttpClient对象
			HttpClient httpClient = new DefaultHttpClient();
			// 创建HttpPost对象
			HttpPost hp = new HttpPost(url);
								
			StringEntity se = new StringEntity(datajson.toString(), "utf-8");
			hp.setEntity(se);
			HttpResponse execute = httpClient.execute(hp);// 执行执行HttpPost对象
			// The body is read in full before shutdown, because shutdown closes the connection
			// that the body streams from.
			reCode = EntityUtils.toString(execute.getEntity());
			httpClient.getConnectionManager().shutdown();
			Log.e("reCode", reCode);
			
		} catch (Exception e) {
			e.printStackTrace();
			reCode = "异常";
		}
		return reCode;
	}
}
