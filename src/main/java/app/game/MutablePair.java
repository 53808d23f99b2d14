package app.game;

import java.util.Objects;

/**
 * first is fixed after construction and only second can change. Changing second on a pair held in
 * a hash collection changes its hash.
 */
public final class MutablePair<A, B> {
    private A first;
    private B second;

    public MutablePair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public final A getFirst() {
        return this.first;
    }

    public final B getSecond() {
        return this.second;
    }

    public final void setSecond(B second) {
        this.second = second;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MutablePair)) {
            return false;
        }
        MutablePair mutablePair = (MutablePair) obj;
        return Objects.equals(this.first, mutablePair.first) && Objects.equals(this.second, mutablePair.second);
    }

    /**
     * The hash is 31 * hash(first) + hash(second), with null counting as 0, which is consistent
     * with equals. Example: (2, null) gives 62.
     */
    public int hashCode() {
        Object firstValue = this.first;
        int i = 0;
        int hashCode = (firstValue == null ? 0 : firstValue.hashCode()) * 31;
        Object secondValue = this.second;
        if (secondValue != null) {
            i = secondValue.hashCode();
        }
        return hashCode + i;
    }

    public String toString() {
        return "ModifiablePair(first=" + this.first + ", second=" + this.second + ")";
    }
}
