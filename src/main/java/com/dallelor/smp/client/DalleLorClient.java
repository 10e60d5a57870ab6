package com.dallelor.smp.client;

public final class DalleLorClient {
    private DalleLorClient() {
    }

    /**
     * No-op entry point for client setup; nothing in the shown files calls it.
     */
    public static void bootstrapClient() {
    }
}
