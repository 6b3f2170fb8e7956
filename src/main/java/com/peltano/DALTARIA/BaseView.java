package com.peltano.DALTARIA;

/**
 * View contract; T is the presenter type this view is bound to.
 */
public interface BaseView<T> {
    /**
     * 设置Presenter
     * @param presenter T
     */
    void setPresenter(T presenter);
}
