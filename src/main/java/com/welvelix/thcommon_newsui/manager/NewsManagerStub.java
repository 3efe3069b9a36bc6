/*
 * Empty final class with no members or behavior.
 */
package com.welvelix.thcommon_newsui.manager;

public final class NewsManagerStub {
}
