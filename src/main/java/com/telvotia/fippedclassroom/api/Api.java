/*
 * Fetches a remote JSON endpoint on the shared thread pool and at the same time returns,
 * synchronously, whatever result was saved before. The background task parses the reply into a
 * PMap and keeps it in the global in-memory map under the full URL. It then appends a row to the
 * cache table under the endpoint name and notifies the listener. The direct return reads those
 * same two stores, trying the in-memory map first.
 */
package com.telvotia.fippedclassroom.api;

import com.telvotia.fippedclassroom.FLApplication;
import com.telvotia.fippedclassroom.model.FLApiCache;

import java.io.IOException;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;

public class Api {
	public static final String API_TIANQI = "http://v.juhe.cn/weather/index?cityname=%E8%8B%8F%E5%B7%9E&key=YOUR_JUHE_API_KEY";

	/**
	 * Returns at once, so the value comes from an earlier call, or is null when neither store
	 * holds one. The fresh result reaches the listener later, on a pool thread.
	 */
	public static PMap getResult(final String apiName, final String apiParams,
			final FLApiListener listener) {
		final String apiUrl = apiName + apiParams;
		FLApplication.threadPool.execute(new Runnable() {
			public void run() {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(apiUrl);
				try {
					String response = httpClient.execute(httpPost,
							new BasicResponseHandler());
					PMap resultPMap = null;
					resultPMap = PMap.parseJsonToPMap(response);
					// Keyed by name plus params, while the table row below is keyed by the name
					// alone.
					FLApplication.globalApiResult.put(apiUrl, resultPMap);
					FLApiCache apiCache = new FLApiCache();
					apiCache.setApiName(apiName);
					apiCache.setApiResult(resultPMap.toString());
					FLApplication.apiCacheDao.insert(apiCache);
					// Both caches are already written at this point, so the two-second pause
					// delays only the listener callback.
					Thread.sleep(2000);
					listener.onComplete(resultPMap);
				} catch (ClientProtocolException e) {
					listener.onException(e);
				} catch (IOException e) {
					listener.onException(e);
				} catch (JSONException e) {
					listener.onException(e);
				} catch (InterruptedException e) {
					listener.onException(e);
				}
			}
		});
		List<FLApiCache> apicacheList = FLApplication.apiCacheDao
				.queryList("apiName = ?", new String[] { apiName });
		PMap resultPMap = null;
		if (FLApplication.globalApiResult.containsKey(apiUrl)) {
			resultPMap = FLApplication.globalApiResult.getPMap(apiUrl);
		} else if (apicacheList.size() > 0) {
			// Only the first row the query returns is used.
			String apiResult = apicacheList.get(0).getApiResult();
			try {
				resultPMap = PMap.parseJsonToPMap(apiResult);
			} catch (JSONException e) {
				listener.onException(e);
			}
		}
		return resultPMap;
	}
}
