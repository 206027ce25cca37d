// Stand-in for IntelliJ IDEA's Task, which the core's jar has without the (Project, String) constructor of
// Task.Backgroundable. It comes before the jar on the classpath; the core's ProgressManager runs it, and
// these are the members it calls.
package com.intellij.openapi.progress;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.EdtReplacementThread;
import com.intellij.openapi.project.Project;

public abstract class Task implements Progressive {
    private final Project project;
    private final String title;

    Task(Project project, String title) {
        this.project = project;
        this.title = title;
    }

    public void onCancel() {
    }

    public void onSuccess() {
    }

    public void onThrowable(Throwable error) {
    }

    public void onFinished() {
    }

    /** The stand-in IDE runs tasks on the thread that asks, so their callbacks run there too. */
    public EdtReplacementThread whereToRunCallbacks() {
        return EdtReplacementThread.WT;
    }

    public final Project getProject() {
        return project;
    }

    public final String getTitle() {
        return title;
    }

    public boolean isHeadless() {
        return ApplicationManager.getApplication().isUnitTestMode() || ApplicationManager.getApplication().isHeadlessEnvironment();
    }

    public abstract boolean isModal();

    public final Backgroundable asBackgroundable() {
        return (Backgroundable) this;
    }

    public abstract static class Backgroundable extends Task {
        public Backgroundable(Project project, String title) {
            super(project, title);
        }

        @Override
        public final boolean isModal() {
            return false;
        }
    }
}
