/*
 * A thread that, when started, passes its stored message to a new ParcelSender on that thread.
 */
package ads;

final class ParcelWorkerThread extends Thread {

    final String message;

    ParcelWorkerThread(ParcelOwner owner, String message) {
        super();
        this.message = message;
    }

    @Override
    public final void run() {
        ParcelSender sender = new ParcelSender(null);
        sender.send(message);
    }
}
