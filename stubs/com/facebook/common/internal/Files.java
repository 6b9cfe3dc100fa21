// Stand-in for Fresco's com.facebook.common.internal.Files, written from this project's callers.
package com.facebook.common.internal;

import java.io.File;
import java.io.IOException;

public class Files {
    public static byte[] toByteArray(File file) throws IOException {
        return java.nio.file.Files.readAllBytes(file.toPath());
    }
}
