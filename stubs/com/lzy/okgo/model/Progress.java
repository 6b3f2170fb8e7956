// Stand-in for OkGo 3's Progress (com.lzy.okgo.model.Progress): the state of an upload or download.
package com.lzy.okgo.model;

public class Progress {
    public long currentSize;
    public long totalSize;
    public float fraction;
    /** Bytes per second. */
    public long speed;
}
