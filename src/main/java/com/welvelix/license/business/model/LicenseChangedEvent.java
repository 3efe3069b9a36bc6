package com.welvelix.license.business.model;

/**
 * 许可证发生改变事件
 */

public class LicenseChangedEvent {

}
