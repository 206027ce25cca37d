// Stand-in for IntelliJ IDEA's Notification: shown on the console.
package com.intellij.notification;

import com.intellij.openapi.project.Project;

public class Notification {
    private final String title;
    private final String content;
    private final NotificationType type;

    /**
     * Unlike IntelliJ IDEA's, this constructor takes no group id.
     */
    public Notification(String title, String content, NotificationType type) {
        this.title = title;
        this.content = content;
        this.type = type;
    }

    public void notify(Project project) {
        System.out.println("[Notification " + type + "] " + title + ": " + content);
    }
}
