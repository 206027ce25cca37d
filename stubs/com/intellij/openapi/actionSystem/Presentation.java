// Stand-in for IntelliJ IDEA's Presentation: whether an action is shown and enabled.
package com.intellij.openapi.actionSystem;

public class Presentation {
    private boolean enabledAndVisible = true;

    public boolean isEnabledAndVisible() {
        return enabledAndVisible;
    }

    public void setEnabledAndVisible(boolean enabledAndVisible) {
        this.enabledAndVisible = enabledAndVisible;
    }
}
