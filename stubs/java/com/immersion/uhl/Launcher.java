/*
 * Stand-in for Immersion's haptics library (com.immersion.uhl.Launcher), a device effect engine
 * that cannot be had here. Plain: it keeps the effect that is playing.
 */
package com.immersion.uhl;

import android.content.Context;

public class Launcher {
	public int playing = -1;

	public Launcher(Context context) {
	}

	public void play(int effect) {
		playing = effect;
	}

	public void stop() {
		playing = -1;
	}
}
