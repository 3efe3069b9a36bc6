package app.request

import model.RequestInfo

/**
 * As a fun interface, a lambda can implement create.
 */
fun interface RequestFactory {

    fun create(context: RequestContext, info: RequestInfo): Request

    companion object {

        /**
         * The default factory used to create [Request]s.
         */
        @JvmField
        val DEFAULT: Request.DefaultFactory = Request.DefaultFactory()
    }
}
