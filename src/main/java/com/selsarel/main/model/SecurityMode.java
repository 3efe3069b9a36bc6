/*
 * Int constants 1 and 2 for question and email modes; the IntDef check exists at compile time
 * only.
 */
package com.selsarel.main.model;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef(value = {
        SecurityMode.Question,
        SecurityMode.Email,
})
@Retention(RetentionPolicy.SOURCE)
public @interface SecurityMode {

    int Question = 1;
    int Email = 2;

}
