package app.core;

/**
 * Settles a cloud-save conflict: keep the local copy or take the cloud copy.
 */
public interface ConnectionListener {
    void takeCloud();

    void keepLocal();
}
