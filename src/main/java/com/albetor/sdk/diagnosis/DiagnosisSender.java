/*
 * Builds a form upload of one diagnosis file. The constructor keeps the metadata and the file
 * bytes, and buildEntity, the hook the EventConfig base calls, turns them into text fields plus
 * one file part.
 */
package com.albetor.sdk.diagnosis;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;

import com.albetor.sdk.http.EventConfig;
import com.albetor.sdk.http.FormEntity;
import com.albetor.sdk.utils.ConfigStrings;
import com.albetor.sdk.monitor.Reporter;

public class DiagnosisSender extends EventConfig {

	private static final String TAG = ConfigStrings.tag("NetworkDiagnosisSender");
	
	private final String packageName;
	
	private final String timestamp;
	
	private final String mid;

	private final String imei;

	private final String platform;

	private final String type;

	private final byte[] content;

	private final String filename;

	public DiagnosisSender(String packageName, String timestamp, String mid, String imei, String platform, String type, byte[] content,
			String filename) {
		super(DiagnosisSender.class.getSimpleName());
		this.packageName = packageName;
		this.timestamp = timestamp;
		this.mid = mid;
		this.imei = imei;
		this.platform = platform;
		this.type = type;
		this.content = content;
		this.filename = filename;
	}

	@Override
	protected final HttpEntity buildEntity() {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("packageName", packageName);
			params.put("timestamp", timestamp);
			params.put("imei", imei);
			params.put("platform", platform);
			// The codec field is always gzip, whatever the content bytes hold.
			params.put("codec", "gzip");
			params.put("type", type);
			params.put("mid", mid);
			FormEntity entity = new FormEntity();
			// A HashMap drives this loop, so the order of the text fields in the form is not
			// fixed.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				entity.add(entry.getKey(), entry.getValue());
			}
			entity.addFile("filename", this.filename, this.content, true);
			return entity;
		} catch (Throwable e) {
			Reporter.getInstance().report(e);
		}
		return null;
	}
}
