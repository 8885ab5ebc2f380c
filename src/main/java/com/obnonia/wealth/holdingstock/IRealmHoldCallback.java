/*
 * Callback that receives a Realm lookup's result, or onEmpty when none loaded.
 */
package com.obnonia.wealth.holdingstock;

public interface IRealmHoldCallback<T> {
    void onResult(T obj);
    void onEmpty();
}
