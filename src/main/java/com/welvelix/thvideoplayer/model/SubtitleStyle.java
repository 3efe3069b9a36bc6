/*
 * Holds the drawing settings for subtitles as thirteen mutable public fields that can be copied or
 * sent through a Parcel. writeToParcel writes the fields in a fixed order, and CREATOR reads them
 * back in exactly that order. Adding a field means updating the copy constructor, writeToParcel
 * and CREATOR together.
 */
package com.welvelix.thvideoplayer.model;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * How subtitles are drawn: text color and size, font, background, outline and alignment.
 * The defaults are white text of 16sp, no background and no outline, centered.
 */
public class SubtitleStyle implements Parcelable {
    /**
     * The reads must mirror writeToParcel one to one. A field read out of order shifts every later
     * value, and an int read where a float was written yields a garbage number rather than an
     * error.
     */
    public static final Parcelable.Creator<SubtitleStyle> CREATOR = new Parcelable.Creator<SubtitleStyle>() {
        @Override
        public SubtitleStyle createFromParcel(@NonNull Parcel parcel) {
            SubtitleStyle style = new SubtitleStyle();
            // The object starts from the defaults, but every field is overwritten, so the defaults
            // never survive unparcelling.
            style.textColor = parcel.readInt();
            style.textSize = parcel.readFloat();
            // Parcel strings may be null, so an unset font family round-trips as null.
            style.fontFamily = parcel.readString();
            style.typefaceStyle = parcel.readInt();
            style.backgroundColor = parcel.readInt();
            style.backgroundOpacity = parcel.readFloat();
            style.outlineColor = parcel.readInt();
            style.outlineWidth = parcel.readFloat();
            style.alignment = parcel.readInt();
            // Booleans travel as single bytes. Any nonzero byte reads as true.
            style.bold = parcel.readByte() != 0;
            style.italic = parcel.readByte() != 0;
            style.edgeType = parcel.readInt();
            style.edgeColor = parcel.readInt();
            return style;
        }

        @Override
        public SubtitleStyle[] newArray(int size) {
            return new SubtitleStyle[size];
        }
    };

    public int textColor = Color.WHITE;
    public float textSize = 16f;
    /**
     * Null means no font family was chosen.
     */
    public String fontFamily;
    public int typefaceStyle = Typeface.NORMAL;
    public int backgroundColor = Color.TRANSPARENT;
    /**
     * Defaults to 0, as does outlineWidth.
     */
    public float backgroundOpacity;
    public int outlineColor = Color.BLACK;
    public float outlineWidth;
    /**
     * Defaults to 0, which the class comment calls centered.
     */
    public int alignment;
    /**
     * bold, italic, edgeType, edgeColor and backgroundOpacity have no accessors. They are read and
     * written directly as public fields.
     */
    public boolean bold;
    public boolean italic;
    public int edgeType;
    public int edgeColor = Color.BLACK;

    public SubtitleStyle() {
    }

    /**
     * Copies all thirteen fields, so the copy can be changed without affecting the source.
     * fontFamily is shared, which is harmless because strings are immutable.
     */
    public SubtitleStyle(@NonNull SubtitleStyle other) {
        textColor = other.textColor;
        textSize = other.textSize;
        fontFamily = other.fontFamily;
        typefaceStyle = other.typefaceStyle;
        backgroundColor = other.backgroundColor;
        backgroundOpacity = other.backgroundOpacity;
        outlineColor = other.outlineColor;
        outlineWidth = other.outlineWidth;
        alignment = other.alignment;
        bold = other.bold;
        italic = other.italic;
        edgeType = other.edgeType;
        edgeColor = other.edgeColor;
    }

    @NonNull
    public static SubtitleStyle createDefault() {
        return new SubtitleStyle();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public int getTypefaceStyle() {
        return typefaceStyle;
    }

    public void setTypefaceStyle(int typefaceStyle) {
        this.typefaceStyle = typefaceStyle;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getOutlineColor() {
        return outlineColor;
    }

    public void setOutlineColor(int outlineColor) {
        this.outlineColor = outlineColor;
    }

    public float getOutlineWidth() {
        return outlineWidth;
    }

    public void setOutlineWidth(float outlineWidth) {
        this.outlineWidth = outlineWidth;
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel parcel, int flags) {
        parcel.writeInt(textColor);
        parcel.writeFloat(textSize);
        parcel.writeString(fontFamily);
        parcel.writeInt(typefaceStyle);
        parcel.writeInt(backgroundColor);
        parcel.writeFloat(backgroundOpacity);
        parcel.writeInt(outlineColor);
        parcel.writeFloat(outlineWidth);
        parcel.writeInt(alignment);
        // Written as 1 or 0 to match the nonzero test in CREATOR.
        parcel.writeByte((byte) (bold ? 1 : 0));
        parcel.writeByte((byte) (italic ? 1 : 0));
        parcel.writeInt(edgeType);
        parcel.writeInt(edgeColor);
    }
}
