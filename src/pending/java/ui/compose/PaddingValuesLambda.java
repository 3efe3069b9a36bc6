/*
 * Inspector callback that records the stored PaddingValuesHolder, as given and without conversion,
 * under the property name "paddingValues".
 */
package ui.compose;

import kotlin.jvm.functions.Function1;
import androidx.compose.ui.platform.InspectorInfo;
import inspect.PlaybackToolsSection;
import kotlin.Unit;

public final class PaddingValuesLambda implements Function1 {
    public final PaddingValuesHolder paddingValues;

    public PaddingValuesLambda(PaddingValuesHolder paddingValues) {
        this.paddingValues = paddingValues;
    }

    @Override
    public final Object invoke(Object scope) {
        InspectorInfo info = (InspectorInfo) scope;
        // The getClass call makes a null argument throw before the property is set.
        info.getClass();
        PlaybackToolsSection props = info.properties;
        props.set(paddingValues, "paddingValues");
        return Unit.INSTANCE;
    }
}
