/*
 * Logs each request's URL and headers at verbose level before passing it down the OkHttp chain,
 * then logs the response URL, elapsed milliseconds, status code and headers.
 */
package com.snail.mobilesdk.core.network;

import com.snail.mobilesdk.core.log.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkLoggingInterceptor implements Interceptor {

	private static final String TAG = "NetworkLoggingInterceptor";
	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();

		StringBuilder builder = new StringBuilder();
		builder.append("Sending request ");
		builder.append(request.url());
		builder.append("\n");
		builder.append(request.headers());

		LogUtil.v(TAG, builder.toString());

		// Times the rest of the chain with wall-clock milliseconds around chain.proceed.
		long t1 = System.currentTimeMillis();
		Response response = chain.proceed(request);
		long t2 = System.currentTimeMillis();

		// Clears the builder so it can be reused for the response message.
		builder.setLength(0);
		builder.append("Received response for ");
		builder.append(response.request().url());
		builder.append(" in ");
		builder.append(t2 - t1);
		builder.append("ms");
		builder.append(". Code ");
		builder.append(response.code());
		builder.append("\n");
		builder.append(response.headers());

		LogUtil.v(TAG, builder.toString());
		// The response is returned unchanged; its body is left unread so callers can still consume
		// it.
		return response;
	}

}
