/*
 * Runs 10 seconds after an http page starts loading; if the load still has not finished, it marks
 * the banner as timed out and dismisses it.
 */
package com.rentevo.lib.news;

class PageTimeoutTask implements Runnable {

	final NewsWebViewClient webClient;

	PageTimeoutTask(NewsWebViewClient winc) {
		webClient = winc;
	}

	public void run() {
		if (!webClient.owner.loadFinished) {
			webClient.owner.timedOut = true;
			webClient.owner.dismiss();
		}
	}
}
