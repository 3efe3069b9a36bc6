package app.request

import base.Context2

/**
 * The context used for [Request] creation.
 */
interface RequestContext : Context2
