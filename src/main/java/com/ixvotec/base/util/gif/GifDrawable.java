/*
 * Decodes a whole GIF file up front into one full-size ARGB bitmap per frame, composited as the
 * format's disposal methods require, and plays them as a Drawable. The constructor reads the file,
 * and decode walks its blocks, using readSubBlocks, readColors, lzwDecode and rowOrder to turn
 * each image into pixels. Once start is called, each draw queues mNextFrame after the current
 * frame's delay, and that runnable advances the index and invalidates, which triggers the next
 * draw. After recycle, draw paints nothing.
 */
package com.ixvotec.base.util.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/** Decodes all frames of a GIF file and shows them one after another, each for its delay */
public class GifDrawable extends Drawable {
    /**
     * mDelays holds each frame's delay in milliseconds; decode adds to both lists together, so
     * they share indexes.
     */
    private final List<Bitmap> mFrames = new ArrayList<>();
    private final List<Integer> mDelays = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private int mIndex;
    private boolean mRunning;
    private boolean mRecycled;
    /**
     * True while a frame change is queued, so repeated draws of the same frame do not queue extra
     * changes.
     */
    private boolean mScheduled;
    private final Runnable mNextFrame = new Runnable() {
        @Override
        public void run() {
            mScheduled = false;
            // Wraps to 0 after the last frame, so the animation loops with no end.
            mIndex = (mIndex + 1) % mFrames.size();
            invalidateSelf();
        }
    };

    public GifDrawable(String path) throws IOException {
        byte[] data;
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            data = new byte[(int) file.length()];
            file.readFully(data);
        }
        // GIF stores multi-byte numbers little-endian, so the byte order is set before any
        // getShort or getInt.
        decode(ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN));
    }

    /** Back to the first frame */
    public void reset() {
        // Unscheduling first stops an already queued change from moving past frame 0 right after
        // the reset.
        unscheduleSelf(mNextFrame);
        mScheduled = false;
        mIndex = 0;
        invalidateSelf();
    }

    public void start() {
        mRunning = true;
        // The invalidation leads to a draw, which queues the first frame change.
        invalidateSelf();
    }

    public boolean isRecycled() {
        return mRecycled;
    }

    public void recycle() {
        unscheduleSelf(mNextFrame);
        mRecycled = true;
        for (Bitmap frame : mFrames) {
            frame.recycle();
        }
    }

    // each drawn frame asks for the next one after its delay, so the animation pauses while not drawn
    @Override
    public void draw(Canvas canvas) {
        if (mRecycled) {
            return;
        }
        canvas.drawBitmap(mFrames.get(mIndex), null, getBounds(), mPaint);
        // scheduleSelf needs a Callback to reach a handler, and a single frame never changes, so
        // neither case queues anything.
        if (mRunning && !mScheduled && mFrames.size() > 1 && getCallback() != null) {
            mScheduled = true;
            scheduleSelf(mNextFrame, SystemClock.uptimeMillis() + mDelays.get(mIndex));
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // decode guarantees at least one frame, and every frame is the full logical screen size.
        return mFrames.get(0).getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mFrames.get(0).getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    private void decode(ByteBuffer in) throws IOException {
        // 13 bytes cover the 6-byte signature and version plus the 7-byte screen descriptor read
        // below.
        if (in.remaining() < 13 || in.getInt() != 0x38464947) { // "GIF8"
            throw new GifIOException("not a gif");
        }
        // Width and height sit at offsets 6 and 8, with the flags byte at 10; the background index
        // and aspect byte are skipped by jumping to 13.
        in.position(6);
        int width = in.getShort() & 0xffff;
        int height = in.getShort() & 0xffff;
        int packed = in.get() & 0xff;
        in.position(13);
        int[] globalColors = (packed & 0x80) != 0 ? readColors(in, packed) : null;
        // Running composite of the logical screen, starting fully transparent (0); each frame
        // draws into it, and a copy becomes that frame's bitmap.
        int[] canvas = new int[width * height];
        // These graphic control values apply only to the next image; -1 matches no index, since
        // indexes run from 0 to 255.
        int delay = 0, dispose = 0, transparent = -1;
        while (in.hasRemaining()) {
            int block = in.get() & 0xff;
            if (block == 0x21) {
                int label = in.get() & 0xff;
                byte[] data = readSubBlocks(in);
                // 0xF9 is the graphic control extension; other extensions are read and ignored.
                if (label == 0xF9 && data.length >= 4) {
                    // Bits 2 to 4 of the flags hold the disposal method, and bit 0 says whether
                    // data[3] is a transparent index.
                    dispose = (data[0] >> 2) & 7;
                    // The delay is in hundredths of a second, low byte first: bytes 10 and 0 give
                    // 10 * 10 = 100 ms.
                    delay = ((data[1] & 0xff) | (data[2] & 0xff) << 8) * 10;
                    transparent = (data[0] & 1) != 0 ? data[3] & 0xff : -1;
                }
            } else if (block == 0x2C) {
                int fx = in.getShort() & 0xffff, fy = in.getShort() & 0xffff;
                int fw = in.getShort() & 0xffff, fh = in.getShort() & 0xffff;
                int fpacked = in.get() & 0xff;
                // A local color table, when flagged, replaces the global one for this image only.
                int[] colors = (fpacked & 0x80) != 0 ? readColors(in, fpacked) : globalColors;
                int minCodeSize = in.get() & 0xff;
                byte[] pixels = lzwDecode(readSubBlocks(in), minCodeSize, fw * fh);
                // Disposal 3 restores the canvas as it was before this frame, so a copy is taken
                // before drawing.
                int[] before = dispose == 3 ? canvas.clone() : null;
                int[] rows = rowOrder(fh, (fpacked & 0x40) != 0);
                for (int i = 0; i < fh; i++) {
                    int y = fy + rows[i];
                    for (int x = 0; x < fw; x++) {
                        int index = pixels[i * fw + x] & 0xff;
                        // Transparent pixels keep what earlier frames drew, and pixels beyond the
                        // logical screen are clipped.
                        if (index != transparent && y < height && fx + x < width) {
                            canvas[y * width + fx + x] = colors[index];
                        }
                    }
                }
                mFrames.add(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888));
                // A zero or missing delay is shown as 100 ms.
                mDelays.add(delay > 0 ? delay : 100);
                // Disposal 2 clears the frame's rectangle, clipped to the screen, after the
                // snapshot, so the next frame starts without it.
                if (dispose == 2) {
                    for (int y = fy; y < Math.min(fy + fh, height); y++) {
                        for (int x = fx; x < Math.min(fx + fw, width); x++) {
                            canvas[y * width + x] = 0;
                        }
                    }
                } else if (before != null) {
                    canvas = before;
                }
                delay = 0;
                dispose = 0;
                transparent = -1;
            } else {
                // Any byte other than 0x21 or 0x2C also ends the loop.
                break; // 0x3B: the trailer
            }
        }
        // A file containing only extensions, or only a trailer, is rejected.
        if (mFrames.isEmpty()) {
            throw new GifIOException("gif without frames");
        }
    }

    private static int[] readColors(ByteBuffer in, int packed) {
        // The low 3 bits n give 2^(n+1) entries of 3 bytes each, so n = 7 gives 256 colors from
        // 768 bytes; every color is made fully opaque.
        int[] colors = new int[2 << (packed & 7)];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = 0xff000000 | (in.get() & 0xff) << 16 | (in.get() & 0xff) << 8 | (in.get() & 0xff);
        }
        return colors;
    }

    private static byte[] readSubBlocks(ByteBuffer in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int size;
        // Sub-blocks are length-prefixed; the zero length that ends the chain is consumed.
        while ((size = in.get() & 0xff) > 0) {
            byte[] block = new byte[size];
            in.get(block);
            out.write(block, 0, size);
        }
        return out.toByteArray();
    }

    // the image row each stored row belongs to (interlaced: every 8th from 0, from 4, every 4th from 2, every 2nd from 1)
    private static int[] rowOrder(int height, boolean interlaced) {
        // For an interlaced image of height 10 this gives [0, 8, 4, 2, 6, 1, 3, 5, 7, 9];
        // otherwise it gives 0 up to height - 1.
        int[] rows = new int[height];
        int r = 0;
        int[][] passes = interlaced ? new int[][]{{0, 8}, {4, 8}, {2, 4}, {1, 2}} : new int[][]{{0, 1}};
        for (int[] pass : passes) {
            for (int y = pass[0]; y < height; y += pass[1]) {
                rows[r++] = y;
            }
        }
        return rows;
    }

    /**
     * Decodes variable-width LZW codes into count color indexes. The table stores each string as a
     * prefix code plus a last byte, so strings are rebuilt backwards on stack and copied out
     * reversed. If data ends first, the rest of out stays 0.
     */
    private static byte[] lzwDecode(byte[] data, int minCodeSize, int count) {
        byte[] out = new byte[count];
        short[] prefix = new short[4096];
        byte[] suffix = new byte[4096];
        byte[] stack = new byte[4097];
        // Codes below clear are single-byte roots. With minCodeSize 2, the roots are 0 to 3, clear
        // is 4, end is 5, the first new code is 6, and reading starts at 3 bits.
        int clear = 1 << minCodeSize, end = clear + 1;
        for (int i = 0; i < clear; i++) {
            suffix[i] = (byte) i;
        }
        int codeSize = minCodeSize + 1, next = end + 1, old = -1, first = 0;
        int bits = 0, datum = 0, pos = 0, n = 0;
        while (n < count) {
            // Codes are packed least significant bit first, so each new byte is placed above the
            // bits still held until a full code is available.
            while (bits < codeSize) {
                if (pos >= data.length) {
                    return out;
                }
                datum |= (data[pos++] & 0xff) << bits;
                bits += 8;
            }
            int code = datum & ((1 << codeSize) - 1);
            datum >>= codeSize;
            bits -= codeSize;
            if (code == clear) {
                codeSize = minCodeSize + 1;
                next = end + 1;
                old = -1;
                continue;
            }
            if (code == end) {
                break;
            }
            // The first code after a clear is a root; it is only output and remembered, and
            // nothing is added to the table.
            if (old == -1) {
                out[n++] = suffix[code];
                old = first = code;
                continue;
            }
            int in = code, top = 0;
            // A code not yet in the table is the one about to be added: old's string followed by
            // its own first byte, so that byte is pushed first and old is expanded.
            if (code >= next) {
                stack[top++] = (byte) first;
                code = old;
            }
            while (code >= clear) {
                stack[top++] = suffix[code];
                code = prefix[code];
            }
            first = suffix[code] & 0xff;
            stack[top++] = (byte) first;
            // Once all 4096 entries are used, codes still decode but no entries are added.
            if (next < 4096) {
                prefix[next] = (short) old;
                suffix[next] = (byte) first;
                next++;
                // The width grows when the next free code needs one more bit: at width 3, reaching
                // next = 8 switches to 4 bits, capped at 12.
                if (next == 1 << codeSize && codeSize < 12) {
                    codeSize++;
                }
            }
            // Stops at the frame's pixel count, even partway through a string.
            while (top > 0 && n < count) {
                out[n++] = stack[--top];
            }
            old = in;
        }
        return out;
    }
}
