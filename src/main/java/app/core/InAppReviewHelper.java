package app.core;

import android.app.Activity;

import app.execution.h_2;

public final class InAppReviewHelper {
    private final Activity activity;

    public InAppReviewHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean isReviewSupported() {
        // Always true: support is not probed.
        return true;
    }

    /**
     * The request completes asynchronously. The activity from the constructor is used later in the
     * callback, so it must still be usable then.
     */
    public void requestReview() {
        u1.b_2 manager = u1.c_2.a(this.activity);
        manager.a().d(task -> onReviewFlowRequested(manager, this, task));
    }

    private static final void onReviewFlowRequested(u1.b_2 manager, InAppReviewHelper helper, h_2 task) {
        if (task.q()) {
            manager.b(helper.activity, (u1.a_2) task.n());
        }
    }
}
