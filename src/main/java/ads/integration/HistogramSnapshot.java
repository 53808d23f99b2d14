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
     * Copies the builder's lists into arrays, so buckets added to the builder later do not affect
     * this snapshot.
     */
    HistogramSnapshot(HistogramBuilder builder) {
        int size = HistogramBuilder.getMaxBounds(builder).size();
        names = (String[]) HistogramBuilder.getNames(builder).toArray(new String[size]);
        maxBounds = toDoubleArray(HistogramBuilder.getMaxBounds(builder));
        minBounds = toDoubleArray(HistogramBuilder.getMinBounds(builder));
        counts = new int[size];
        total = 0;
    }

    private static final double[] toDoubleArray(List<Double> list) {
        double[] dArr = new double[list.size()];
        for (int i = 0; i < dArr.length; i++) {
            dArr[i] = list.get(i).doubleValue();
        }
        return dArr;
    }

    /**
     * percent is count over total. For example, 3 hits out of 12 recorded values gives 0.25. With
     * nothing recorded, 0.0 / 0.0 gives NaN.
     */
    public final List<HistogramBucket> buildBuckets() {
        ArrayList arrayList = new ArrayList(this.names.length);
        int i = 0;
        while (true) {
            String[] strArr = this.names;
            if (i >= strArr.length) {
                return arrayList;
            }
            String str = strArr[i];
            double d = this.minBounds[i];
            double d2 = this.maxBounds[i];
            int i2 = this.counts[i];
            int i3 = this.total;
            double d3 = (double) i3;
            double d4 = (double) i2;
            arrayList.add(new HistogramBucket(str, d, d2, d4 / d3, i2));
            i++;
        }
    }

    // Buckets are sorted by min bound, so scanning stops at the first bucket starting above the value.
    public final void record(double d) {
        // total counts every value, including values that fall outside all buckets, so the
        // percents can sum to less than 1. Ranges include min and exclude max. A value inside
        // overlapping buckets counts in each of them.
        this.total++;
        int i = 0;
        while (true) {
            double[] dArr = this.minBounds;
            if (i < dArr.length) {
                double d2 = dArr[i];
                if (d2 <= d && d < this.maxBounds[i]) {
                    int[] iArr = this.counts;
                    iArr[i] = iArr[i] + 1;
                }
                // NaN fails this test, so a NaN value is only added to total.
                if (d >= d2) {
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
