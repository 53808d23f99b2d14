/*
 * Immutable value object holding a confirmation PendingIntent and a no-op flag. The constructor
 * rejects a null intent, so equals, hashCode and toString can dereference it freely. Equality
 * compares against any ReviewInfo through its getters.
 */
package review;

import android.app.PendingIntent;

final class ReviewInfoImpl extends ReviewInfo {
    @Override
    final boolean isNoOp() {
        return this.noOp;
    }

    // Pending intent passed to the review dialog as its confirmation intent.
    private final PendingIntent pendingIntent;

    // If true, launching the review flow does nothing.
    private final boolean noOp;

    ReviewInfoImpl(PendingIntent pendingIntent, boolean noOp) {
        // The non-null rule set here is what equals, hashCode and toString depend on.
        if (pendingIntent == null) {
            throw new NullPointerException("Null pendingIntent");
        }
        this.pendingIntent = pendingIntent;
        this.noOp = noOp;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof ReviewInfo) {
            ReviewInfo other = (ReviewInfo) obj;
            // Equal only when both the intents are equal and the flags match.
            return this.pendingIntent.equals(other.getPendingIntent()) && this.noOp == other.isNoOp();
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Mixes the intent's hash with the flag's hash; 1231 and 1237 are the values
        // Boolean.hashCode gives for true and false, so equal objects hash alike.
        return ((this.pendingIntent.hashCode() ^ 1000003) * 1000003) ^ (this.noOp ? 1231 : 1237);
    }

    @Override
    final PendingIntent getPendingIntent() {
        return this.pendingIntent;
    }

    @Override
    public final String toString() {
        return "ReviewInfo{pendingIntent=" + this.pendingIntent.toString() + ", isNoOp=" + this.noOp + "}";
    }

}
