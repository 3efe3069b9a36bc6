/*
 * Request holds no state, and its nested factory returns a new Request on every call without
 * reading the context or info it is given.
 */
package app.request

import model.RequestInfo

class Request {

    class DefaultFactory : RequestFactory {

        override fun create(context: RequestContext, info: RequestInfo): Request {
            return Request()
        }

        override fun equals(other: Any?): Boolean {
            // This factory is stateless, all instances are equal.
            return other is DefaultFactory
        }

        override fun hashCode(): Int {
            return DefaultFactory::class.java.hashCode()
        }
    }
}
