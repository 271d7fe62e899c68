package com.ixvotec.base.util.gif;

import java.io.IOException;

/** Thrown by GifDrawable for a file that is not a GIF */
public class GifIOException extends IOException {
    public GifIOException(String message) {
        super(message);
    }
}
