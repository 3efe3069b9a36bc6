/*
 * Empty final class with no members, so it carries no state or behavior.
 */
package l50;

public final class Placeholder {
}
