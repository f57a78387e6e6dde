/*
 * Register makes the id on the device from ANDROID_ID and a hash of the sender ids, where GCM asks
 * its servers.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.provider.Settings;

import java.io.IOException;

/**
 * Stand-in for Google Cloud Messaging's client, whose push service can't be had here. register
 * gives a registration id for this device and the given senders; no message is ever pushed.
 */
public class GoogleCloudMessaging {

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds.length == 0) {
			throw new IOException("MISSING_SENDER");
		}
		String device = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return "gcm-" + device + "-" + Integer.toHexString(String.join(",", senderIds).hashCode());
	}
}
