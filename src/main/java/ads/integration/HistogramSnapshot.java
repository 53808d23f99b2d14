/*
 * Counts recorded values into a fixed set of buckets taken from a HistogramBuilder. A value counts
 * in every bucket whose half-open range [min, max) holds it, so overlapping buckets can each count
 * the same value. total counts every call to record. buildBuckets reports each bucket's count and
 * its share of that total.
 */
package ads.integration;

import java.util.ArrayList;
import java.util.List;

public final class HistogramSnapshot {
    private final int[] counts;
    private int total;

    private final String[] names;
    private final double[] maxBounds;
    private final double[] minBounds;

    /**
     * The arrays are copies made here, so buckets added to the builder afterwards do not change
     * this snapshot.
     */
    HistogramSnapshot(HistogramBuilder builder) {
        int size = HistogramBuilder.getMaxBounds(builder).size();
        names = HistogramBuilder.getNames(builder).toArray(new String[size]);
        maxBounds = toDoubleArray(HistogramBuilder.getMaxBounds(builder));
        minBounds = toDoubleArray(HistogramBuilder.getMinBounds(builder));
        counts = new int[size];
        total = 0;
    }

    private static final double[] toDoubleArray(List<Double> list) {
        double[] array = new double[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    public final List<HistogramBucket> buildBuckets() {
        List<HistogramBucket> buckets = new ArrayList<>(this.names.length);
        int i = 0;
        while (true) {
            if (i >= this.names.length) {
                return buckets;
            }
            int count = this.counts[i];
            // The share is count / total, e.g. 3 of 12 gives 0.25. When nothing has been recorded
            // it is 0.0/0, which is NaN.
            buckets.add(new HistogramBucket(this.names[i], this.minBounds[i], this.maxBounds[i], (double) count / this.total, count));
            i++;
        }
    }

    // Buckets are sorted by min bound, so scanning stops at the first bucket starting above the value.
    public final void record(double value) {
        // Incremented before the bucket search, so values that fall in no bucket still count, and
        // the shares can add up to less than 1.
        this.total++;
        int i = 0;
        while (true) {
            if (i < this.minBounds.length) {
                double minBound = this.minBounds[i];
                if (minBound <= value && value < this.maxBounds[i]) {
                    this.counts[i]++;
                }
                // Example: buckets (0,10), (5,8) and (20,30) with value 6. The first two are
                // counted, and the scan stops at the third because 20 > 6. A NaN value fails the
                // test and stops at the first bucket.
                if (value >= minBound) {
                    i++;
                } else {
                    return;
                }
            } else {
                return;
            }
        }
    }

}
