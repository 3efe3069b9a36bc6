/*
 * Reads fixed-position fields from bitReader, which must be filled before parse is called. It
 * takes cmpId, cmpVersion, the first purpose bit and a vendor list, and then records whether
 * vendor 262 appears in that list.
 */
package com.fyber.inneractive.sdk.tcf;

import listutils.RangeListUtils;

import java.util.ArrayList;

public final class GppTcfParser {
    public int cmpId;
    public int cmpVersion;
    public String consentString;
    public boolean consentStatus;
    public boolean isPurpose1Disabled;
    public boolean isParsed = false;
    public final BitReader bitReader = new BitReader();

    public final void parse() {
        BitReader bitReader = this.bitReader;
        // Advancing position skips that many positions without reading them, so every later field
        // depends on these offsets staying exact.
        bitReader.position += 78;
        this.cmpId = bitReader.readInt(12);

        this.cmpVersion = bitReader.readInt(12);

        bitReader.position += 50;

        // All 24 bits are read to keep the reader aligned, though only the first one decides
        // isPurpose1Disabled.
        boolean[] purposeBits = new boolean[24];
        for (int i = 0; i < 24; i++) {
            purposeBits[i] = bitReader.readBit();
        }
        boolean purpose1Allowed = purposeBits[0];
        this.isPurpose1Disabled = !purpose1Allowed;

        bitReader.position += 37;

        ArrayList arrayList = new ArrayList();

        int maxVendorId = bitReader.readInt(16);
        boolean isRangeEncoding = bitReader.readBit();

        if (!isRangeEncoding) {
            // In the bitfield form, one bit is read per id from 1 to maxVendorId and a set bit
            // adds that id, so a maxVendorId of 0 reads no bits at all.
            for (int i2 = 1; i2 <= maxVendorId; i2++) {
                if (bitReader.readBit()) {
                    arrayList.add(Integer.valueOf(i2));
                }
            }

        } else {
            int entryCount = bitReader.readInt(12);

            for (int i3 = 0; i3 < entryCount; i3++) {
                // Each entry is a flag and a start id, followed by an end id only when the flag is
                // set.
                boolean isRange = bitReader.readBit();
                int startId = bitReader.readInt(16);
                if (isRange) {
                    // every id from startId to endId is added to the list
                    for (int endId = bitReader.readInt(16); startId <= endId; startId = RangeListUtils.addAndAdvance(startId, arrayList, startId, 1)) {
                    }
                } else {
                    arrayList.add(Integer.valueOf(startId));
                }
            }
        }

        // This is true only if id 262 was added by either encoding, and an id added more than once
        // by overlapping entries does not change the result.
        this.consentStatus = arrayList.contains(262);

    }

    @Override
    public final String toString() {
        return "GppTcf{mCmpVersion=" + this.cmpVersion + ", mCmpId=" + this.cmpId + ", mConsentStatus=" + this.consentStatus + ", mIsPurpose1Disabled=" + this.isPurpose1Disabled + '}';
    }
}
