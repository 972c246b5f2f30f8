package com.daldavel.peppermint.socialextension;

import com.facebook.GraphRequest;

/**
 * Holds a built Graph request until some Runnable-based scheduler runs it. run() only starts
 * asynchronous execution, and the request's own callback receives the result.
 */
class PeppermintSocialPluginFacebookClosure16 implements Runnable {
    final PeppermintSocialPluginFacebook plugin;
    private final GraphRequest request;

    PeppermintSocialPluginFacebookClosure16(PeppermintSocialPluginFacebook peppermintSocialPluginFacebook, GraphRequest graphRequest) {
        this.plugin = peppermintSocialPluginFacebook;
        this.request = graphRequest;
    }

    @Override
    public void run() {
        this.request.executeAsync();
    }
}
