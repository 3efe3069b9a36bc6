/*
 * Empty final class with no fields or methods.
 */
package news.model;

public final class EmptyNewsPlaceholderD {
}
