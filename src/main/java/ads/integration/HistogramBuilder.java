package ads.integration;

import java.util.ArrayList;
import java.util.List;

public final class HistogramBuilder {
    /**
     * The three lists run in parallel: index i in each describes the same bucket. They must always
     * be inserted into together.
     */
    private final List<String> names = new ArrayList();
    private final List<Double> maxBounds = new ArrayList();
    private final List<Double> minBounds = new ArrayList();

    /**
     * These return the live lists, not copies. HistogramSnapshot copies them into arrays.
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
    public final HistogramBuilder addBucket(String str, double d, double d2) {
        // A bucket equal to an existing one goes after it. For example, with [0,10) present, [0,5)
        // goes in front of it and [5,8) goes at the end. Names are not checked, so duplicates are
        // kept.
        int i;
        int i2 = 0;
        while (true) {
            if (i2 >= this.names.size()) {
                i = i2;
                break;
            }
            if (d < ((Double) this.minBounds.get(i2)).doubleValue()) {
                i = i2;
                break;
            } else if (((Double) this.minBounds.get(i2)).doubleValue() == d && d2 < ((Double) this.maxBounds.get(i2)).doubleValue()) {
                i = i2;
                break;
            } else {
                i2++;
            }
        }
        this.names.add(i, str);
        this.minBounds.add(i, Double.valueOf(d));
        this.maxBounds.add(i, Double.valueOf(d2));
        return this;
    }

    public final HistogramSnapshot build() {
        return new HistogramSnapshot(this);
    }

}
