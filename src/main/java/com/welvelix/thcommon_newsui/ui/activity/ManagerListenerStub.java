/*
 * A ReadNewsDataManager.ReadNewsObserver that overrides nothing, so it keeps only the interface's
 * own behaviour.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import com.welvelix.thcommon_newsui.manager.ReadNewsDataManager;

public final class ManagerListenerStub implements ReadNewsDataManager.ReadNewsObserver
{
}
