/*
 * Sends an HTTP request for the shared AsyncTaskBase.EXECUTOR and reports the outcome to a
 * ResponseListener. Each constructor stores method, body and headers, then calls execute at once.
 * When no connected network is found, execute shows at most one toast and posts a RetryRunnable
 * that calls execute again after 300 ms, repeating until a network appears. The background task
 * fills connection, responseCode, responseHeaders and responded, which onPostExecute reads to pick
 * the callbacks; tag and transferredFile are read only at that point.
 */
package com.ixvimex.Rainbow.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.myApp;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpRequest {

	private RequestTask requestTask;
    private Map<String, List<String>> responseHeaders;
    private byte[] body;
    /**
     * Reflects only whether the last execute found a connected network, not whether the HTTP call
     * succeeded.
     */
    private boolean success;
    private String method;
    private int responseCode;
    private int tag;
    public HttpURLConnection connection;
    private ResponseListener listener;
    private boolean responded;
    private HashMap<String, String> headers;
    Handler handler;
    Runnable retryRunnable;
    Boolean showToast;
    private FileObj transferredFile;

	public HttpRequest(URL url, ResponseListener listener) {
		this.method = "GET";
		execute(url, listener);
		showToast = true;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}
	public void setTransferredFile(FileObj file){
		this.transferredFile = file;
	}
	

	public HttpRequest(URL url, ResponseListener listener,
			String body, HashMap<String, String> headers, String method) {
		
		this.method = method;
		// A null or empty string leaves body null, so no output stream is opened; otherwise the
		// bytes use the platform default charset.
		if (body == null || body.length() == 0) {
			this.body = null;
		} else {
			this.body = body.getBytes();
		}
		this.headers = headers;

		execute(url, listener);
		
		
		showToast = true;
	}

	public boolean isSuccess() {
		return success;
	}

	public HttpRequest(URL url, ResponseListener listener,
			byte[] body, HashMap<String, String> headers, String method) {
		this.method = method;
		this.body = body;
		this.headers = headers;

		execute(url, listener);
		
		showToast = true;
	}

	public void execute(URL url, ResponseListener listener) {
		this.listener = listener;
		// The no-argument Handler binds to the calling thread's Looper, so execute must run on a
		// thread that has one.
		handler = new Handler();

		@SuppressWarnings("static-access")
		Context context = myApp.getAppContext();
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		success = false;
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			success = true;
			requestTask = new RequestTask();
			// Reset before each attempt so a retried request does not keep an earlier outcome.
			responded = false;
			requestTask.executeOnExecutor(AsyncTaskBase.EXECUTOR, url);
		} else {
			// Do retry later
			if(showToast == null || showToast){
				showToast = false;
				Toast.makeText(context, "Please check your network!", Toast.LENGTH_LONG).show();
			}
			retryRunnable = null;
			// A fresh runnable replaces the previous one each time the network check fails.
			retryRunnable  = new RetryRunnable(this, url, listener);
			handler.postDelayed(retryRunnable, 300);
		}
	}

	private class RequestTask extends AsyncTaskBase<URL, String, byte[]> {

		@Override
		protected byte[] doInBackground(URL... params) {
			byte[] data = null;
			try {
				try {
					connection = (HttpURLConnection) params[0].openConnection();
					// 15 * 60 * 1000 = 900000 ms, a fifteen-minute connect timeout; no read
					// timeout is set.
					connection.setConnectTimeout(15 * 60 * 1000);//timeout 
					connection.setDoInput(true);
					connection.setRequestMethod(method);

					// Headers are applied only when the map is non-empty, and the body is written
					// only when non-null, which also switches the connection to output.
					if (body != null || headers != null) {
						if (headers != null && headers.size() > 0) {
							String[] keys = headers.keySet().toArray(
									new String[headers.size()]);
							for (int i = 0; i < keys.length; i++) {
								connection.setRequestProperty(keys[i],
										headers.get(keys[i]));
							}
						}
						if (body != null) {
							connection.setDoOutput(true);
							DataOutputStream writer = new DataOutputStream(
									connection.getOutputStream());
							writer.write(body);
							writer.flush();
							writer.close();
						}

					}
					//tell the server to close the connection after data transfer
					System.setProperty("http.keepAlive", "false");
					connection.connect();
					data = myApp.a(connection.getInputStream());
					// The status is read after the body, since getInputStream throws IOException
					// for error statuses and those are handled in the catch below.
					responseCode = connection.getResponseCode();
					responseHeaders = connection.getHeaderFields();
					responded = true;
				} catch (IOException e) {
					// For an error status the error stream is read, the attempt is marked
					// unanswered and the status kept, so onFailure receives it.
					String errorMessage = new String(myApp.a(connection.getErrorStream()));
					Log.e("Error", "Uncaught exception -  Net" );
					  responded = false;
					  responseCode = connection.getResponseCode();
				}
			} catch (Throwable tr) {
				Log.e("Error", "Request failed", tr);
			}
			// Any Throwable above is swallowed, so data stays null and responded stays false. A
			// URL that could not be made (null) leaves no connection.
			if (connection != null) connection.disconnect();
			return data;
		}

		@Override
		protected void onPostExecute(byte[] data) {
			// onResponse always comes before onSuccess; on failure responseCode is whatever was
			// last recorded, 0 if no status was ever read.
			if (responded) {
				listener.onResponse(responseHeaders, responseCode, tag, transferredFile);
				listener.onSuccess(tag, data, transferredFile);
			} else {
				listener.onFailure(tag, responseCode, transferredFile);
			}
		}
	}
	
}
