package com.selsarel.main.business.dailynotification;

/**
 * Declares an empty final class with no fields or methods.
 */
public final /* synthetic */ class LocalWebsiteNotificationTrigger$$ExternalSyntheticApiModelOutline0 {
}
