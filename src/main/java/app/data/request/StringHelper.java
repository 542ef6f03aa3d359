/*
 * Small static helpers that trim EditText input, join strings and ints with StringBuilder, and
 * check that values are null.
 */
package app.data.request;

import android.os.Parcelable;
import android.widget.EditText;

import java.util.HashMap;

/**
 * 字符串拼接与空值类型检查的辅助方法
 */
public abstract class StringHelper {
    /**
     * Removes leading and trailing whitespace from the field's current text.
     */
    public static String getTrimmedText(EditText t) { return t.getText().toString().trim(); }
    /**
     * Appends the int's decimal form; for example, ("No.", 5) gives No.5.
     */
    public static String concatWithInt(String s, int v) { return new StringBuilder(s).append(v).toString(); }
    public static String concatWithIntAndString(String a, int n, String b) { return new StringBuilder(a).append(n).append(b).toString(); }
    public static String concat(String a, String b) { return a + b; }
    public static String concatThree(String a, String b, String c) { return new StringBuilder(a).append(b).append(c).toString(); }
    /**
     * Appends into the caller's builder, so the builder keeps the added text after the call
     * returns.
     */
    public static String appendBoth(StringBuilder sb, String a, String b) { sb.append(a); sb.append(b); return sb.toString(); }
    public static String concatTwo(String a, String b) { return new StringBuilder(a).append(b).toString(); }
    public static StringBuilder newBuilderThree(String a, String b, String c) { return new StringBuilder(a).append(b).append(c); }
    /**
     * This check and the two below throw ClassCastException for any non-null argument and return
     * normally only for null.
     */
    public static void assertNullParcelable(Parcelable p) { if (p != null) throw new ClassCastException(); }
    public static void assertNullObject(Object o) { if (o != null) throw new ClassCastException(); }
    public static void assertNullMap(HashMap map) { if (map != null) throw new ClassCastException(); }
    /**
     * Throws every time, whatever the argument.
     */
    public static void throwClassCast(Object o) { throw new ClassCastException(); }
}
