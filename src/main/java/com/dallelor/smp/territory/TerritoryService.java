/*
 * A class that cannot be instantiated, whose bootstrap call only writes one debug log line.
 */
package com.dallelor.smp.territory;

import com.dallelor.smp.core.DalleLorSmp;

public final class TerritoryService {
    private TerritoryService() {
    }

    public static void bootstrap() {
        DalleLorSmp.LOGGER.debug("Territory module placeholder loaded.");
    }
}
