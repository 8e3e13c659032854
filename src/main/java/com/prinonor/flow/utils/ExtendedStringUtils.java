package com.prinonor.flow.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import com.prinonor.flow.elements.TextViewFont;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

/**
 * String checks and conversions beyond commons-lang's StringUtils.
 */
public class ExtendedStringUtils {

    /**
     * An optional sign, digits and at most one decimal point, e.g. "72", "-3" or "1234.56".
     */
    private static final Pattern NUMERIC = Pattern.compile("[+-]?(\\d+\\.?\\d*|\\.\\d+)");

    /**
     * What may be typed into a decimal field: digits with at most one decimal point.
     */
    private static final Pattern DECIMAL_INPUT = Pattern.compile("\\d*\\.?\\d*");

    /**
     * Unlike StringUtils.isNumeric, decimals and a sign count as numeric. Null and "" do not.
     */
    public static boolean isNumeric(String value) {
        return value != null && NUMERIC.matcher(value).matches();
    }

    /**
     * Splits comma-separated values and trims each, e.g. "low, high" gives {"low", "high"}. Null
     * or "" gives an empty array.
     */
    public static String[] splitCsv(String csv) {
        if (csv == null || csv.trim().isEmpty()) {
            return new String[0];
        }
        String[] values = csv.split(",");
        for (int i = 0; i < values.length; i++) {
            values[i] = values[i].trim();
        }
        return values;
    }

    /**
     * The SHA-256 hash of the UTF-8 bytes as 64 lower-case hex digits.
     */
    public static String generateSHA256(String text) throws NoSuchAlgorithmException {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(Charset.forName("UTF-8")));
        StringBuilder hex = new StringBuilder();
        for (byte b : hash) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * Rejects an edit when the field would no longer hold digits with at most one decimal point.
     */
    public static InputFilter getDecimalInputFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                        + dest.subSequence(dend, dest.length());
                return DECIMAL_INPUT.matcher(result).matches() ? null : "";
            }
        };
    }

    /**
     * The text as a span in the font TextViewFont uses by default, so that icon glyphs in it show,
     * e.g. in a Snackbar. Without that font the text keeps the default one.
     */
    public static CharSequence stringToSpan(Context context, String text) {
        SpannableString span = new SpannableString(text);
        final Typeface typeface = TextViewFont.get(context, TextViewFont.TYPE_FACE);
        if (typeface != null) {
            span.setSpan(new MetricAffectingSpan() {
                @Override
                public void updateMeasureState(TextPaint paint) {
                    apply(paint);
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    apply(paint);
                }

                private void apply(Paint paint) {
                    paint.setTypeface(typeface);
                }
            }, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
