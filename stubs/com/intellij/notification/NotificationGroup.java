// Stand-in for IntelliJ IDEA's NotificationGroup: makes the notifications of a group that plugin.xml names.
package com.intellij.notification;

public class NotificationGroup {
    public Notification createNotification(String title, String content, NotificationType type) {
        return new Notification(title, content, type);
    }
}
