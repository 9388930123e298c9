/*
 * Static helpers that join strings, numbers and objects into text, parse JSON with Gson, push a
 * RequestTask into LiveData and check Kotlin-style null parameters. Methods that take a
 * StringBuilder append to the caller's builder, so any text already in it stays in front of the
 * new parts and in any returned string. The others build a fresh builder or use the + operator.
 */
package app.text;

import app.data.model.RequestTask;
import com.google.gson.Gson;

import android.net.Uri;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.alnomex.vn.parent.customview.CustomTextViewFonts;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

/** String concatenation / parsing helpers */
public class TextHelper {

    /**
     * The fragment's toString() is used, and a null fragment gives the text null, as with any null
     * operand of +.
     */
    public static String concatWithFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    /**
     * Scales the difference f - f2 by t1 and then adds a, so (5, 1, 0.5, 2) gives 4 * 0.5 + 2 = 4.
     */
    public static float lerp(float f, float f2, float t1, float a) {
        return (f - f2) * t1 + a;
    }

    /**
     * A new Gson is created on each call, and a malformed string makes Gson throw
     * JsonSyntaxException.
     */
    public static <T> T parseAs(String s, Class<T> clazz) {
        return new Gson().fromJson(s, clazz);
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    public static String concat3(String a, String sep, String b) {
        return a + sep + b;
    }

    /**
     * Appends to the given builder, so the result also holds its earlier content: a builder
     * holding x with (y, z) returns xyz and keeps it.
     */
    public static String appendTwo(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    public static String appendThree(StringBuilder sb, String a, String b, String c) {
        sb.append(a);
        sb.append(b);
        sb.append(c);
        return sb.toString();
    }

    public static StringBuilder newBuilder(String first) {
        return new StringBuilder().append(first);
    }

    public static StringBuilder buildWithInt(String prefix, int n, String suffix) {
        return new StringBuilder().append(prefix).append(n).append(suffix);
    }

    public static StringBuilder buildWithTwoInts(String prefix, int a, String mid, int b, String suffix) {
        return new StringBuilder().append(prefix).append(a).append(mid).append(b).append(suffix);
    }

    public static StringBuilder newBuilderPair(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }

    public static StringBuilder newBuilderTriple(String a, String sep, String b) {
        return new StringBuilder().append(a).append(sep).append(b);
    }

    /**
     * The capacity only sizes the buffer up front, so buildSized(4, "id", 12) still returns id12.
     */
    public static String buildSized(int capacity, String prefix, int n) {
        return new StringBuilder(capacity).append(prefix).append(n).toString();
    }

    /**
     * LiveData requires setValue to run on the main thread, and active observers receive the new
     * task at once.
     */
    public static void enqueue(String msg, String id, int time, MutableLiveData target) {
        target.setValue(new RequestTask(msg, id, time));
    }

    public static void checkEachPair(String a1, String a2, String b1, String b2,
            String c1, String c2) {
        // Each pair is a value followed by the name reported for it. If a1 is null, Kotlin's check
        // throws a NullPointerException naming a2, and in the same way b2 and c2 name b1 and c1.
        Intrinsics.checkNotNullParameter(a1, a2);
        Intrinsics.checkNotNullParameter(b1, b2);
        Intrinsics.checkNotNullParameter(c1, c2);
    }

    public static void appendValueOf(String value, StringBuilder sb, String suffix) {
        // A null value appends the text null rather than failing.
        sb.append(String.valueOf(value));
        sb.append(suffix);
    }

    public static void logFragment(StringBuilder sb, Fragment fragment, String tag) {
        sb.append(fragment);
        Log.d(tag, sb.toString());
    }

    public static void setFontText(StringBuilder sb, String text,
            CustomTextViewFonts view) {
        sb.append(text);
        view.setText(sb.toString());
    }

    public static void appendFour(StringBuilder sb, String a, String b,
            String c, String d) {
        sb.append(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
    }

    public static void appendAndWarn(StringBuilder sb, String a, String b,
            String c, String tag) {
        sb.append(a);
        sb.append(b);
        sb.append(c);
        Log.w(tag, sb.toString());
    }

    public static String appendSimpleNames(Class<?> clazz, StringBuilder sb,
            String middle, String end) {
        // The simple name is written twice around middle, so String.class with " vs " and "" gives
        // String vs String after any earlier builder text.
        sb.append(clazz.getSimpleName());
        sb.append(middle);
        sb.append(clazz.getSimpleName());
        sb.append(end);
        return sb.toString();
    }

    public static String concatInt(String s, int a) {
        return s + a;
    }

    public static String concatMixed(String s1, int a, String s2, int b, String s3) {
        return s1 + a + s2 + b + s3;
    }

    public static String concatLong(String s1, long a) {
        return s1 + a;
    }

    public static String concatUri(String s1, Uri uri) {
        return s1 + uri;
    }
}
