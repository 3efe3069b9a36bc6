/*
 * Function1 chosen by kind. Kind 0 records the stored offset function in an InspectorInfo under
 * the name "offset". Any other kind unpacks an Offset argument and forwards its packed long to the
 * stored OffsetReceiver.
 */
package ui.compose;

import kotlin.jvm.functions.Function1;
import androidx.compose.ui.geometry.Offset;
import input.OffsetReceiver;
import androidx.compose.ui.platform.InspectorInfo;
import inspect.PlaybackToolsSection;
import intrinsic.OffsetSource;
import kotlin.Unit;

public final class OffsetLambda implements Function1 {
    public final int kind;
    public final Object target;

    public OffsetLambda(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object scope) {
        switch (this.kind) {
            case 0: {
                Function1 transform = (Function1) this.target;
                InspectorInfo info = (InspectorInfo) scope;
                // getClass dereferences info, so a null argument throws before any property is
                // written.
                info.getClass();
                PlaybackToolsSection props = info.properties;
                props.set(transform, "offset");
                return Unit.INSTANCE;
            }
            default: {
                OffsetReceiver blinkFix = (OffsetReceiver) this.target;
                long offset = ((Offset) scope).packed;
                // The offset is always sent with Kind.DEFAULT as its source.
                blinkFix.onOffset(offset, OffsetSource.Kind.DEFAULT);
                return Unit.INSTANCE;
            }
        }
    }
}
