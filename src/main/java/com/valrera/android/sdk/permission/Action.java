/*
 * Callback that takes one value; AndPermission passes it the list of granted or refused
 * permissions.
 */
package com.valrera.android.sdk.permission;

public interface Action<T> {
    void onAction(T data);
}
