/*
 * Callback for a tap on a header view, carrying no arguments.
 */
package com.selsarel.main.ui.adapter;

public interface HeaderViewClickListener {
    void onClick();
}
