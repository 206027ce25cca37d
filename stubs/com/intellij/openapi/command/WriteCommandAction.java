// Stand-in for IntelliJ IDEA's WriteCommandAction: runs the change in a write action. The core's
// CommandProcessor is not used, since it swallows every exception.
package com.intellij.openapi.command;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;

public class WriteCommandAction {
    public static void runWriteCommandAction(Project project, Runnable runnable) {
        ApplicationManager.getApplication().runWriteAction(runnable);
    }
}
