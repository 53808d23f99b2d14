package app.game;

import com.badlogic.gdx.math.CumulativeDistribution;

/**
 * Single shared distribution of spawn values. configure must run before sample.
 */
public final class SpawnRate {
    private SpawnRate() {
    }

    public static final SpawnRate INSTANCE = new SpawnRate();
    private static final CumulativeDistribution<Integer> distribution = new CumulativeDistribution();

    public final int sample() {
        Object value = distribution.value();
        return ((Number) value).intValue();
    }

    // Allows tile values from 2 up to max(4, maxValue / 4), each half as likely as the previous one
    public final void configure(int maxValue) {
        // With maxValue 64, max(4, 64 / 4) = 16. Weights halve at each step, so each value is
        // twice as likely as the next. 1024 is the largest value that can ever be added.
        kotlin.ranges.IntRange range = new kotlin.ranges.IntRange(2, Math.max(4, (maxValue / 4)));
        CumulativeDistribution dist = distribution;
        dist.clear();
        if (2 >= range.getFirst() && 2 <= range.getLast()) dist.add(2, 4096f);
        if (4 >= range.getFirst() && 4 <= range.getLast()) dist.add(4, 2048f);
        if (8 >= range.getFirst() && 8 <= range.getLast()) dist.add(8, 1024f);
        if (16 >= range.getFirst() && 16 <= range.getLast()) dist.add(16, 512f);
        if (32 >= range.getFirst() && 32 <= range.getLast()) dist.add(32, 256f);
        if (64 >= range.getFirst() && 64 <= range.getLast()) dist.add(64, 128f);
        if (128 >= range.getFirst() && 128 <= range.getLast()) dist.add(128, 64f);
        if (256 >= range.getFirst() && 256 <= range.getLast()) dist.add(256, 32f);
        if (512 >= range.getFirst() && 512 <= range.getLast()) dist.add(512, 16f);
        if (1024 >= range.getFirst() && 1024 <= range.getLast()) dist.add(1024, 8f);
        // Must run after every rebuild so the weights sum to one before sampling.
        dist.generateNormalized();
    }
}
