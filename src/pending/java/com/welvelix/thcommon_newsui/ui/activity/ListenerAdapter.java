package com.welvelix.thcommon_newsui.ui.activity;

import app.downloadlist.SelectableAdapter;
import app.ui2.DownloadedListFragment;

/**
 * One adapter serves two interfaces; each method casts target to the type that interface expects.
 */
public final class ListenerAdapter implements c6.u_2.a_2, SelectableAdapter.ActionCallback {
    public final Object target;

    public ListenerAdapter(Object target) {
        this.target = target;
    }

    public void onAction() {
        ((DownloadedListFragment)this.target).adapter.notifyDataSetChanged();
    }

    public void invoke(Object listener) {
        i6.b2_2 inst = (i6.b2_2) this.target;
        z5.b0_2.c_2 listener1 = (z5.b0_2.c_2) listener;
        listener1.onPlayWhenReadyChanged(inst.l, inst.m);
    }
}
