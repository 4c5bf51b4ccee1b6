package com.evrizo.engine.sdk;

/**
 * Tells the engine where the files of the user are kept.
 *
 * @see Engine#setPathStrategy(PathStrategy)
 */
public interface PathStrategy {

    String getUserPath();
}
