package com.dallelor.smp.client;

public final class DalleLorClient {
    private DalleLorClient() {
    }

    /**
     * No-op entry point for client setup; nothing calls it.
     */
    public static void bootstrapClient() {
    }
}
