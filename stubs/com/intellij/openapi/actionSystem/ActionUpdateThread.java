// Stand-in for IntelliJ IDEA's ActionUpdateThread: the thread on which update() runs.
package com.intellij.openapi.actionSystem;

public enum ActionUpdateThread {
    BGT, EDT
}
