package review;

import android.content.Context;

/**
 * Factory class for {@link ReviewManager} instances.
 */
public abstract class ReviewManagerFactory {
    /**
     * Constructs a new instance of {@link ReviewManager}.
     *
     * @param context Context; its application context is used when available.
     */
    public static ReviewManager create(Context context) {
        // The application context is preferred so the manager does not hold on to an Activity. The
        // given context is used only when that is null.
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            context = applicationContext;
        }
        ReviewServiceManager manager = new ReviewServiceManager(context);
        return new ReviewManagerImpl(manager);
    }
}
