/*
 * An empty final class that declares no fields or methods.
 */
package com.welvelix.thcommon_newsui.ui.dialog;

public final class DialogPlaceholder {
}
