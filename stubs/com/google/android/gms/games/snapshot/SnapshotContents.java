/* Stand-in of Google Play Games v2 (not served): sign-in is a plain stand-in; saved games are a small working replacement. */
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public class SnapshotContents {
    private byte[] bytes;

    SnapshotContents(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public boolean writeBytes(byte[] content) {
        bytes = content.clone();
        return true;
    }

    public byte[] readFully() throws IOException {
        return bytes.clone();
    }

    public byte[] bytes() {
        return bytes.clone();
    }
}
