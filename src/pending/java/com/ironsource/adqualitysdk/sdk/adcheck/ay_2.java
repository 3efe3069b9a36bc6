package com.ironsource.adqualitysdk.sdk.adcheck;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ay_2 {
    private static char ﱟ;
    private static int ﱡ = 1;
    private static char[] ﺙ;
    private static char ｋ;
    private static char ﾇ;
    private static char ﾒ;
    private static List<String> ﻛ;
    private static Map<String, List<? extends gt_2>> ﻐ;
    private static int ﮐ;
    static { ﱡ();
        ﻛ = Arrays.asList(
                ﻐ("", new int[]{}, true).intern(),
                ﻐ("", new int[]{}, false).intern(),
                ﻐ("", new int[]{}, false).intern()
        );
    }

    static {
        final Map<String, List<? extends gt_2>> map = new LinkedHashMap<>();
        map.put(ﻐ("", TextUtils.getCapsMode("", 0, 0) + 10).intern(), ﻛ(
                new gw_2()
        ));
        map.put(ﻐ("", new int[]{}, true).intern(), ﻛ(
                new hh_2(),
                new hh_2.d_2()
        ));
        map.put(ﻐ("", new int[]{}, false).intern(), ﻛ(
                new gh_2()
        ));
        map.put(ﻐ("", new int[]{}, true).intern(), ﻛ(
                new gi_2()
        ));
        map.put(ﻐ("", new int[]{}, false).intern(), ﻛ(
                new gq_2()
        ));
        map.put(ﻐ("", new int[]{}, true).intern(), ﻛ(
                new ha_2.d_2(),
                new ha_2.a_2()
        ));
        map.put(ﻐ("", 7 - Color.argb(0, 0, 0, 0)).intern(), ﻛ(
                new gp_2()
        ));
        map.put(ﻐ("", new int[]{}, true).intern(), ﻛ(
                new gs_2()
        ));
        map.put(ﻐ("\u0001\u0001\u0001\u0001\u0001\u0001", new int[]{}, false).intern(), ﻛ(
                new hl_2.b_2(),
                new hl_2.a_2()
        ));
        map.put(ﻐ("", TextUtils.lastIndexOf("", '0', 0) + 10).intern(), ﻛ(
                new go_2.d_2(),
                new go_2.c_2()
        ));
        map.put(ﻐ("", new int[]{}, false).intern(), ﻛ(
                new gx_2()
        ));
        map.put(ﻐ("", new int[]{}, true).intern(), ﻛ(
                new gr_2()
        ));
        map.put(ﻐ("", new int[]{}, false).intern(), ﻛ(
                new gu_2()
        ));
        map.put(ﻐ("", new int[]{}, true).intern(), ﻛ(
                new hf_2()
        ));
        map.put(ﻐ("", ExpandableListView.getPackedPositionGroup(0L) + 9).intern(), ﻛ(
                new gm_2()
        ));
        map.put(ﻐ("", new int[]{}, false).intern(), ﻛ(
                new gl_2()
        ));
        map.put(ﻐ("", new int[]{}, true).intern(), ﻛ(
                new gn_2()
        ));
        map.put(ﻐ("", TextUtils.lastIndexOf("", '0') + 7).intern(), ﻛ(
                new gv_2()
        ));
        map.put(ﻐ("", 4 - (KeyEvent.getMaxKeyCode() >> 16)).intern(), ﻛ(
                new gy_2()
        ));
        map.put(ﻐ("", 8 - TextUtils.indexOf("", "", 0)).intern(), ﻛ(
                new gz_2()
        ));
        map.put(ﻐ("", 5 - View.resolveSize(0, 0)).intern(), ﻛ(
                new hb_2(),
                new hb_2.c_2()
        ));
        map.put(ﻐ("", 9 - Color.blue(0)).intern(), ﻛ(
                new hd_2()
        ));
        map.put(ﻐ("", new int[]{}, false).intern(), ﻛ(
                new he_2()
        ));
        map.put(ﻐ("", ExpandableListView.getPackedPositionGroup(0L) + 12).intern(), ﻛ(
                new hc_2()
        ));
        map.put(ﻐ("", new int[]{}, true).intern(), ﻛ(
                new hg_2()
        ));
        map.put(ﻐ("", new int[]{}, false).intern(), ﻛ(
                new hk_2()
        ));
        ﻐ = Collections.unmodifiableMap(map);
        ﮐ = (ﱡ + 79) % 128;
    }

    public static void ﱡ() {
        ﾇ = '\u8a8b';
        ｋ = '\u0d3e';
        ﱟ = '\uc7f1';
        ﾒ = '\ub621';
        ﺙ = new char[]{};
    }

    public static List<String> ﻐ() {
        int counter = ﱡ + 89;
        int next = counter % 128;
        ﮐ = next;
        if (counter % 2 != 0) {
            throw null;
        }
        List<String> names = ﻛ;
        next += 99;
        ﱡ = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return names;
    }

    private static List<? extends gt_2> ﻛ(gt_2... checks) {
        int counter = ﮐ + 49;
        ﱡ = counter % 128;
        int parity = counter % 2;
        List<? extends gt_2> list = Arrays.asList(checks);
        if (parity == 0) {
            int trap = 40 / 0;
        }
        return list;
    }

    public static List<gt_2> ｋ() {
        List<gt_2> checks = Arrays.asList(
                new gk_2(),
                new gg_2(),
                new gf_2()
        );
        ﮐ = (ﱡ + 41) % 128;
        return checks;
    }

    public static Map<String, List<gt_2>> ﾇ() {
        ArrayList<String> networks = new ArrayList<>(ﻐ.keySet());
        Map<String, List<gt_2>> available = new LinkedHashMap<>();
        Iterator<String> iterator = networks.iterator();
        while (iterator.hasNext()) {
            int counter = ﱡ + 77;
            ﮐ = counter % 128;
            String name;
            List<? extends gt_2> checks;
            if (counter % 2 != 0) {
                name = iterator.next();
                checks = ﻐ.get(name);
                int trap = 13 / 0;
                if (checks == null) {
                    continue;
                }
            } else {
                name = iterator.next();
                checks = ﻐ.get(name);
                if (checks == null) {
                    continue;
                }
            }

            List<gt_2> availableChecks = new ArrayList<>();
            for (gt_2 check : checks) {
                if (ﾒ(check)) {
                    int addCounter = ﮐ + 45;
                    ﱡ = addCounter % 128;
                    if (addCounter % 2 == 0) {
                        availableChecks.add(check);
                        throw null;
                    }
                    availableChecks.add(check);
                }
                ﱡ = (ﮐ + 59) % 128;
            }

            available.put(name, availableChecks);
        }
        return available;
    }

    public static String ﾒ() {
        ﮐ = (ﱡ + 41) % 128;
        String name = ﻐ("", KeyEvent.normalizeMetaState(0) + 15).intern();
        ﮐ = (ﱡ + 107) % 128;
        return name;
    }

    // Decrypts the input two chars at a time with a TEA-like cipher and keeps the first length chars
    private static String ﻐ(String s, int length) {
        char[] input = s != null ? s.toCharArray() : null;
        synchronized (o_2.ﻛ) {
            char[] output = new char[input.length];
            o_2.ｋ = 0;
            char[] block = new char[2];
            while (true) {
                int index = o_2.ｋ;
                if (index >= input.length) {
                    return new String(output, 0, length);
                }
                block[0] = input[index];
                index++;
                block[1] = input[index];
                int sum = 58224;
                for (int round = 0; round < 16; round++) {
                    char right = block[1];
                    char left = block[0];
                    char newRight = (char) (right - (left + sum ^ (left << 4) + ﾇ ^ (left >>> 5) + ﱟ));
                    block[1] = newRight;
                    int mixed = newRight + sum ^ (newRight << 4) + ﾒ;
                    block[0] = (char) (left - ((newRight >>> 5) + ay_2.ｋ ^ mixed));
                    sum -= 40503;
                }
                int position = o_2.ｋ;
                output[position] = block[0];
                output[position + 1] = block[1];
                o_2.ｋ = position + 2;
            }
        }
    }

    public static gt_2 ﻛ() {
        gj_2 check = new gj_2();
        int counter = ﱡ + 103;
        ﮐ = counter % 128;
        if (counter % 2 != 0) {
            throw null;
        }
        return check;
    }

    public static boolean ﾒ(gt_2 check) {
        try {
            if (!Prode.ﻛ()) {
                Class.forName(check.ﾇ());
                ﱡ = (ﮐ + 23) % 128;
                return true;
            }
        } catch (Throwable t) {
            return false;
        }
        int counter = ﮐ + 81;
        ﱡ = counter % 128;
        int parity = counter % 2;
        try {
            if (parity == 0) {
                check.ﾒ();
                throw null;
            }
            check.ﾒ();
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    // Decodes a slice of the shared char table: optional bit flags, rotation, reversal and shift
    private static String ﻐ(String s, int[] params, boolean reverse) {
        try {
            byte[] flags = s != null ? s.getBytes("") : null;
            String result;
            synchronized (h_2.ｋ) {
                int offset = params[0];
                int length = params[1];
                int shift = params[2];
                int rotation = params[3];
                char[] table = ﺙ;
                char[] chars = new char[length];
                System.arraycopy(table, offset, chars, 0, length);
                if (flags != null) {
                    char[] decoded = new char[length];
                    h_2.ﾇ = 0;
                    char previous = '\0';
                    while (true) {
                        int index = h_2.ﾇ;
                        if (index >= length) {
                            break;
                        }
                        if (flags[index] == 1) {
                            decoded[index] = (char) ((chars[index] << 1) + 1 - previous);
                        } else {
                            decoded[index] = (char) ((chars[index] << 1) - previous);
                        }
                        previous = decoded[index];
                        index++;
                        h_2.ﾇ = index;
                    }
                    chars = decoded;
                }
                if (rotation > 0) {
                    char[] copy = new char[length];
                    System.arraycopy(chars, 0, copy, 0, length);
                    int tail = length - rotation;
                    System.arraycopy(copy, 0, chars, tail, rotation);
                    System.arraycopy(copy, rotation, chars, 0, tail);
                }
                if (reverse) {
                    char[] reversed = new char[length];
                    h_2.ﾇ = 0;
                    while (true) {
                        int index = h_2.ﾇ;
                        if (index >= length) {
                            break;
                        }
                        reversed[index] = chars[length - index - 1];
                        index++;
                        h_2.ﾇ = index;
                    }
                    chars = reversed;
                }
                if (shift > 0) {
                    h_2.ﾇ = 0;
                    while (true) {
                        int index = h_2.ﾇ;
                        if (index >= length) {
                            break;
                        }
                        chars[index] -= params[2];
                        index++;
                        h_2.ﾇ = index;
                    }
                }
                result = new String(chars);
            }
            return result;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
