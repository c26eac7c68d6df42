/*
 * Every call starts its own AsyncTask, so one instance may have several requests in flight, all
 * reporting the same code; the dialog, when asked for, opens before the request and closes just
 * before the callback.
 */
package com.syteto.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Fetches a URL with a GET in the background and hands the body ("" when the request fails) to
 * the listener on the main thread, with the code it was made with.
 */
public class GetDataFromServer {

	private final AsyncTaskCompleteListener<String> listener;
	private final int code;

	public GetDataFromServer(AsyncTaskCompleteListener<String> listener, int code) {
		this.listener = listener;
		this.code = code;
	}

	public void getJsonFromServer(final Activity activity, String url,
			Map<String, String> params, final boolean isProgress) {
		new AsyncTask<String, Void, String>() {
			// Stays null when isProgress is false, which onPostExecute checks before dismissing.
			ProgressDialog progressDialog;

			@Override
			protected void onPreExecute() {
				if (isProgress) {
					progressDialog = ProgressDialog.show(activity, null, "Loading...");
				}
			}

			@Override
			protected String doInBackground(String... urls) {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(urls[0])
							.openConnection();
					try {
						InputStream in = connection.getInputStream();
						ByteArrayOutputStream body = new ByteArrayOutputStream();
						byte[] buffer = new byte[4096];
						// Reads until -1 marks the end of the stream; a 10000-byte body arrives as
						// chunks of 4096, 4096 and 1808.
						for (int n; (n = in.read(buffer)) != -1;) {
							body.write(buffer, 0, n);
						}
						// Decoding once at the end keeps a UTF-8 character split across two chunks
						// intact.
						return body.toString("UTF-8");
					} finally {
						connection.disconnect();
					}
				} catch (Exception e) {
					// Any failure, including an HTTP status of 400 or more, which makes
					// getInputStream throw, reaches the listener as an empty body.
					e.printStackTrace();
					return "";
				}
			}

			@Override
			protected void onPostExecute(String result) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				listener.onTaskComplete(result, code);
			}
		}.execute(url);
	}
}
