// Stand-in for IntelliJ IDEA's LocalFileSystem: finds files on disk through the core's local file system.
package com.intellij.openapi.vfs;

public class LocalFileSystem {
    private static final LocalFileSystem INSTANCE = new LocalFileSystem();

    public static LocalFileSystem getInstance() {
        return INSTANCE;
    }

    public VirtualFile findFileByPath(String path) {
        return StandardFileSystems.local().findFileByPath(path);
    }
}
