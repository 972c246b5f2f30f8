/* Stand-in for the PartyTrack SDK's install referrer receiver: keeps the referrer intents it receives. */
package it.partytrack.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class ReferrerReceiver extends BroadcastReceiver {
	public static final List<Intent> received = new ArrayList<Intent>();

	@Override
	public void onReceive(Context context, Intent intent) {
		received.add(intent);
	}
}
