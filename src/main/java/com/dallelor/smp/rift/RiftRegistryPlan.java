/*
 * Only logs a debug message when the rift module is bootstrapped.
 */
package com.dallelor.smp.rift;

import com.dallelor.smp.core.DalleLorSmp;

public final class RiftRegistryPlan {
    private RiftRegistryPlan() {
    }

    public static void bootstrap() {
        DalleLorSmp.LOGGER.debug("Rift module loaded with Ember, Void, and Bloom rift types.");
    }
}
