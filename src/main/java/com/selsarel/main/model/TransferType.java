/*
 * Int constants saying whether a transfer covers individual files (0) or a whole folder (1),
 * checked by IntDef.
 */
package com.selsarel.main.model;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef(value = {
        TransferType.FILES,
        TransferType.FOLDER,
})
@Retention(RetentionPolicy.SOURCE)
public @interface TransferType {
    int FILES = 0;
    int FOLDER = 1;
}
