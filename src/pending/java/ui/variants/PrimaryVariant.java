/*
 * Adds nothing to VariantBase; only its distinct type sets it apart.
 */
package ui.variants;

import base.VariantBase;

public final class PrimaryVariant extends VariantBase {
}
