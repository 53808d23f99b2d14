package inappreview;

/**
 * Runnable that routes any exception from execute into its completion source instead of letting it
 * escape run.
 */
public abstract class CompletionTask implements Runnable {
    private final com.google.android.gms.tasks.TaskCompletionSource completionSource;

    CompletionTask() {
        this.completionSource = null;
    }

    protected abstract void execute();

    final com.google.android.gms.tasks.TaskCompletionSource getCompletionSource() {
        return this.completionSource;
    }

    /**
     * Does nothing when built without a source, so the failure is dropped.
     */
    public final void setFailure(Exception failure) {
        com.google.android.gms.tasks.TaskCompletionSource source = this.completionSource;
        if (source != null) {
            source.setException(failure);
        }
    }

    @Override
    public final void run() {
        try {
            execute();
        } catch (Exception error) {
            setFailure(error);
        }
    }

    public CompletionTask(com.google.android.gms.tasks.TaskCompletionSource completionSource) {
        this.completionSource = completionSource;
    }
}
