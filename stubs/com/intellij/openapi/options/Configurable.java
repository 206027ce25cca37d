// Stand-in for IntelliJ IDEA's Configurable: a settings page.
package com.intellij.openapi.options;

import javax.swing.JComponent;

public interface Configurable {
    JComponent createComponent();

    boolean isModified();

    void apply();

    default void reset() {
    }

    String getDisplayName();

    default void disposeUIResources() {
    }
}
