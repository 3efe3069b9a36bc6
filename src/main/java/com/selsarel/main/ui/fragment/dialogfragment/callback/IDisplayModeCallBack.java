/*
 * Receives the newly chosen DisplayMode whenever the display mode changes.
 */
package com.selsarel.main.ui.fragment.dialogfragment.callback;

import com.selsarel.main.model.DisplayMode;

public interface IDisplayModeCallBack {
    void onChangeDisplayMode(DisplayMode displayMode);
}
