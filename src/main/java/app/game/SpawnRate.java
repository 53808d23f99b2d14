/*
 * Holds one static weighted distribution of spawned tile values: configure rebuilds it, and sample
 * draws from it. configure must run before sample, and each call replaces the weights for every
 * caller.
 */
package app.game;

import com.badlogic.gdx.math.CumulativeDistribution;

public final class SpawnRate {
    private SpawnRate() {
    }

    public static final SpawnRate INSTANCE = new SpawnRate();
    private static final CumulativeDistribution<Integer> distribution = new CumulativeDistribution<>();

    public final int sample() {
        return distribution.value();
    }

    // Allows tile values from 2 up to max(4, maxValue / 4), each half as likely as the previous one
    public final void configure(int maxValue) {
        // For example, maxValue 2048 gives max 512, so values 2 to 512 have a total weight of 8176
        // and a 2 appears about 50% of the time. Any maxValue below 32 allows only 2 and 4.
        int max = Math.max(4, maxValue / 4);
        distribution.clear();
        if (2 <= max) distribution.add(2, 4096f);
        if (4 <= max) distribution.add(4, 2048f);
        if (8 <= max) distribution.add(8, 1024f);
        if (16 <= max) distribution.add(16, 512f);
        if (32 <= max) distribution.add(32, 256f);
        if (64 <= max) distribution.add(64, 128f);
        if (128 <= max) distribution.add(128, 64f);
        if (256 <= max) distribution.add(256, 32f);
        if (512 <= max) distribution.add(512, 16f);
        if (1024 <= max) distribution.add(1024, 8f);
        distribution.generateNormalized();
    }
}
