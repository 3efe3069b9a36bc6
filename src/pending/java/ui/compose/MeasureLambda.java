/*
 * Defers a LayoutHelpers.measure call until a layout scope is supplied. Construction only stores
 * the six inputs. Invoke forwards them together with two values read at call time, then returns
 * Unit.
 */
package ui.compose;

import align.ContentAlignment;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import layout.LayoutDensity;
import androidx.compose.ui.node.LayoutNode;
import layout.MeasureConfig;
import androidx.compose.ui.unit.LayoutDirection;

/**
 * Places a node using measure settings captured at construction.
 */
public final class MeasureLambda implements Function1 {
    public final LayoutNode node;
    public final MeasureConfig config;
    public final LayoutDensity density;
    public final int startX;
    public final int startY;
    public final Holder holder;

    /**
     * No argument is checked here. A null density or holder fails only later, when invoke
     * dereferences it.
     */
    public MeasureLambda(LayoutNode node, MeasureConfig config, LayoutDensity density, int startX, int startY, Holder holder) {
        this.node = node;
        this.config = config;
        this.density = density;
        this.startX = startX;
        this.startY = startY;
        this.holder = holder;
    }

    @Override
    public final Object invoke(Object scope) {
        // A scope of any other type throws ClassCastException here, before measure is reached.
        LayoutNode.Scope layoutScope = (LayoutNode.Scope) scope;
        // Direction and holder.alignment are read when the lambda runs, so changes made after
        // construction are seen.
        LayoutDirection direction = density.getLayoutDirection();
        ContentAlignment alignment = holder.alignment;
        // startX and startY are passed exactly as stored.
        LayoutHelpers.measure(layoutScope, node, config, direction, startX, startY, alignment);
        return Unit.INSTANCE;
    }
}
