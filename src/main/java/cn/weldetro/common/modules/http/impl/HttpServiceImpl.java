/*
 * Turns each call into an OkHttp Request and enqueues it on the one shared client. The outcome
 * reaches the HttpCallback through a main-thread Handler: onStart runs first on the calling
 * thread, then one result callback, then onFinish. Each request carries the caller's tag, so
 * cancel can find it in the dispatcher's queued and running lists. buildBody picks multipart when
 * the params hold files.
 */
package cn.weldetro.common.modules.http.impl;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cn.weldetro.common.modules.http.FormParams;
import cn.weldetro.common.modules.http.HttpCallback;
import cn.weldetro.common.modules.http.HttpService;
import cn.weldetro.common.modules.http.MultipartParams;
import cn.weldetro.common.modules.http.ProgressRequestBody;
import cn.weldetro.common.modules.http.RequestParams;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HttpService on OkHttp 3. Every response body reaches onFailure(status, body); a transport error
 * or a status other than 200 reaches onFailureWithCause. Callbacks run on the main thread.
 */
public class HttpServiceImpl implements HttpService {

	/**
	 * All requests share this client and its dispatcher. A call fails with an IOException if
	 * connecting takes over 15 s, or if a read or write stalls for over 30 s.
	 */
	private final OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(15, TimeUnit.SECONDS)
			.readTimeout(30, TimeUnit.SECONDS)
			.writeTimeout(30, TimeUnit.SECONDS)
			.build();

	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public void get(Object tag, String url, HttpCallback callback) {
		execute(tag, new Request.Builder().url(url).get(), null, callback);
	}

	@Override
	public void postData(Object tag, String url, String body, String mediaType, RequestParams header, HttpCallback callback) {
		// A null body is sent as an empty string.
		RequestBody requestBody = RequestBody.create(MediaType.parse(mediaType), body == null ? "" : body);
		execute(tag, new Request.Builder().url(url).post(requestBody), header, callback);
	}

	@Override
	public void post(Object tag, String url, FormParams params, RequestParams header, HttpCallback callback) {
		execute(tag, new Request.Builder().url(url).post(buildBody(params)), header, callback);
	}

	@Override
	public void postWithProgress(Object tag, String url, FormParams params, RequestParams header, boolean isShowProgress, final HttpCallback callback) {
		RequestBody body = buildBody(params);
		if (isShowProgress) {
			body = new ProgressRequestBody(body, new ProgressRequestBody.ProgressListener() {
				@Override
				public void onProgress(final long current, final long total) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onProgress(total, current);
						}
					});
				}
			});
		}
		execute(tag, new Request.Builder().url(url).post(body), header, callback);
	}

	@Override
	public void cancel(Object tag) {
		// A queued call is dropped before it runs. A running call ends in onFailure with
		// isCanceled true, which execute turns into onCancel. A null tag matches nothing.
		for (Call call : client.dispatcher().queuedCalls()) {
			if (tag != null && tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
		for (Call call : client.dispatcher().runningCalls()) {
			if (tag != null && tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
	}

	private RequestBody buildBody(FormParams params) {
		// Files are sent under their key, with the file's own name as the filename and mimeType as
		// the part's content type.
		if (params instanceof MultipartParams) {
			MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
			for (RequestParams.Param param : params.getParams()) {
				builder.addFormDataPart(param.key, param.value);
			}
			for (Map.Entry<String, MultipartParams.FileParam> entry : ((MultipartParams) params).getFiles().entrySet()) {
				MultipartParams.FileParam file = entry.getValue();
				builder.addFormDataPart(entry.getKey(), file.file.getName(),
						RequestBody.create(MediaType.parse(file.mimeType), file.file));
			}
			return builder.build();
		}
		FormBody.Builder builder = new FormBody.Builder();
		// Null params give an empty form body.
		if (params != null) {
			for (RequestParams.Param param : params.getParams()) {
				builder.add(param.key, param.value);
			}
		}
		return builder.build();
	}

	private void execute(Object tag, Request.Builder builder, RequestParams header, final HttpCallback callback) {
		if (header != null) {
			for (RequestParams.Param param : header.getParams()) {
				// header() replaces any earlier value of the same name, so for a repeated key the
				// last value wins.
				builder.header(param.key, param.value);
			}
		}
		builder.tag(tag);
		// Runs on the caller's thread, before the request is queued.
		callback.onStart();
		client.newCall(builder.build()).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, final IOException e) {
				// Read on OkHttp's thread, before posting, to tell a cancel apart from a network
				// error.
				final boolean canceled = call.isCanceled();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (canceled) {
							callback.onCancel();
						} else {
							callback.onFailureWithCause(0, e.getMessage(), e);
						}
						callback.onFinish();
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) {
				final int code = response.code();
				String text;
				try {
					// The body is read here, off the main thread. Closing in finally frees the
					// connection even when the read fails. A read failure takes the same path as a
					// network error.
					text = response.body().string();
				} catch (IOException e) {
					onFailure(call, e);
					return;
				} finally {
					response.close();
				}
				final String body = text;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (code == 200) {
							callback.onFailure(code, body);
						} else {
							callback.onFailureWithCause(code, body, null);
						}
						callback.onFinish();
					}
				});
			}
		});
	}
}
