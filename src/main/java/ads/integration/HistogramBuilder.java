/*
 * Collects named bucket bounds in three parallel lists that stay sorted. build hands the builder
 * to HistogramSnapshot, which reads the lists through the static accessors and copies them.
 */
package ads.integration;

import java.util.ArrayList;
import java.util.List;

public final class HistogramBuilder {
    private final List<String> names = new ArrayList<>();
    private final List<Double> maxBounds = new ArrayList<>();
    private final List<Double> minBounds = new ArrayList<>();

    /**
     * Package-level accessors let HistogramSnapshot read the lists without making them public.
     */
    static List<Double> getMaxBounds(HistogramBuilder builder) {
        return builder.maxBounds;
    }

    static List<Double> getMinBounds(HistogramBuilder builder) {
        return builder.minBounds;
    }

    static List<String> getNames(HistogramBuilder builder) {
        return builder.names;
    }

    // Inserts the bucket keeping the lists sorted by min bound, then by max bound.
    public final HistogramBuilder addBucket(String name, double minBound, double maxBound) {
        int insertAt;
        int i = 0;
        while (true) {
            if (i >= this.names.size()) {
                insertAt = i;
                break;
            }
            // Example: with existing buckets (0,10) and (5,8), adding (5,6) passes index 0, then
            // stops at index 1 because the mins are equal and 6 < 8. A bucket with both bounds
            // equal to an existing one goes after it.
            if (minBound < this.minBounds.get(i)) {
                insertAt = i;
                break;
            } else if (this.minBounds.get(i) == minBound && maxBound < this.maxBounds.get(i)) {
                insertAt = i;
                break;
            } else {
                i++;
            }
        }
        // The same index is used for all three inserts, which keeps position i aligned across
        // names, mins and maxes.
        this.names.add(insertAt, name);
        this.minBounds.add(insertAt, minBound);
        this.maxBounds.add(insertAt, maxBound);
        return this;
    }

    public final HistogramSnapshot build() {
        return new HistogramSnapshot(this);
    }

}
