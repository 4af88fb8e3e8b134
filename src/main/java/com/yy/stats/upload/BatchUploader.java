/*
 * Gathers c_2 records into batches and uploads each full batch as one compressed request. enqueue
 * adds records under pendingLock; when the list reaches batchSize it is swapped for a fresh list,
 * and the full one goes to upload. upload hands h.a().a a Runnable that collects each record's a()
 * JSON, skipping nulls. The Runnable wraps the items with app and device fields in buildPayload,
 * gzips the text, passes it through b_2.a, URL-encodes it and builds a query string for sender.a.
 * A batch smaller than batchSize stays pending until later enqueue calls fill it.
 */
package com.yy.stats.upload;

import android.content.Context;
import android.util.Log;

import com.yy.hiidostatis.defs.a.h;
import com.yy.hiidostatis.defs.obj.Act;
import com.yy.hiidostatis.defs.obj.c_2;
import com.yy.hiidostatis.inner.util.a_2;
import com.yy.hiidostatis.inner.util.i;
import com.yy.hiidostatis.inner.util.hdid.DeviceManagerV2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BatchUploader {
	/**
	 * Receives each finished query string together with sendTimeout through its a method.
	 */
	h sender;
	long sendTimeout;
	String appKey;
	/**
	 * Read only under pendingLock and also used as the initial list capacity; with a value of 1 or
	 * less, every enqueue call uploads a batch of one record.
	 */
	public int batchSize;
	private String appVersion;
	private Context context;
	private String sdkVersion;
	private AtomicInteger counter = new AtomicInteger(0);
	/**
	 * Replaced rather than cleared, so a list handed to upload is never changed by later enqueue
	 * calls.
	 */
	private List<c_2> pendingRecords;
	private final Object pendingLock = new Object();

	public BatchUploader(Context context, int batchSize, h sender,
			long sendTimeout, String appKey, String appVersion,
			String sdkVersion) {
		this.batchSize = batchSize;
		this.sender = sender;
		this.sendTimeout = sendTimeout;
		this.appKey = appKey;
		this.appVersion = appVersion;
		this.context = context;
		this.sdkVersion = sdkVersion;
		pendingRecords = new ArrayList<c_2>(batchSize);
	}

	public void enqueue(c_2 record) {
		// A full batch is swapped out under the lock and uploaded outside it.
		List<c_2> records = null;
		synchronized (pendingLock) {
			this.pendingRecords.add(record);
			// The check runs after the add, so the record that completes the batch is included:
			// with batchSize 3, the third call swaps out all three records.
			if (pendingRecords.size() >= batchSize) {
				records = this.pendingRecords;
				this.pendingRecords = new ArrayList<c_2>(
						batchSize);
			}
		}
		if (records != null) {
			upload(records);
		}
	}

	/**
	 * Returns without waiting, because all the work happens in the Runnable given to h.a().a.
	 */
	private void upload(final List<c_2> records) {
		com.yy.hiidostatis.inner.util.h.a().a(new Runnable() {
			@Override
			public void run() {
				JSONArray array = new JSONArray();
				for (c_2 record : records) {
					JSONObject json = record.a();
					if (json != null) {
						array.put(json);
					}
				}
				// Nothing is built or sent when every record's a() returned null.
				if (array.length() == 0) {
					return;
				}
				String content = buildPayload(array);
				Log.i("content", content);
				String gziped = com.yy.hiidostatis.inner.util.a.b_2.a(gzip(content));
				try {
					// The encoded gzip text is URL-encoded again because it becomes a query
					// parameter value.
					gziped = URLEncoder.encode(gziped, "utf-8");

					// One time string feeds both the key and the time parameter, so the two always
					// match.
					String time = String.valueOf(i.a());
					String key = URLEncoder.encode(com.yy.hiidostatis.inner.implementation.b_2.a(
							Act.MBSDK_GZIP_BATCH.toString(), time), "utf-8");
					String argument = String.format(
							"appkey=%s&act=%s&time=%s&key=%s&gzip=%s", appKey,
							Act.MBSDK_GZIP_BATCH.toString(), time, key, gziped);
					sender.a(argument, sendTimeout);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Compresses the UTF-8 bytes into a memory buffer sized to the input, and returns null when
	 * compression fails.
	 */
	static byte[] gzip(String content) {
		ByteArrayOutputStream outBuffer = null;
		GZIPOutputStream g = null;
		try {
			byte[] b = content.getBytes("utf-8");
			outBuffer = new ByteArrayOutputStream(b.length);
			g = new GZIPOutputStream(outBuffer);
			g.write(b, 0, b.length);
			// Closing before toByteArray writes the gzip trailer into outBuffer; the closes in
			// finally only matter when an earlier step threw.
			g.close();
			return outBuffer.toByteArray();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (g != null) {
				try {
					g.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (outBuffer != null) {
				try {
					outBuffer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Filled from a_2.e() the first time buildPayload finds it null; a null result is fetched
	 * again on the next call.
	 */
	private String osVersion;

	/**
	 * Builds the outer JSON object for one batch and returns its text, or null if any step throws.
	 */
	String buildPayload(JSONArray array) {
		try {
			JSONObject payload = new JSONObject();
			String time = String.valueOf(i.a());
			payload.put("act", Act.MBSDK_USER_ACTION.toString());
			payload.put("time", time);
			payload.put(
					"key",
					com.yy.hiidostatis.inner.implementation.b_2.a(
							Act.MBSDK_USER_ACTION.toString(), time));
			payload.put("appkey", appKey);

			// nullToEmpty keeps these keys present, because org.json removes a key when put is
			// given a null value.
			payload.put("ver", nullToEmpty(appVersion));
			payload.put("sdkver", nullToEmpty(sdkVersion));
			payload.put("sys", 2);
			payload.put("osver", nullToEmpty(osVersion == null ? (osVersion = a_2
					.e()) : osVersion));
			payload.put("model", nullToEmpty(android.os.Build.MODEL));

			payload.put("net", a_2.l(context));
			payload.put("ntm", a_2.h(context));
			payload.put("hdid",
					DeviceManagerV2.instance.getDevice(context).a);

			payload.put("imei", com.yy.hiidostatis.inner.implementation.b_2.b(context));
			payload.put("mac", com.yy.hiidostatis.inner.implementation.b_2.a(context));

			payload.put("sjp", a_2.c());
			// The items array is nested as a value of this object rather than sent on its own.
			payload.put("items", array);
			return payload.toString();
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		return null;
	}

	private static String nullToEmpty(String input) {
		return input == null ? "" : input;
	}
}
