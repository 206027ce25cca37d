// Stand-in for IntelliJ IDEA's VfsUtil: creates directories on disk and returns them writable, since the
// core's local file system is read-only.
package com.intellij.openapi.vfs;

import com.intellij.openapi.vfs.local.CoreLocalFileSystem;
import com.intellij.openapi.vfs.local.CoreLocalVirtualFile;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

public class VfsUtil {
    public static VirtualFile createDirectories(String directoryPath) throws IOException {
        return new WritableFile(Files.createDirectories(Path.of(directoryPath)));
    }

    /** A local file that can take new children and new contents. */
    private static class WritableFile extends CoreLocalVirtualFile {
        WritableFile(Path path) {
            super((CoreLocalFileSystem) StandardFileSystems.local(), path);
        }

        @Override
        public boolean isWritable() {
            return true;
        }

        @Override
        public VirtualFile createChildData(Object requestor, String name) throws IOException {
            return new WritableFile(Files.createFile(getFile().resolve(name)));
        }

        @Override
        public OutputStream getOutputStream(Object requestor, long newModificationStamp, long newTimeStamp) throws IOException {
            return Files.newOutputStream(getFile());
        }
    }
}
