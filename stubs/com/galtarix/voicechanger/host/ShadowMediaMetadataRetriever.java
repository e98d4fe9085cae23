// Stand-in for the device's media framework behind android.media.MediaMetadataRetriever: a
// Robolectric shadow, registered in robolectric.properties, that reads a 16-bit PCM WAV file's
// length from its header. Anything else answers null, as Robolectric's own retriever does.
package com.galtarix.voicechanger.host;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

@Implements(MediaMetadataRetriever.class)
public class ShadowMediaMetadataRetriever {
    private String path;

    @Implementation
    protected void setDataSource(String path) {
        // The path is not checked here: a missing or unreadable file shows only as null from
        // extractMetadata, where the framework's setDataSource throws IllegalArgumentException.
        this.path = path;
    }

    /** A file or scheme-less Uri names a path; other Uris hold no file that this reads. */
    @Implementation
    protected void setDataSource(Context context, Uri uri) {
        path = uri.getScheme() == null || "file".equals(uri.getScheme()) ? uri.getPath() : null;
    }

    /** METADATA_KEY_DURATION: the data chunk's bytes over the byte rate, in ms. */
    @Implementation
    protected String extractMetadata(int keyCode) {
        if (keyCode != MediaMetadataRetriever.METADATA_KEY_DURATION || path == null) {
            return null;
        }
        try (RandomAccessFile f = new RandomAccessFile(path, "r")) {
            if (!"RIFF".equals(tag(f)) || f.skipBytes(4) != 4 || !"WAVE".equals(tag(f))) {
                return null;
            }
            long byteRate = 0;
            boolean pcm16 = false;
            while (f.getFilePointer() + 8 <= f.length()) {
                String id = tag(f);
                long size = le(f, 4), next = f.getFilePointer() + size + (size & 1);
                if (id.equals("fmt ") && size >= 16) {
                    int format = (int) le(f, 2);
                    f.skipBytes(6);
                    byteRate = le(f, 4);
                    f.skipBytes(2);
                    pcm16 = format == 1 && le(f, 2) == 16;
                } else if (id.equals("data")) {
                    return pcm16 && byteRate > 0 ? String.valueOf(size * 1000 / byteRate) : null;
                }
                f.seek(next);
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    private static String tag(RandomAccessFile f) throws IOException {
        byte[] b = new byte[4];
        f.readFully(b);
        return new String(b, StandardCharsets.US_ASCII);
    }

    private static long le(RandomAccessFile f, int bytes) throws IOException {
        long v = 0;
        for (int i = 0; i < bytes; i++) {
            v |= (long) f.readUnsignedByte() << (8 * i);
        }
        return v;
    }
}
