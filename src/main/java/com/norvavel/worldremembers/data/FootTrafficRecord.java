package com.norvavel.worldremembers.data;

import com.norvavel.worldremembers.config.ModBalanceConfig;

/**
 * One tracked cell: foot-traffic level, last passage, last decay pass, grass-regrowth time and sterile-floor lock.
 * Wetness (0 to 1) is neither stored nor saved: only the debug view fills it from the rain now.
 */
public record FootTrafficRecord(
        int traffic, long lastVisitGameTime, long lastTrafficDecayGameTime, long grassRegrowthGameTime,
        boolean grassSterileFloorLocked, double wetness
) {

    public FootTrafficRecord(
            int traffic, long lastVisitGameTime, long lastTrafficDecayGameTime, long grassRegrowthGameTime,
            boolean grassSterileFloorLocked
    ) {
        this(traffic, lastVisitGameTime, lastTrafficDecayGameTime, grassRegrowthGameTime, grassSterileFloorLocked, 0.0D);
    }

    /**
     * Non-positive amounts return this record unchanged. Otherwise the sum is clamped first by the
     * configured pass cap, which applies only when above zero, and then by maxTrafficInclusive.
     * For example, 7 + 3 with a cap of 8 and a max of 12 gives 8. Both the visit time and the
     * decay time restart at gameTime.
     */
    public FootTrafficRecord withContribution(int amount, long gameTime, int maxTrafficInclusive) {
        if (amount <= 0) {
            return this;
        }
        int next = this.traffic + amount;
        int cfgCap = ModBalanceConfig.VALUES.degradationMaxPasses.get();
        if (cfgCap > 0) {
            next = Math.min(next, cfgCap);
        }
        next = Math.min(next, maxTrafficInclusive);
        return new FootTrafficRecord(next, gameTime, gameTime, grassRegrowthGameTime, grassSterileFloorLocked);
    }

    /**
     * Traffic is floored at 0. The last visit time and the grass fields carry over unchanged.
     */
    public FootTrafficRecord withDecayState(int newTraffic, long decayGameTime) {
        return new FootTrafficRecord(
                Math.max(0, newTraffic), this.lastVisitGameTime, decayGameTime,
                this.grassRegrowthGameTime, this.grassSterileFloorLocked);
    }

    /**
     * Schedule (or reschedule) the game time at which grass regrowth is due.
     */
    public FootTrafficRecord withGrassRegrowthScheduled(long gameTime) {
        return new FootTrafficRecord(
                this.traffic, this.lastVisitGameTime, this.lastTrafficDecayGameTime, gameTime, this.grassSterileFloorLocked);
    }

    /**
     * Cancel a pending regrowth timer (stored as -1).
     */
    public FootTrafficRecord clearGrassRegrowthSchedule() {
        // -1 means no regrowth is pending. load uses the same value when the key is absent.
        return new FootTrafficRecord(
                this.traffic, this.lastVisitGameTime, this.lastTrafficDecayGameTime, -1L, this.grassSterileFloorLocked);
    }

    /**
     * Sets whether this cell's floor is locked as sterile.
     */
    public FootTrafficRecord withGrassSterileFloorLocked(boolean locked) {
        return new FootTrafficRecord(
                this.traffic, this.lastVisitGameTime, this.lastTrafficDecayGameTime, this.grassRegrowthGameTime, locked);
    }

    /**
     * Sets how wet the cell is, 0 to 1.
     */
    public FootTrafficRecord withWetness(double wetness) {
        return new FootTrafficRecord(
                this.traffic, this.lastVisitGameTime, this.lastTrafficDecayGameTime, this.grassRegrowthGameTime,
                this.grassSterileFloorLocked, wetness);
    }

}
