/*
 * Names the kinds of billing failure that can be reported, with MISC covering any other failure.
 */
package com.welvelix.license.business.model;

/**
 * Billing 错误
 */
public enum BillingError {
    SERVICE_UNAVAILABLE,
    BILLING_UNAVAILABLE,
    BILLING_CONNECT_TIMEOUT,
    INVALID_SKU_LIST_JSON,
    INVALID_PARAMETER,
    // 其他错误
    MISC
}
