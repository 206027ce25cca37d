// Stand-in for IntelliJ IDEA's FileEditorManager: opening a file prints its path and text.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

public class FileEditorManager {
    /**
     * Ignores project; a new manager each call, unlike IntelliJ IDEA's per-project service.
     */
    public static FileEditorManager getInstance(Project project) {
        return new FileEditorManager();
    }

    public void openFile(VirtualFile file, boolean focusEditor) {
        try {
            System.out.println("[Opened] " + file.getPath() + "\n" + new String(file.contentsToByteArray(), StandardCharsets.UTF_8));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
