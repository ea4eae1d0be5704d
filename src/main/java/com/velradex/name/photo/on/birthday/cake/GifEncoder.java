package com.velradex.name.photo.on.birthday.cake;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes an animated GIF89a frame by frame: start writes the header, each addFrame one image with
 * its own 256-colour table (median cut over the frame's colours) and LZW data, finish the trailer.
 * The stream is the caller's; it is neither flushed nor closed here.
 */
public class GifEncoder {

    /**
     * Time each frame stays on screen, in hundredths of a second. 10 (100 ms) is the pace at which
     * StickerView cycles the frames on screen, so the saved GIF plays at the same speed.
     */
    private static final int FRAME_DELAY_CS = 10;

    /**
     * Fixed per encoder, so every GIF it writes either loops forever or plays once.
     */
    private final boolean loop;
    /**
     * Logical screen size. It stays 0 or below until start or the first frame fixes it, and every
     * frame is cut to it.
     */
    private int width;
    private int height;
    /**
     * Reset by start, so one encoder can write several GIFs in turn. While it is false, addFrame
     * writes the header first.
     */
    private boolean headerWritten;

    /**
     * @param loop true writes the NETSCAPE2.0 extension with a loop count of 0, so viewers play
     *             the GIF forever; false leaves it out and the GIF plays once.
     */
    public GifEncoder(boolean loop) {
        this.loop = loop;
    }

    /**
     * Fixes the logical screen size. A width or height below 1 (the caller passes -1) means "take
     * it from the first frame"; the header is then written by the first addFrame.
     */
    public void start(OutputStream out, int width, int height) throws IOException {
        this.width = width;
        this.height = height;
        headerWritten = false;
        // With an unknown size the header has to wait, because the screen descriptor needs the
        // width and height.
        if (width > 0 && height > 0) {
            writeHeader(out);
        }
    }

    /**
     * Quantises the bitmap and writes it as the next frame. The pixels are read before returning,
     * so the caller may recycle the bitmap right after. A frame larger than the screen is cut to
     * it; a smaller one is placed at the top left corner.
     */
    public void addFrame(OutputStream out, Bitmap bitmap) throws IOException {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // One ARGB int per pixel. A 1080x1920 bitmap needs about 2 million ints (8 MB).
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        if (!headerWritten) {
            if (width <= 0 || height <= 0) {
                width = w;
                height = h;
            }
            writeHeader(out);
        }
        // The stride stays the bitmap width, so rows are read correctly even when the frame is cut
        // to the screen.
        writeFrame(out, pixels, w, Math.min(w, width), Math.min(h, height));
    }

    /**
     * Writes the trailer byte that ends the GIF.
     */
    public void finish(OutputStream out) throws IOException {
        out.write(0x3B);
    }

    // "GIF89a", the logical screen descriptor without a global colour table, and the loop block
    private void writeHeader(OutputStream out) throws IOException {
        out.write(new byte[]{'G', 'I', 'F', '8', '9', 'a'});
        writeShort(out, width);
        writeShort(out, height);
        // no global colour table; colour resolution 8 bits (0x70); background index and aspect 0
        out.write(0x70);
        out.write(0);
        out.write(0);
        if (loop) {
            // Application extension introducer, label, and block size 11 for the 11 ASCII bytes
            // that follow.
            out.write(new byte[]{0x21, (byte) 0xFF, 0x0B});
            out.write("NETSCAPE2.0".getBytes("US-ASCII"));
            // sub-block of 3 bytes: id 1, loop count 0 (forever), block terminator
            out.write(new byte[]{3, 1, 0, 0, 0});
        }
        headerWritten = true;
    }

    // One frame: graphic control extension, image descriptor, local colour table, LZW data
    private void writeFrame(OutputStream out, int[] pixels, int stride, int w, int h) throws IOException {
        // Histogram over 5 bits per channel; the key is rrrrrgggggbbbbb.
        int[] keys = new int[w * h];
        // 2^15 = 32768 bins, one per key.
        int[] histogram = new int[32768];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = pixels[y * stride + x];
                // This keeps the top 5 bits of red, green and blue and drops alpha. For example,
                // 0xFFFF8040 gives 31, 16 and 8, so the key is 0x7E08.
                int key = ((c >> 9) & 0x7C00) | ((c >> 6) & 0x03E0) | ((c >> 3) & 0x001F);
                keys[y * w + x] = key;
                histogram[key]++;
            }
        }
        byte[] palette = new byte[256 * 3];
        int[] indexOfKey = medianCut(histogram, palette);
        // keys and indexed hold w * h entries in row order with no stride, unlike pixels.
        byte[] indexed = new byte[w * h];
        for (int i = 0; i < indexed.length; i++) {
            // Every key in the frame has an index set, and there are at most 256 boxes, so each
            // index fits in a byte.
            indexed[i] = (byte) indexOfKey[keys[i]];
        }

        // graphic control extension: disposal 1 (leave in place), no transparency, the delay
        out.write(new byte[]{0x21, (byte) 0xF9, 4, 0x04});
        writeShort(out, FRAME_DELAY_CS);
        // Transparent index 0 (transparency is off) and the block terminator.
        out.write(0);
        out.write(0);
        // image descriptor at 0,0 with a local colour table of 2^(7+1) = 256 entries
        out.write(0x2C);
        writeShort(out, 0);
        writeShort(out, 0);
        writeShort(out, w);
        writeShort(out, h);
        // 0x87 is the local table flag (0x80) plus size field 7, with no interlace.
        out.write(0x87);
        // All 768 bytes are written even with fewer boxes. Unused entries stay zero (black).
        out.write(palette);
        // LZW minimum code size 8 for 8-bit indices, so codes start at 9 bits.
        out.write(8);
        writeLzw(out, indexed);
    }

    /**
     * Splits the used colours into at most 256 boxes, each time cutting the box with the most
     * pixels times length at the median of its longest side. Fills palette with each box's
     * weighted average colour and returns the palette index of every histogram key (only keys that
     * occur are set).
     */
    private static int[] medianCut(int[] histogram, byte[] palette) {
        int[][] boxes = new int[256][];
        // The first box is the whole 5-bit cube, tightened to the colours that occur.
        boxes[0] = shrink(histogram, new int[]{0, 31, 0, 31, 0, 31, 0});
        int boxCount = 1;
        while (boxCount < 256) {
            int best = -1;
            for (int i = 0; i < boxCount; i++) {
                int[] b = boxes[i];
                // A single-bin box can't be split, so a frame with 10 colours ends with 10 palette
                // entries.
                boolean splittable = b[0] < b[1] || b[2] < b[3] || b[4] < b[5];
                if (splittable && (best < 0 || weight(b) > weight(boxes[best]))) {
                    best = i;
                }
            }
            if (best < 0) {
                break;
            }
            int[] box = boxes[best];
            int axis = 0;
            // The longest side is cut. On a tie the earlier axis wins, red before green before
            // blue.
            for (int a = 1; a < 3; a++) {
                if (box[a * 2 + 1] - box[a * 2] > box[axis * 2 + 1] - box[axis * 2]) {
                    axis = a;
                }
            }
            // count the pixels of each slab along the axis, then cut where half of them is reached
            int low = box[axis * 2];
            int high = box[axis * 2 + 1];
            int[] slab = new int[32];
            for (int r = box[0]; r <= box[1]; r++) {
                for (int g = box[2]; g <= box[3]; g++) {
                    for (int b = box[4]; b <= box[5]; b++) {
                        int n = histogram[(r << 10) | (g << 5) | b];
                        slab[axis == 0 ? r : axis == 1 ? g : b] += n;
                    }
                }
            }
            int cut = low;
            int sum = slab[low];
            // box[6] is the box's pixel count. cut stops at high - 1, so both halves keep at least
            // one bin, and since shrink left pixels in both end bins, both hold pixels. Example:
            // slabs 3,1,6 (total 10) give cut at the middle bin, halves of 4 and 6.
            while (cut < high - 1 && sum * 2 < box[6]) {
                cut++;
                sum += slab[cut];
            }
            int[] first = box.clone();
            int[] second = box.clone();
            first[axis * 2 + 1] = cut;
            second[axis * 2] = cut + 1;
            // The first half reuses the old slot; the second takes the next free one.
            boxes[best] = shrink(histogram, first);
            boxes[boxCount++] = shrink(histogram, second);
        }

        int[] indexOfKey = new int[32768];
        for (int i = 0; i < boxCount; i++) {
            int[] box = boxes[i];
            long rs = 0, gs = 0, bs = 0, n = 0;
            for (int r = box[0]; r <= box[1]; r++) {
                for (int g = box[2]; g <= box[3]; g++) {
                    for (int b = box[4]; b <= box[5]; b++) {
                        int key = (r << 10) | (g << 5) | b;
                        int count = histogram[key];
                        if (count > 0) {
                            indexOfKey[key] = i;
                            // the centre of the 8-wide bin stands for its colours
                            rs += (long) count * ((r << 3) | 4);
                            gs += (long) count * ((g << 3) | 4);
                            bs += (long) count * ((b << 3) | 4);
                            n += count;
                        }
                    }
                }
            }
            // n is 0 only when the frame has no pixels; the single empty box then keeps a black
            // entry.
            if (n > 0) {
                // Bin 31 stands for 252 (31 * 8 + 4), so averages lie in 4..252. The cast keeps
                // the low 8 bits, so values above 127 are still written as intended.
                palette[i * 3] = (byte) (rs / n);
                palette[i * 3 + 1] = (byte) (gs / n);
                palette[i * 3 + 2] = (byte) (bs / n);
            }
        }
        return indexOfKey;
    }

    // Pixel count times longest side, so large boxes of few pixels are cut too.
    private static long weight(int[] box) {
        int side = Math.max(box[1] - box[0], Math.max(box[3] - box[2], box[5] - box[4]));
        // Example: 500 pixels over a side of 3 bins weigh 2000, while 100 pixels over 31 bins
        // weigh 3200, so the wide sparse box is cut first.
        return (long) box[6] * (side + 1);
    }

    // Tightens a box {r0,r1,g0,g1,b0,b1,count} to its used bins and stores its pixel count.
    private static int[] shrink(int[] histogram, int[] box) {
        // Bounds start inverted (min 31, max 0), so the first used bin sets both.
        int[] tight = {31, 0, 31, 0, 31, 0, 0};
        for (int r = box[0]; r <= box[1]; r++) {
            for (int g = box[2]; g <= box[3]; g++) {
                for (int b = box[4]; b <= box[5]; b++) {
                    int n = histogram[(r << 10) | (g << 5) | b];
                    if (n > 0) {
                        tight[0] = Math.min(tight[0], r);
                        tight[1] = Math.max(tight[1], r);
                        tight[2] = Math.min(tight[2], g);
                        tight[3] = Math.max(tight[3], g);
                        tight[4] = Math.min(tight[4], b);
                        tight[5] = Math.max(tight[5], b);
                        tight[6] += n;
                    }
                }
            }
        }
        // an empty box keeps single-bin bounds so it is never picked for a split
        return tight[6] > 0 ? tight : new int[]{box[0], box[0], box[2], box[2], box[4], box[4], 0};
    }

    /**
     * LZW-compresses 8-bit indices as GIF wants: codes from 9 to 12 bits, least significant bit
     * first, a clear code when the table is full, packed in sub-blocks of up to 255 bytes.
     */
    private static void writeLzw(OutputStream out, byte[] indexed) throws IOException {
        // These follow the 256 literal codes of minimum code size 8.
        final int clear = 256;
        final int end = 257;
        // the table is a trie: each code's first child, the next sibling, and the appended index
        int[] child = new int[4096];
        int[] sibling = new int[4096];
        int[] suffix = new int[4096];
        BitWriter bits = new BitWriter(out);
        int codeSize = 9;
        int next = 258;
        bits.write(clear, codeSize);
        if (indexed.length == 0) {
            bits.write(end, codeSize);
            bits.close();
            return;
        }
        // The mask turns signed bytes back into 0..255.
        int prefix = indexed[0] & 0xFF;
        boolean firstAfterClear = true;
        for (int i = 1; i < indexed.length; i++) {
            int c = indexed[i] & 0xFF;
            int found = 0;
            for (int k = child[prefix]; k != 0; k = sibling[k]) {
                if (suffix[k] == c) {
                    found = k;
                    break;
                }
            }
            if (found != 0) {
                prefix = found;
                continue;
            }
            bits.write(prefix, codeSize);
            firstAfterClear = false;
            // Below 4096 the new string gets an entry. At 4096 a clear code resets the table
            // instead, and the current index starts a fresh string.
            if (next < 4096) {
                suffix[next] = c;
                child[next] = 0;
                sibling[next] = child[prefix];
                child[prefix] = next;
                next++;
                // a decoder, one entry behind, reads the next code with this many bits
                if (next > (1 << codeSize) && codeSize < 12) {
                    codeSize++;
                }
            } else {
                bits.write(clear, codeSize);
                // Only the literal codes' links need clearing, because entries from 258 on get
                // child set to 0 when reused.
                java.util.Arrays.fill(child, 0, 256, 0);
                codeSize = 9;
                next = 258;
                firstAfterClear = true;
            }
            prefix = c;
        }
        // The pending string always holds at least one index, so one last code is always written.
        bits.write(prefix, codeSize);
        // the decoder adds an entry for that last code (unless it followed a clear), which may
        // widen the end code by one bit
        if (!firstAfterClear && next == (1 << codeSize) && codeSize < 12) {
            codeSize++;
        }
        bits.write(end, codeSize);
        bits.close();
    }

    /**
     * Little-endian, low byte first. Only the low 16 bits are kept.
     */
    private static void writeShort(OutputStream out, int value) throws IOException {
        out.write(value & 0xFF);
        out.write((value >> 8) & 0xFF);
    }

    /**
     * Packs codes least significant bit first into GIF data sub-blocks.
     */
    private static class BitWriter {
        private final OutputStream out;
        private final byte[] block = new byte[255];
        private int blockLength;
        private int buffer;
        private int bitCount;

        BitWriter(OutputStream out) {
            this.out = out;
        }

        void write(int code, int size) throws IOException {
            // At most 7 bits are ever pending, so a 12-bit code fits in the int above them.
            buffer |= code << bitCount;
            bitCount += size;
            while (bitCount >= 8) {
                writeByte(buffer & 0xFF);
                buffer >>>= 8;
                bitCount -= 8;
            }
        }

        // flushes the remaining bits and blocks and writes the zero-length block terminator
        void close() throws IOException {
            // The last partial byte is padded with zero bits at the top.
            if (bitCount > 0) {
                writeByte(buffer & 0xFF);
                buffer = 0;
                bitCount = 0;
            }
            if (blockLength > 0) {
                out.write(blockLength);
                out.write(block, 0, blockLength);
                blockLength = 0;
            }
            out.write(0);
        }

        private void writeByte(int b) throws IOException {
            block[blockLength++] = (byte) b;
            // A full sub-block is written at once, with its length byte 255 first.
            if (blockLength == 255) {
                out.write(255);
                out.write(block, 0, 255);
                blockLength = 0;
            }
        }
    }
}
