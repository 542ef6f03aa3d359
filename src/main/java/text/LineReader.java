package text;

import util.ToastHelper;

import buffer.BufferSource;

import java.io.EOFException;

public abstract class LineReader {
    public static final byte[] HEX_DIGITS;

    static {
        // HEX_DIGITS holds the sixteen lowercase hex characters as bytes, so index n gives the
        // digit for value n (0 to 15).
        byte[] bytes = "0123456789abcdef".getBytes(encoding.CharsetConstants.DEFAULT);
        ToastHelper.checkNotNullExpressionValue("this as java.lang.String).getBytes(charset)", bytes);
        HEX_DIGITS = bytes;
    }

    // Reads byteCount bytes as a line and skips the line terminator, dropping a CR that precedes it.
    public static final String readLine(BufferSource source, long byteCount) throws EOFException {
        ToastHelper.checkNotNullParameter("<this>", source);
        String result;
        if (byteCount > 0) {
            long index = byteCount - 1;
            // 13 is CR. When the byte just before the terminator is CR, the line keeps byteCount -
            // 1 bytes and the skip covers both the CR and the terminator. A zero byteCount takes
            // the plain path and reads an empty line.
            if (source.getByte(index) == 13) {
                result = source.readString(index, encoding.CharsetConstants.DEFAULT);
                source.skip(2);
                return result;
            }
        }
        result = source.readString(byteCount, encoding.CharsetConstants.DEFAULT);
        // Drops the single terminator byte that follows the line.
        source.skip(1);
        return result;
    }
}
