/*
 * Contract for applying a loaded resource to an image target.
 */
package app.imageload;

import app.imageload.target.ImageTarget;

public interface Transition<R> {
    boolean transition(Object resource, ImageTarget adapter);
}
