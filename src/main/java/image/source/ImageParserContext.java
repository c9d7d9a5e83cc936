/*
 * Holds, in final public fields, the array pool, bitmap pool, content resolver and Glide header
 * parsers given to the constructor. The parser list is stored by reference rather than copied, so
 * later changes the caller makes to it show through parsers.
 */
package image.source;

import android.content.ContentResolver;

import com.bumptech.glide.load.ImageHeaderParser;

import java.util.ArrayList;
import java.util.List;

import common.ModeHolder;
import pool.BitmapPool;

public final class ImageParserContext {
    public final ArrayPool arrayPool;
    public final BitmapPool bitmapPool;
    public final ContentResolver resolver;
    public final List<ImageHeaderParser> parsers;

    static {
        // Loading the class constructs a ModeHolder with 2 and keeps no reference to it, so any
        // effect lies inside that constructor.
        new ModeHolder(2);
    }

    public ImageParserContext(ArrayList list, ArrayPool arrayPool, BitmapPool bitmapPool, ContentResolver contentResolver) {
        this.arrayPool = arrayPool;
        this.bitmapPool = bitmapPool;
        this.resolver = contentResolver;
        this.parsers = list;
    }
}
