package com.daldavel.peppermint.socialextension;

import android.content.Intent;

import com.daldavel.peppermint.PeppermintCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/* A social service reached through Peppermint.socialRequest. */
public abstract class PeppermintSocialPlugin {

	/* Something a plugin starts in another Activity (sign-in, share, request dialogs). */
	public interface ActivityRequest {
		int RequestCode();

		boolean Request();
	}

	public interface ActivityResult extends ActivityRequest {
		void onActivityResult(int requestCode, int resultCode, Intent data);
	}

	/* Starts requests and hands each Activity result to the request that waits for its code. */
	public static class ActivityRequestManager {
		private static final List<ActivityRequest> pending = new ArrayList<ActivityRequest>();

		public static void sendRequest(ActivityRequest request) {
			if (request.Request()) {
				synchronized (pending) {
					pending.add(request);
				}
			}
		}

		public static void onActivityResult(int requestCode, int resultCode, Intent data) {
			ActivityRequest request = take(requestCode, ActivityResult.class);
			if (request != null) {
				((ActivityResult) request).onActivityResult(requestCode, resultCode, data);
			}
		}

		public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			ActivityRequest request = take(requestCode, PermissionsResult.class);
			if (request != null) {
				((PermissionsResult) request).onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}

		private static ActivityRequest take(int requestCode, Class<?> kind) {
			synchronized (pending) {
				for (ActivityRequest request : pending) {
					if (kind.isInstance(request) && request.RequestCode() == requestCode) {
						pending.remove(request);
						return request;
					}
				}
			}
			return null;
		}
	}

	public abstract String getServiceName();

	public abstract boolean isConnected();

	/* Runs the action that waited for the sign-in. */
	public abstract void doWork();

	public abstract void handleAuthCancel(Exception exception);

	public abstract void handleAuthError(Exception exception);

	/* Starts the "social/..." action; 0 = started, negative = unknown action. */
	public abstract int request(String action, JSONObject params, PeppermintCallback callback);
}
