package com.prinonor.flow.interfaces.mvp;

/**
 * Base class for views
 */

public interface BaseView<T> {
    /**
     * Assign a presenter for this view.
     * This layer makes the relation between the "view" and the "presenter" bi-directional
     * @param presenter presenter related to the view
     */
    void setPresenter(T presenter);
}
