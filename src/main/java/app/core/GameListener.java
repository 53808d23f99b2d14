/*
 * A callback the platform receives through setGameListener. GameCore implements onAdClosed with an
 * empty body.
 */
package app.core;

/**
 * Told by the platform when the no-ads purchase state changes.
 */
public interface GameListener {
    void onAdClosed();
}
