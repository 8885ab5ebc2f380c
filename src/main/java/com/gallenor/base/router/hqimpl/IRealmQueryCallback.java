/*
 * Generic in the row type T; all matching rows arrive in one list.
 */
package com.gallenor.base.router.hqimpl;

import java.util.List;

/**
 * Result of a query on the local (Realm) store.
 */
public interface IRealmQueryCallback<T> {

    void onResult(List<T> result);
}
