// Stand-in for IntelliJ IDEA's CaretModel: only the current caret.
package com.intellij.openapi.editor;

public interface CaretModel {
    Caret getCurrentCaret();
}
