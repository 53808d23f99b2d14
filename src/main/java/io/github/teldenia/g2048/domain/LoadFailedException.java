package io.github.teldenia.g2048.domain;

/**
 * Thrown when a saved game cannot be read back.
 */
public class LoadFailedException extends Exception {
}
