package org.videolan.libvlc;

import android.net.Uri;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

// Stands in for LibVLC's media: a local file or a URL whose length the WAV header gives.
public class Media {
    final Uri uri;
    // Length in ms once the header was read, -1 before.
    long length = -1;

    public Media(LibVLC libVLC, String path) {
        this(libVLC, Uri.fromFile(new File(path)));
    }

    public Media(LibVLC libVLC, Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    // Reads only the header's chunks up to the data chunk; -1 when the media can't be read.
    // Blocks on the file or the network, so it runs off the main thread.
    long readLength() {
        try (InputStream in = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
                : new URL(uri.toString()).openStream()) {
            DataInputStream data = new DataInputStream(in);
            byte[] chunk = new byte[12];
            data.readFully(chunk);
            if (!new String(chunk, 0, 4).equals("RIFF") || !new String(chunk, 8, 4).equals("WAVE")) {
                return -1;
            }
            long byteRate = 0;
            while (true) {
                data.readFully(chunk, 0, 8);
                long size = ByteBuffer.wrap(chunk, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xffffffffL;
                if (new String(chunk, 0, 4).equals("data")) {
                    return size * 1000 / byteRate;
                }
                byte[] body = new byte[(int) size];
                data.readFully(body);
                if (new String(chunk, 0, 4).equals("fmt ")) {
                    byteRate = ByteBuffer.wrap(body, 8, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
                }
            }
        } catch (Exception e) {
            return -1;
        }
    }
}
