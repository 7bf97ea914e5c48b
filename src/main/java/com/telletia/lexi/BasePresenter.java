/*
 * Gives every presenter one start call, which MainActivity makes at the end of onCreate.
 */
package com.telletia.lexi;

/**
 * Common base of the presenters. start is called once the view is ready for it.
 */
public interface BasePresenter {
    void start();
}
