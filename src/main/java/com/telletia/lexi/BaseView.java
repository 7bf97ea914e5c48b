/*
 * Generic view contract that pairs each view with its presenter type T.
 */
package com.telletia.lexi;

/**
 * Common base of the views. Each presenter hands itself to its view through setPresenter.
 */
public interface BaseView<T> {
    void setPresenter(T presenter);
}
