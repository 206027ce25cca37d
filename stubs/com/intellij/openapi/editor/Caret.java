// Stand-in for IntelliJ IDEA's Caret: only its offset in the document.
package com.intellij.openapi.editor;

public interface Caret {
    int getOffset();
}
