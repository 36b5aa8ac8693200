// Replacement for Tiny's CompressEngine (com.zxy.tiny.core): the source image, to compress as a file (b()).
package com.zxy.tiny.core;

public class CompressEngine {
    private final String path;

    public CompressEngine(String path) {
        this.path = path;
    }

    /** Compresses the source to a file. */
    public FileCompressEngine b() {
        return new FileCompressEngine(path);
    }
}
