/*
 * Immutable value for one histogram bucket: its name, its bounds, the fraction of recorded values
 * it received and its raw count. equals and hashCode use all five fields, and toString lists them
 * for logging.
 */
package ads.integration;

import com.google.android.gms.common.internal.Objects;

public final class HistogramBucket {
    public final String name;
    public final double maxBound;
    public final double minBound;
    public final double percent;
    public final int count;

    public HistogramBucket(String name, double minBound, double maxBound, double percent, int count) {
        this.name = name;
        this.minBound = minBound;
        this.maxBound = maxBound;
        this.percent = percent;
        this.count = count;
    }

    public final boolean equals(Object obj) {
        if (!(obj instanceof HistogramBucket)) {
            return false;
        }
        HistogramBucket other = (HistogramBucket) obj;
        // Bounds are compared with == but percent with Double.compare, which treats NaN as equal
        // to NaN. A bucket whose percent is 0.0/0 (no values recorded yet) therefore still equals
        // a copy of itself.
        return Objects.equal(this.name, other.name) && this.maxBound == other.maxBound && this.minBound == other.minBound && this.count == other.count && Double.compare(this.percent, other.percent) == 0;
    }

    public final int hashCode() {
        return Objects.hashCode(this.name, Double.valueOf(this.maxBound), Double.valueOf(this.minBound), Double.valueOf(this.percent), Integer.valueOf(this.count));
    }

    public final String toString() {
        return Objects.toStringHelper(this)
                .add("name", this.name)
                .add("minBound", Double.valueOf(this.minBound))
                .add("maxBound", Double.valueOf(this.maxBound))
                .add("percent", Double.valueOf(this.percent))
                .add("count", Integer.valueOf(this.count))
                .toString();
    }
}
