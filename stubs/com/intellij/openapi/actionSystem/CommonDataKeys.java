// Stand-in for IntelliJ IDEA's CommonDataKeys: the keys the plug-in reads from an action event.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

public class CommonDataKeys {
    public static final DataKey<PsiFile> PSI_FILE = DataKey.create("psi.File");
    public static final DataKey<Editor> EDITOR = DataKey.create("editor");
}
