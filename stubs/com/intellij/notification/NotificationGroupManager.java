// Stand-in for IntelliJ IDEA's NotificationGroupManager: an application service that holds the
// notification groups the IDE registered from plugin.xml.
package com.intellij.notification;

import com.intellij.openapi.application.ApplicationManager;

import java.util.HashMap;
import java.util.Map;

public class NotificationGroupManager {
    private final Map<String, NotificationGroup> groups = new HashMap<>();

    public static NotificationGroupManager getInstance() {
        return ApplicationManager.getApplication().getService(NotificationGroupManager.class);
    }

    public NotificationGroup getNotificationGroup(String groupId) {
        return groups.get(groupId);
    }

    /** Called by the IDE for each notificationGroup of plugin.xml. */
    public void registerGroup(String groupId) {
        groups.put(groupId, new NotificationGroup());
    }
}
