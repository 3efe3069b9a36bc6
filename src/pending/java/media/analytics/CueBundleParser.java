/*
 * Rebuilds a text cue from a Bundle. apply reads the text and its serialized spans, alignments, an
 * optional bitmap and layout fields, copying each into a TextCue.Builder only when its key is
 * present, then builds the cue. Spans are recreated on a Spannable copy of the text from per-span
 * bundles holding range, flags, a type code and extras. A bitmap, given directly or as encoded
 * bytes, replaces the text. The class also serves as a listener callback that only null-checks its
 * argument, and offers a static wrap-around index helper.
 */
package media.analytics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;

import java.util.ArrayList;
import java.util.Objects;

import caption.AnnotationSpan;
import caption.MarkSpan;
import caption.NamedSpan;
import caption.PlainSpan;
import caption.SpanKeys;
import caption.TextCue;
import function.Transform;
import listeners.ListenerList;

public final class CueBundleParser implements ListenerList.ValueListener, Transform {
    /**
     * Adds i and i2, subtracts i3 and wraps by i4, e.g. (5 + 3 - 2) % 4 = 2; Java's % keeps the
     * sign, so (1 + 0 - 3) % 4 = -2, and an i4 of 0 throws ArithmeticException.
     */
    public static int wrapIndex(int i, int i2, int i3, int i4) {
        return ((i + i2) - i3) % i4;
    }

    @Override // function.Transform
    public final Object apply(Object obj) {
        // The argument must be a Bundle, otherwise the cast throws ClassCastException.
        Bundle bundle = (Bundle) obj;
        TextCue.Builder builder = new TextCue.Builder();
        CharSequence charSequence = bundle.getCharSequence(TextCue.KEY_TEXT);
        // Spans are read only when text exists; without text any span list is ignored.
        if (charSequence != null) {
            builder.setText(charSequence);
            ArrayList parcelableArrayList = bundle.getParcelableArrayList(TextCue.KEY_SPANS);
            if (parcelableArrayList != null) {
                // Spans are laid onto a Spannable form of the text, which replaces the plain text
                // once the loop ends.
                Spannable valueOf = SpannableString.valueOf(charSequence);
                int size = parcelableArrayList.size();
                for (int i3 = 0; i3 < size; i3++) {
                    Bundle bundle2 = (Bundle) parcelableArrayList.get(i3);
                    int i4 = bundle2.getInt(SpanKeys.KEY_START);
                    int i5 = bundle2.getInt(SpanKeys.KEY_END);
                    int i6 = bundle2.getInt(SpanKeys.KEY_FLAGS);
                    // A missing type reads as -1 and matches no branch, so that span is skipped;
                    // so is any type outside 1 to 4.
                    int i7 = bundle2.getInt(SpanKeys.KEY_TYPE, -1);
                    // Extras may be absent; types 1, 2 and 4 null-check them and throw
                    // NullPointerException, while type 3 never reads them.
                    Bundle bundle3 = bundle2.getBundle(SpanKeys.KEY_EXTRAS);
                    if (i7 == 1) {
                        bundle3.getClass();
                        // The annotation text is required by requireNonNull; start, end and flags
                        // go straight to setSpan, which throws if the range falls outside the
                        // text.
                        valueOf.setSpan(new AnnotationSpan(Objects.requireNonNull(bundle3.getString(AnnotationSpan.KEY_TEXT)), bundle3.getInt(AnnotationSpan.KEY_POSITION)), i4, i5, i6);
                    } else if (i7 != 2) {
                        if (i7 != 3) {
                            if (i7 == 4) {
                                bundle3.getClass();
                                valueOf.setSpan(new NamedSpan(Objects.requireNonNull(bundle3.getString(NamedSpan.KEY_NAME))), i4, i5, i6);
                            }
                        } else {
                            valueOf.setSpan(new PlainSpan(), i4, i5, i6);
                        }
                    } else {
                        bundle3.getClass();
                        valueOf.setSpan(new MarkSpan(bundle3.getInt(MarkSpan.KEY_SHAPE), bundle3.getInt(MarkSpan.KEY_FILL), bundle3.getInt(MarkSpan.KEY_POSITION)), i4, i5, i6);
                    }
                }
                builder.setText(valueOf);
            }
        }
        Layout.Alignment alignment = (Layout.Alignment) bundle.getSerializable(TextCue.KEY_ALIGNMENT);
        if (alignment != null) {
            builder.alignment = alignment;
        }
        Layout.Alignment alignment2 = (Layout.Alignment) bundle.getSerializable(TextCue.KEY_ROW_ALIGNMENT);
        if (alignment2 != null) {
            builder.rowAlignment = alignment2;
        }
        Bitmap bitmap = (Bitmap) bundle.getParcelable(TextCue.KEY_BITMAP);
        // A ready Bitmap is preferred over encoded bytes, and either one clears builder.text, so
        // the cue becomes image-only.
        if (bitmap != null) {
            builder.bitmap = bitmap;
            builder.text = null;
        } else {
            byte[] byteArray = bundle.getByteArray(TextCue.KEY_BITMAP_DATA);
            if (byteArray != null) {
                // decodeByteArray returns null for bytes it cannot decode, which leaves the cue
                // with neither bitmap nor text.
                builder.bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                builder.text = null;
            }
        }
        String str = TextCue.KEY_LINE;
        if (bundle.containsKey(str)) {
            String str2 = TextCue.KEY_LINE_TYPE;
            // Line and line type are applied only as a pair; one key without the other is ignored.
            if (bundle.containsKey(str2)) {
                float f = bundle.getFloat(str);
                int i8 = bundle.getInt(str2);
                builder.line = f;
                builder.lineType = i8;
            }
        }
        String str3 = TextCue.KEY_LINE_ANCHOR;
        if (bundle.containsKey(str3)) {
            builder.lineAnchor = bundle.getInt(str3);
        }
        String str4 = TextCue.KEY_POSITION;
        if (bundle.containsKey(str4)) {
            builder.position = bundle.getFloat(str4);
        }
        String str5 = TextCue.KEY_POSITION_ANCHOR;
        if (bundle.containsKey(str5)) {
            builder.positionAnchor = bundle.getInt(str5);
        }
        String str6 = TextCue.KEY_TEXT_SIZE;
        if (bundle.containsKey(str6)) {
            String str7 = TextCue.KEY_TEXT_SIZE_TYPE;
            // As with line, size and size type go in only when both keys exist.
            if (bundle.containsKey(str7)) {
                float f2 = bundle.getFloat(str6);
                int i9 = bundle.getInt(str7);
                builder.textSize = f2;
                builder.textSizeType = i9;
            }
        }
        String str8 = TextCue.KEY_SIZE;
        if (bundle.containsKey(str8)) {
            builder.size = bundle.getFloat(str8);
        }
        String str9 = TextCue.KEY_BITMAP_HEIGHT;
        if (bundle.containsKey(str9)) {
            builder.bitmapHeight = bundle.getFloat(str9);
        }
        String str10 = TextCue.KEY_WINDOW_COLOR;
        // Storing the colour marks it set, but the next check clears that mark unless the bundle's
        // own set flag is true; e.g. colour present and flag absent stores windowColor yet leaves
        // windowColorSet false.
        if (bundle.containsKey(str10)) {
            builder.windowColor = bundle.getInt(str10);
            builder.windowColorSet = true;
        }
        if (!bundle.getBoolean(TextCue.KEY_WINDOW_COLOR_SET, false)) {
            builder.windowColorSet = false;
        }
        String str11 = TextCue.KEY_VERTICAL_TYPE;
        if (bundle.containsKey(str11)) {
            builder.verticalType = bundle.getInt(str11);
        }
        String str12 = TextCue.KEY_SHEAR;
        if (bundle.containsKey(str12)) {
            builder.shear = bundle.getFloat(str12);
        }
        String str13 = TextCue.KEY_Z_INDEX;
        if (bundle.containsKey(str13)) {
            builder.zIndex = bundle.getInt(str13);
        }
        // Any field whose key was absent keeps the builder's default.
        return builder.build();
    }

    @Override // listeners.ListenerList.ValueListener
    public final void invoke(Object obj) {
        ((EventListener) obj).getClass();
    }
}
