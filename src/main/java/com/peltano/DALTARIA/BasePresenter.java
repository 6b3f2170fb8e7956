/*
 * Lifecycle callbacks a presenter receives when its view is created, destroyed or resumed.
 */
package com.peltano.DALTARIA;

public interface BasePresenter {
    /**
     * View创建
     */
    void createView();

    /**
     * View销毁
     */
    void destroyView();

    /**
     * View恢复
     */
    void resume();
}
