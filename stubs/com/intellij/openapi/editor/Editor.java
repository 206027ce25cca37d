// Stand-in for IntelliJ IDEA's Editor: only its caret model.
package com.intellij.openapi.editor;

public interface Editor {
    CaretModel getCaretModel();
}
