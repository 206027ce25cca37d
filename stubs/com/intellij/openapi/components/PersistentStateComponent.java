// Stand-in for IntelliJ IDEA's PersistentStateComponent: a service whose state the IDE stores.
package com.intellij.openapi.components;

public interface PersistentStateComponent<T> {
    T getState();

    void loadState(T state);
}
