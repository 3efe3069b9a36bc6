/*
 * Rebuilds an e1_2 from a Bundle through its builder e1_2.a_2, taking each missing value from the
 * shared defaults e1_2.J; the class also serves as two result callbacks that only cast their
 * argument, and offers a string-joining helper.
 */
package com.ironsource.adqualitysdk.sdk.adcheck;

import android.os.Bundle;

import androidx.activity.result.ActivityResult;

import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.metadata.Metadata;
import com.selsarel.main.ui.activity.MainActivity;
import com.welvelix.thvideoplayer.ui.presenter.CastImagePresenter;

import app.player2.ResultCallback2;
import app.logging.Logger2;

import gi.e1_2;

import java.util.ArrayList;

import jk.w0_2;

public final class b0_2 implements gi.h_2.a_2, g.a_2, ResultCallback2 {
    @Override
    public gi.h_2 b(Bundle bundle) {
        // Holds the fallback values; each field read below uses the matching field of this
        // instance when its key is absent.
        e1_2 defaults = e1_2.J;
        e1_2.a_2 builder = new e1_2.a_2();
        if (bundle != null) {
            ClassLoader classLoader = jk.c_2.class.getClassLoader();
            int sdkValue = w0_2.a;
            // The class loader of jk.c_2 is set before any getParcelable call so the Metadata and
            // DrmInitData values below can be unparceled.
            bundle.setClassLoader(classLoader);
        }
        // getString returns null for an absent key, so string fields fall back by hand, while
        // getInt, getLong and getFloat take the default directly.
        String value = bundle.getString(e1_2.K);
        String fallback = defaults.b;
        builder.a = value == null ? fallback : value;
        value = bundle.getString(e1_2.L);
        fallback = defaults.c;
        builder.b = value == null ? fallback : value;
        value = bundle.getString(e1_2.M);
        fallback = defaults.d;
        builder.c = value == null ? fallback : value;
        builder.d = bundle.getInt(e1_2.N, defaults.e);
        builder.e = bundle.getInt(e1_2.O, defaults.f);
        builder.f = bundle.getInt(e1_2.P, defaults.g);
        builder.g = bundle.getInt(e1_2.Q, defaults.h);
        value = bundle.getString(e1_2.R);
        fallback = defaults.j;
        builder.h = value == null ? fallback : value;
        Metadata metadata = (Metadata) bundle.getParcelable(e1_2.S);
        Metadata fallbackMetadata = defaults.k;
        builder.i = metadata == null ? fallbackMetadata : metadata;
        value = bundle.getString(e1_2.T);
        fallback = defaults.l;
        builder.j = value == null ? fallback : value;
        value = bundle.getString(e1_2.U);
        fallback = defaults.m;
        builder.k = value == null ? fallback : value;
        builder.l = bundle.getInt(e1_2.V, defaults.n);
        // Byte arrays sit one per key W + "_" + index in base 36, so index 10 reads key W_a;
        // reading stops at the first missing index, dropping any array after a gap.
        ArrayList<byte[]> byteArrays = new ArrayList<>();
        int index = 0;
        while (true) {
            byte[] byteArray = bundle.getByteArray(e1_2.W + "_" + Integer.toString(index, 36));
            // The only exit from the loop: once the list ends, the remaining fields are read and
            // the e1_2 is built.
            if (byteArray == null) {
                builder.m = byteArrays;
                builder.n = (DrmInitData) bundle.getParcelable(e1_2.X);
                builder.o = bundle.getLong(e1_2.Y, defaults.q);
                builder.p = bundle.getInt(e1_2.Z, defaults.r);
                builder.q = bundle.getInt(e1_2.a0, defaults.s);
                builder.r = bundle.getFloat(e1_2.b0, defaults.t);
                builder.s = bundle.getInt(e1_2.c0, defaults.u);
                builder.t = bundle.getFloat(e1_2.d0, defaults.v);
                builder.u = bundle.getByteArray(e1_2.e0);
                builder.v = bundle.getInt(e1_2.f0, defaults.x);
                Bundle nestedBundle = bundle.getBundle(e1_2.g0);
                // The nested bundle is decoded through kk.b_2.l only when present; otherwise
                // builder.w keeps its initial value.
                if (nestedBundle != null) {
                    builder.w = (kk.b_2) kk.b_2.l.b(nestedBundle);
                }
                builder.x = bundle.getInt(e1_2.h0, defaults.z);
                builder.y = bundle.getInt(e1_2.i0, defaults.A);
                builder.z = bundle.getInt(e1_2.j0, defaults.B);
                builder.A = bundle.getInt(e1_2.k0, defaults.C);
                builder.B = bundle.getInt(e1_2.l0, defaults.D);
                builder.C = bundle.getInt(e1_2.m0, defaults.E);
                // Keys o0 and p0 fill D and E while n0 fills F; keep this pairing when editing.
                builder.D = bundle.getInt(e1_2.o0, defaults.F);
                builder.E = bundle.getInt(e1_2.p0, defaults.G);
                builder.F = bundle.getInt(e1_2.n0, defaults.H);
                return new e1_2(builder);
            }
            byteArrays.add(byteArray);
            index++;
        }
    }

    @Override
    public void onActivityResult(Object obj) {
        // The result is only cast and the logger read; an argument that is not an ActivityResult
        // throws ClassCastException.
        ActivityResult activityResult = (ActivityResult) obj;
        Logger2 logger = MainActivity.LOGGER;
    }

    @Override
    public void onResult(Object obj) {
        Boolean result = (Boolean) obj;
        Logger2 logger = CastImagePresenter.LOGGER;
    }

    /**
     * Appends the interned required text and then variable, returning everything in builder
     * including any earlier contents.
     */
    public static String c(StringBuilder builder, String required, String variable) {
        return builder.append(required.intern()).append(variable).toString();
    }
}
