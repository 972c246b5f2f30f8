package com.daldavel.module.activeuser;

import stubserver.StubRequest;
import stubserver.StubServer;
import testsupport.Sdk;

/* The native game's part in the services tests: the recording game started (testsupport.Sdk), the arguments it initializes with. */
public final class ServicesGame extends Sdk.Recorder {
    public static final String INIT = "{\"appId\":\"zenonia.test\",\"useDevelop\":true,\"serverId\":\"world1\","
            + "\"Inapp\":{\"marketTarget\":\"googleplay\",\"pidList\":[\"gem10\"]},\"Push\":{\"senderIdList\":[\"4711\"]},\"Promotion\":{}}";

    /* Forgets the last test's SDK singletons, starts the launcher and does what the native game does first. */
    public static ServicesGame start() throws Exception {
        return Sdk.start(new ServicesGame());
    }

    /* The first request the stand-in server received for the path. */
    public static StubRequest request(StubServer server, String path) {
        synchronized (server.requests) {
            for (StubRequest r : server.requests) {
                if (r.path.equals(path)) {
                    return r;
                }
            }
        }
        return null;
    }
}
