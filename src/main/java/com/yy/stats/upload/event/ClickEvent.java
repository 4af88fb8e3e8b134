/*
 * Holds one click's screen, path, event, text and checked state. a() turns these into a JSON
 * object, with each string URL-encoded as UTF-8 and checked written as "1" or "0". It returns null
 * on any failure, and BatchUploader skips such records.
 */
package com.yy.stats.upload.event;

import com.yy.hiidostatis.defs.obj.c_2;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClickEvent implements c_2 {
	private String screen;
	private String path;
	private String event;
	private String text;
	private boolean checked;

	public ClickEvent(String screen, String path, String event, String text,
			boolean checked) {
		this.screen = screen;
		this.path = path;
		this.event = event;
		// Text is defaulted here, while the other strings are defaulted in a().
		this.text = text == null ? "" : text;
		this.checked = checked;
	}

	@Override
	public JSONObject a() {
		JSONObject json = new JSONObject();
		try {
			// Form encoding turns spaces into plus signs, so "Sign in" is stored as "Sign+in".
			json.put("screen", URLEncoder.encode(nullToEmpty(screen), "utf-8"));
			json.put("path", URLEncoder.encode(nullToEmpty(path), "utf-8"));
			json.put("event", URLEncoder.encode(nullToEmpty(event), "utf-8"));
			json.put("text", URLEncoder.encode(nullToEmpty(text), "utf-8"));
			json.put("checked", checked ? "1" : "0");
		} catch (JSONException e) {
			// Returning null makes the batch builder leave this event out.
			e.printStackTrace();
			return null;
		} catch (Throwable throwable) {
			throwable.printStackTrace();
			return null;
		}
		return json;
	}

	private static String nullToEmpty(String input) {
		return input == null ? "" : input;
	}

}
