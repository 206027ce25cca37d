// Stand-in for IntelliJ IDEA's AnAction: the members the plug-in overrides and calls.
package com.intellij.openapi.actionSystem;

public abstract class AnAction {
    public abstract void actionPerformed(AnActionEvent event);

    public void update(AnActionEvent event) {
    }

    public ActionUpdateThread getActionUpdateThread() {
        return ActionUpdateThread.EDT;
    }
}
