package com.rentevo.lib.event;

import android.os.Handler;

/**
 * Passes the download events to the handler of the progress dialog.
 * 30 start, 31 length, 34 progress, 32 done, 33 error, 35 unzip start, 36 unzip end.
 */
public class EventManager {
	private static EventManager instance;
	private Handler handler;

	public static synchronized EventManager getInstance() {
		if (instance == null) {
			instance = new EventManager();
		}
		return instance;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void sendEvent(int id, String s, int a, int b) {
		Handler h = handler;
		if (h == null) {
			return;
		}
		switch (id) {
		case 30:
			h.obtainMessage(2, a, b, s).sendToTarget();
			break;
		case 31:
			h.obtainMessage(3, a, b, s).sendToTarget();
			break;
		case 34:
			h.obtainMessage(4, a, b, s).sendToTarget();
			break;
		case 32:
		case 36:
			h.obtainMessage(1, a, b, s).sendToTarget();
			break;
		case 33:
			h.obtainMessage(0, a, b, s).sendToTarget();
			break;
		case 35:
			h.obtainMessage(5, a, b, s).sendToTarget();
			break;
		}
	}
}
