package com.lanriria.rx.error;

/**
 * A single-method interface, so a lambda can implement it.
 */
public interface ExceptionHandler {

    /**
     * Invoked with an exception to handle.
     *
     * @param t
     *            the exception.
     * @return whether the exception has been handled.
     */
    boolean invoke(Exception t);

}
