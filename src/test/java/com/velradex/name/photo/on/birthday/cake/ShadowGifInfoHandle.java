package com.velradex.name.photo.on.birthday.cake;

import android.content.res.AssetFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Plain stand-in for the native part of android-gif-drawable, which has no JVM build: skips the
 * library loading and answers size and frame count from the GIF's own blocks (no pixels are
 * decoded). Use with {@code @Config(shadows = ShadowGifInfoHandle.class,
 * instrumentedPackages = "pl.droidsonroids.gif")}.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {
    private int width;
    private int height;
    private int frames;

    @Implementation
    protected static void __staticInitializer__() {
    }

    /** The path of GifDrawable(ContentResolver, Uri) and of resources; non-GIFs throw, as the library does. */
    @Implementation
    protected void __constructor__(AssetFileDescriptor descriptor) throws IOException {
        // Closing the descriptor here also ends its use by the library object, which never reads
        // it again.
        try (AssetFileDescriptor d = descriptor; InputStream in = new FileInputStream(d.getFileDescriptor())) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads the whole file into memory, because the block walk below jumps forward by
            // offsets.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            read(bytes.toByteArray());
        }
    }

    private void read(byte[] gif) throws IOException {
        // The 6-byte signature and the 7-byte logical screen descriptor come first, so anything
        // under 13 bytes or not starting with "GIF" is refused.
        if (gif.length < 13 || gif[0] != 'G' || gif[1] != 'I' || gif[2] != 'F') {
            throw new IOException("not a GIF");
        }
        // Width and height are little-endian 16-bit values, for example bytes 0x40 0x01 give 320.
        width = (gif[6] & 0xFF) | (gif[7] & 0xFF) << 8;
        height = (gif[8] & 0xFF) | (gif[9] & 0xFF) << 8;
        // Bit 0x80 of the packed byte marks a global colour table of 3 << (size bits + 1) bytes,
        // for example size bits 7 give 3 << 8 = 768 bytes to skip.
        int i = 13 + ((gif[10] & 0x80) != 0 ? 3 << ((gif[10] & 7) + 1) : 0);
        // Stops at the 0x3B trailer or at the end of the data.
        while (i < gif.length && gif[i] != 0x3B) {
            if (gif[i] == 0x2C) {
                frames++;
                // Skips the 10-byte image descriptor, its own colour table if bit 0x80 of its last
                // byte is set, and the LZW code-size byte.
                i += 10 + ((gif[i + 9] & 0x80) != 0 ? 3 << ((gif[i + 9] & 7) + 1) : 0) + 1;
            } else {
                // Any other block is an extension, so its introducer and label bytes are skipped.
                i += 2;
            }
            // Data sub-blocks are a length byte plus that many bytes, and a zero length ends the
            // chain.
            while (gif[i] != 0) {
                i += (gif[i] & 0xFF) + 1;
            }
            i++;
        }
    }

    @Implementation
    protected int getWidth() {
        return width;
    }

    @Implementation
    protected int getHeight() {
        return height;
    }

    @Implementation
    protected int getNumberOfFrames() {
        return frames;
    }

    @Implementation
    protected boolean isRecycled() {
        // No native memory is held, so there is nothing to recycle.
        return false;
    }
}
