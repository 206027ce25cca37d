/*
 * Shared helpers for the plugin: a best-effort network check, notifications shown on the event
 * dispatch thread through the plugin's notification group, and two string case conversions.
 */
package com.cd.test_cases_generator.presentation.utils

import com.cd.test_cases_generator.presentation.TestCasesGeneratorAction
import com.intellij.notification.NotificationType
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import java.net.NetworkInterface

/**
 * Returns true as soon as one interface is up and not loopback. If enumerating the interfaces
 * throws, it logs the error and still returns true.
 */
fun isNetworkConnected(): Boolean {
    return try {
        val networkInterfaces = NetworkInterface.getNetworkInterfaces()
        while (networkInterfaces.hasMoreElements()) {
            val networkInterface = networkInterfaces.nextElement()
            if (networkInterface.isUp && !networkInterface.isLoopback) {
                return true
            }
        }
        false
    } catch (exception: Exception) {
        TestCasesGeneratorAction.pluginLogger.error("Error while checking network connection with message:- ${exception.message}")
        true
    }
}

private fun showNotification(
    project: Project,
    title: String,
    content: String,
    notificationType: NotificationType = NotificationType.ERROR
) {
    TestCasesGeneratorAction.testCaseGeneratorNotificationGroup.createNotification(title, content, notificationType)
        .notify(project)
}

fun Project.showNotificationOnEDT(
    title: String,
    content: String,
    notificationType: NotificationType = NotificationType.ERROR
) {
    // invokeLater queues the notification on the event dispatch thread, so callers on background
    // threads can use this.
    ApplicationManager.getApplication().invokeLater {
        showNotification(this, title, content, notificationType)
    }
}

fun String.toTitleCase(): String {
    // Splits on single spaces only, so double spaces are kept as empty words. Only each first
    // letter changes, and the rest of the word stays as it is.
    return split(" ").joinToString(" ") { word ->
        word.replaceFirstChar { it.uppercaseChar() }
    }
}

fun String.toSnakeCase(): String {
    // Puts an underscore only between a lowercase and an uppercase letter, then lowercases
    // everything. For example, "myTestCase" becomes "my_test_case" and "parseURL" becomes
    // "parse_url", but "HTTPServer" becomes "httpserver".
    return replace(Regex("([a-z])([A-Z])"), "$1_$2").lowercase()
}
