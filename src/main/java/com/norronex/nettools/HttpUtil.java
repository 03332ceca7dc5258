package com.norronex.nettools;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import android.content.Context;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Every request of the app goes through this one AsyncHttpClient, so the session cookie the
 * backend sets at sign-in is sent with every later request (the backend knows who is asking by
 * it). When the system property lb.backend (e.g. http://127.0.0.1:8765) is set, it replaces the
 * scheme://host[:port] of every URL, whatever host the URL names.
 */
public class HttpUtil {
	/** Setting: base address that replaces scheme://host[:port] of every request URL. */
	public static final String BACKEND_PROPERTY = "lb.backend";

	private static final AsyncHttpClient client = new AsyncHttpClient() {
		/*
		 * The library runs every request in one shared HttpContext, where a request can take up the
		 * connection of another one running at the same time and fail on it once that one is released.
		 * Each request gets its own context, which reads the shared one (the cookie store) for the rest.
		 */
		@Override
		protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
				String contentType, ResponseHandlerInterface responseHandler, Context context) {
			return super.sendRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler,
					context);
		}
	};
	private static final BasicCookieStore cookieStore = new BasicCookieStore();

	/**
	 * android-async-http 1.4.4 hands each answer to the main thread through a weak reference to its
	 * response handler, so a handler that nothing else holds can be collected first and its answer is
	 * lost. Each handler is held here until its request has finished and the answer was handed on.
	 */
	private static final List<Object[]> inFlight = new ArrayList<Object[]>();

	static {
		client.setTimeout(10 * 1000);
		client.setCookieStore(cookieStore);
		// as the library's own pool; when a request has run, the requests finished by now have queued
		// their answers on the main thread, so their release is queued there behind them
		client.setThreadPool(new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
				new SynchronousQueue<Runnable>()) {
			@Override
			protected void afterExecute(Runnable r, Throwable t) {
				final List<Object[]> done = new ArrayList<Object[]>();
				synchronized (inFlight) {
					for (Object[] request : inFlight) {
						if (((RequestHandle) request[0]).isFinished()) {
							done.add(request);
						}
					}
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						synchronized (inFlight) {
							inFlight.removeAll(done);
						}
					}
				});
			}
		});
	}

	private static void hold(RequestHandle request, AsyncHttpResponseHandler handler) {
		synchronized (inFlight) {
			inFlight.add(new Object[] { request, handler });
		}
	}

	public static void get(String url, AsyncHttpResponseHandler handler) {
		hold(client.get(toBackend(url), handler), handler);
	}

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		hold(client.get(toBackend(url), params, handler), handler);
	}

	/**
	 * The body is sent chunked: android-async-http 1.4.4 counts each file part of a multipart body 2 bytes
	 * short (its closing CRLF) in Content-Length, so a server reading that length loses the end of the body
	 * (with three or more files, the last file and the closing boundary).
	 */
	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		HttpEntity entity;
		try {
			entity = new HttpEntityWrapper(params.getEntity(handler)) {
				@Override
				public long getContentLength() {
					return -1;
				}
			};
		} catch (IOException e) {
			hold(client.post(toBackend(url), params, handler), handler);
			return;
		}
		hold(client.post(null, toBackend(url), entity, entity.getContentType() == null ? null
				: entity.getContentType().getValue(), handler), handler);
	}

	/**
	 * Puts the lb.backend address in place of the URL's scheme://host[:port], if it is set, and
	 * percent-encodes (UTF-8) what a URL may not hold as it is: some screens build the query from
	 * raw text (names, Chinese).
	 */
	public static String toBackend(String url) {
		url = encode(url);
		String backend = System.getProperty(BACKEND_PROPERTY);
		if (url == null || backend == null || backend.trim().length() == 0) {
			return url;
		}
		backend = backend.trim();
		while (backend.endsWith("/")) {
			backend = backend.substring(0, backend.length() - 1);
		}
		int schemeEnd = url.indexOf("://");
		if (schemeEnd < 0) {
			return url;
		}
		int hostEnd = schemeEnd + 3;
		while (hostEnd < url.length() && "/?#".indexOf(url.charAt(hostEnd)) < 0) {
			hostEnd++;
		}
		return backend + url.substring(hostEnd);
	}

	private static String encode(String url) {
		if (url == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes(java.nio.charset.Charset.forName("UTF-8"))) {
			char c = (char) (b & 0xff);
			if (c > 32 && c < 127 && "\"<>{}|\\^`".indexOf(c) < 0) {
				sb.append(c);
			} else {
				sb.append(String.format("%%%02X", (int) c));
			}
		}
		return sb.toString();
	}
}
