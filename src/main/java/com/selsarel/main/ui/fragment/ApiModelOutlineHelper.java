/*
 * Declares an empty final class that has no members or behavior.
 */
package com.selsarel.main.ui.fragment;

public final class ApiModelOutlineHelper {
}
