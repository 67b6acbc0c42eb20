/*
 * Single-method callback carrying one value, such as getTieZhiList's fetched body.
 */
package com.tormeria.beauty.interfaces;

public interface CommonCallback<T> {
    void callback(T t);
}
