/*
 * Composable lambda that renders a box sized by Dimens.iconSize and padded by Dimens.iconPadding,
 * passing the content state's background and center alignment.
 */
package app.compose.widgets;

import androidx.compose.runtime.Composer;

import kotlin.Unit;

import drawing.Modifiers;

import kotlin.jvm.functions.Function3;

import graphics.Alignments;

import androidx.compose.foundation.ScrollState;

import ui.compose.LayoutHelpers;
import ui.compose.ModifierFactory;
import ui.compose.SizeModifiers;

public final class IconContent implements Function3 {
    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        ContentState contentState = (ContentState) obj;
        Composer composer = (Composer) obj2;
        int intValue = ((Integer) obj3).intValue();
        // Bits 2 and 4 carry the content state's status; when the caller set neither, composer.p
        // fills in 4 if it returns true, otherwise 2.
        if ((intValue & 6) == 0) {
            intValue |= composer.p(contentState) ? 4 : 2;
        }
        // The second argument to D is false only when intValue & 19 equals 18, e.g. 18 gives false
        // and 20 gives true; when D returns false, l is called instead of rendering.
        if (composer.D(intValue & 1, (intValue & 19) != 18)) {
            LayoutHelpers.render(Modifiers.box(ModifierFactory.padding(SizeModifiers.size(ScrollState.Companion.INSTANCE, 0.0f, Dimens.iconSize, 1).then(ModifierFactory.DEFAULT), Dimens.iconPadding), contentState.background, Alignments.CENTER), composer, 0);
        } else {
            composer.l();
        }
        return Unit.INSTANCE;
    }
}
