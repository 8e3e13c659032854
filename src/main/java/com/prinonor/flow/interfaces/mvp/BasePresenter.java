package com.prinonor.flow.interfaces.mvp;

/**
 * Base class for presenters
 */

public interface BasePresenter {
    /**
     * Run business logic after the "View" is attached.
     */
    void start();
}
