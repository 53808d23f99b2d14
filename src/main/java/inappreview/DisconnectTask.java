/*
 * Task that removes the manager's binding to the review service and resets the manager's state.
 */
package inappreview;

final class DisconnectTask extends CompletionTask {
    final ReviewManager manager;

    DisconnectTask(ReviewManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public final void execute() {
        // Unbinding happens only when a service is set, and clears the connected flag, service and
        // connection; resetState runs either way, so on a manager that was never bound it only
        // resets.
        if (ReviewManager.getService(manager) != null) {
            ReviewManager.getLogger(manager).log("Unbind from service.");
            ReviewManager.getContext(manager).unbindService(ReviewManager.getConnection(manager));
            ReviewManager.setConnected(manager, false);
            ReviewManager.setService(manager, null);
            ReviewManager.setConnection(manager, null);
        }
        ReviewManager.resetState(manager);
    }
}
