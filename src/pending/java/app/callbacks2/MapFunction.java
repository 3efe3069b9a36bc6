/*
 * Maps one argument to a result, using the integer code to pick among three cases. Code 0 passes
 * the target and a Boolean to Me.a. Code 1 runs a StatefulNode's block with a state holder and a
 * composition local, then returns Unit. Any other code builds ItemContent from an ItemProvider
 * target.
 */
package app.callbacks2;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import com.inmobi.media.Me;

import locals.CompositionLocalReader;
import nodes.StatefulNode;
import app.state.StateHolder;

import kotlin.Unit;

import widgets.ItemContent;
import widgets.ItemProvider;

public final class MapFunction implements kotlin.jvm.functions.Function1 {

    public final int ClubBannerOnClickEnable;
    public final Object target;

    public MapFunction(Object obj, int i) {
        this.ClubBannerOnClickEnable = i;
        this.target = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.ClubBannerOnClickEnable) {
            case 0:
                // The argument is unboxed here, so a null Boolean throws NullPointerException.
                return Me.a((Me) this.target, ((Boolean) obj).booleanValue());
            case 1:
                StatefulNode node = (StatefulNode) this.target;
                StateHolder stateHolder = (StateHolder) obj;
                // The composition local b_4 is read for this node on every call, and that value is
                // passed to the block together with the state holder.
                node.block.invoke(stateHolder, CompositionLocalReader.read(node, AndroidCompositionLocals_androidKt.b_4));
                return Unit.INSTANCE;
            default:
                ItemProvider itemProvider = (ItemProvider) this.target;
                ItemContent itemContent = new ItemContent(itemProvider);
                return itemContent;
        }
    }
}
