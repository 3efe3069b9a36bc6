/*
 * Reads and writes a stream of keyed fields over an Android Parcel. To write a field, beginField
 * closes the previous field, records where the new one starts in offsets, and writes a placeholder
 * size and the key. finishField later seeks back and replaces the placeholder with the field's
 * byte length. To read, skipToKey walks these size-and-key headers from position, jumping by each
 * size until it finds the requested key, passes it or runs out of data. The typed read and write
 * methods act on the parcel at its current data position, and slice opens a nested view that
 * shares the same parcel and caches.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import collection.CacheMap;

import java.lang.reflect.Method;

public final class ParcelPayload extends ChannelQuery
{
    /**
     * Passed on, extended, to each slice created from this payload.
     */
    public final String indent;
    /**
     * Maps each field key to the parcel offset of its size slot, so finishField can return there
     * and patch it.
     */
    public final SparseIntArray offsets = new SparseIntArray();

    /**
     * Key of the field being written, or -1 before any beginField; finishField does nothing while
     * it is negative.
     */
    public int openKey = -1;
    /**
     * Key of the last field header read by skipToKey, -1 before the first one.
     */
    public int currentKey = -1;
    /**
     * Offset of the next field header to read. It starts at dataStart and grows by each field's
     * size.
     */
    public int position;
    public final Parcel parcel;
    public final int dataStart;
    /**
     * Reading bound: skipToKey stops once position reaches this offset.
     */
    public final int dataEnd;

    public ParcelPayload(Parcel parcel)
    {
        // Covers the parcel from its current position to its data size, with an empty indent and
        // fresh caches.
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "",
                new CacheMap<String, Method>(), new CacheMap<String, Method>(), new CacheMap<String, Class>());
    }

    public ParcelPayload(Parcel parcel, int from, int to, String indent, CacheMap<String, Method> a,
            CacheMap<String, Method> b, CacheMap<String, Class> c)
    {
        super(a, b, c);
        this.parcel = parcel;
        this.dataStart = from;
        this.dataEnd = to;
        this.position = from;
        this.indent = indent;
    }

    @Override
    public final ParcelPayload slice()
    {
        Parcel parcel = this.parcel;
        int start = parcel.dataPosition();
        // The slice ends where the field just found ends, or at the parent's end if no header has
        // been read yet. Example: with a parent spanning 0 to 200 and position moved to 48, the
        // child spans the current data position to 48.
        int end = position == dataStart ? dataEnd : position;
        return new ParcelPayload(parcel, start, end,
                com.mbridge.msdk.video.bt.component.e_2.b(new StringBuilder(), indent, "  "),
                methodCache, otherMethodCache, classCache);
    }

    @Override
    public final boolean readBoolean()
    {
        // Any nonzero int reads as true, matching writeBoolean's 1 and 0.
        return parcel.readInt() != 0;
    }

    @Override
    public final byte[] readByteArray()
    {
        Parcel parcel = this.parcel;
        // An explicit count comes first, and the parcel's own byte array encoding follows it. A
        // count of -1, written for a null array, yields null.
        int length = parcel.readInt();
        if (length < 0) {
            return null;
        }
        byte[] bytes = new byte[length];
        parcel.readByteArray(bytes);
        return bytes;
    }

    @Override
    public final CharSequence readCharSequence()
    {
        // Reads the TextUtils parcel format that writeCharSequence produces.
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
    }

    @Override
    public final boolean skipToKey(int key)
    {
        // Each header is a size int followed by a key int, and the size is counted from the
        // header's start, so adding it to position lands on the next header. Example: fields of
        // sizes 12 and 16 starting at 0 put headers at 0 and 12, and position ends at 28.
        while (position < dataEnd && currentKey != key)
        {
            // Keys are compared by their decimal text, so 10 sorts before 9. A current key that
            // sorts after the requested one ends the search with false.
            if (String.valueOf(currentKey).compareTo(String.valueOf(key)) > 0)
            {
                // already passed
                return false;
            }
            // load current key
            Parcel parcel = this.parcel;
            // The loop seeks to each header explicitly, because typed reads between calls move the
            // data position.
            parcel.setDataPosition(position);
            int size = parcel.readInt();
            currentKey = parcel.readInt();
            position += size;
        }
        // On a match, the data position sits right after the key int, at the field's first value.
        return currentKey == key;
    }

    @Override
    public final int readInt()
    {
        return parcel.readInt();
    }

    @Override
    public final <T extends Parcelable> T readParcelable()
    {
        // Parcelable classes are resolved with this class's class loader.
        ClassLoader loader = ParcelPayload.class.getClassLoader();
        return parcel.readParcelable(loader);
    }

    @Override
    public final String readString()
    {
        return parcel.readString();
    }

    @Override
    public final void beginField(int key)
    {
        // Closing the previous field first lets callers begin fields one after another; the last
        // field still needs its own finishField.
        finishField();
        this.openKey = key;
        int start = parcel.dataPosition();
        // Records the offset of the size slot about to be written, which finishField later
        // patches.
        offsets.put(key, start);
        writeInt(0); // dummy size
        writeInt(key);
    }

    @Override
    public final void writeBoolean(boolean value)
    {
        parcel.writeInt(value ? 1 : 0);
    }

    @Override
    public final void writeByteArray(byte[] bytes)
    {
        Parcel parcel = this.parcel;
        if (bytes != null)
        {
            parcel.writeInt(bytes.length);
            parcel.writeByteArray(bytes);
        }
        else
        {
            // -1 marks a null array, which readByteArray turns back into null.
            parcel.writeInt(-1);
        }
    }

    @Override
    public final void writeCharSequence(CharSequence value)
    {
        TextUtils.writeToParcel(value, parcel, 0);
    }

    @Override
    public final void writeInt(int value)
    {
        parcel.writeInt(value);
    }

    @Override
    public final void writeParcelable(Parcelable value)
    {
        // Written with flags 0; readParcelable reads it back using this class's loader.
        parcel.writeParcelable(value, 0);
    }

    @Override
    public final void writeString(String value)
    {
        parcel.writeString(value);
    }

    // Patches the size slot of the open field with its written length.
    public final void finishField()
    {
        if (openKey >= 0)
        {
            // Example: a field whose header starts at 40, with the data position now at 64, gets
            // size 24. That size includes the 8-byte header.
            int start = offsets.get(openKey);
            Parcel parcel = this.parcel;
            int end = parcel.dataPosition();
            parcel.setDataPosition(start);
            parcel.writeInt(end - start);
            // Restoring the end position lets further writes continue after the finished field.
            parcel.setDataPosition(end);
        }
    }
}
