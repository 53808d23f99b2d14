/*
 * A two-value holder whose second value can be replaced after creation, with null-safe equality
 * and hashing over both values.
 */
package app.game;

import java.util.Objects;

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

    /**
     * Changing the second value changes hashCode, so a pair must not be altered while it sits in a
     * hash-based set or serves as a map key.
     */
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
        MutablePair<?, ?> other = (MutablePair<?, ?>) obj;
        return Objects.equals(this.first, other.first) && Objects.equals(this.second, other.second);
    }

    public int hashCode() {
        return Objects.hashCode(this.first) * 31 + Objects.hashCode(this.second);
    }

    public String toString() {
        return "MutablePair(first=" + this.first + ", second=" + this.second + ")";
    }
}
