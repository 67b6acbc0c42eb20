package com.tormeria.uniplugin.common.interfaces;

/**
 * Click callback for one item of a list (PlayAdapter hands it the clicked bean).
 */
public interface OnItemClick<T> {
    void OnItemClick(T t);
}
