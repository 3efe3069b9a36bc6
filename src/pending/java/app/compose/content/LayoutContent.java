/*
 * Compose callback that emits one layout node and then renders the owner. It builds a StateSetter
 * for the MutableState and derives a new ScrollState from the given one with it. It sets the
 * node's centered measure policy, density, composite key hash and materialized modifier, runs the
 * ComposeRoot inside, then passes a StateGetter over the same state to the owner.
 */
package app.compose.content;

import androidx.compose.runtime.a_2;
import androidx.compose.runtime.a_2$a_3$a;

import app.compose.state.ComposerError;
import app.compose.state.ComposerSetter;
import app.compose.state.Density;
import androidx.compose.runtime.MutableState;

import app.compose2.ComposeRoot;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

import layout.ModifierValue;
import layout.ScrollStateFactory;

import modifier.Alignments;
import modifier.ModifierUtils;
import androidx.compose.foundation.ScrollState;

import node.ComposeUiNode;

import ui.compose.LayoutHelpers;

public final class LayoutContent implements Function2 {
	public final ScrollState modifier;
	public final MutableState state;
	public final ComposeRoot content;
	public final ContentOwner owner;
	public LayoutContent(ScrollState scrollState, MutableState mutableState, ComposeRoot composeRoot, ContentOwner contentOwner) {
		this.modifier = scrollState; this.state = mutableState;
		this.content = composeRoot;
		this.owner = contentOwner;
	}

	@Override
	public Object invoke(Object _composer, Object _changed) {
		a_2 composer = (a_2) _composer;
		int changed = (int) _changed;
		// The second argument is false only when the low two bits of changed are exactly 10. For
		// example, changed 2 calls D(0, false) and changed 3 calls D(1, true).
		if (composer.D(changed & 1, (changed & 3) != 2)) {
			MutableState mutableState = this.state;
			Object setter = composer.M();
			a_2$a_3$a empty = a_2.a_3.a;
			// A new StateSetter is built and handed to G only when M returns the sentinel; any
			// other object returned is cast and used as is.
			if (setter == empty) {
				setter = new StateSetter(mutableState);
				composer.G(setter);
			}
			Function1 mug2 = (Function1) setter;
			ScrollState mug = ScrollStateFactory.create(this.modifier, mug2);
			// Center alignment with the flag true becomes the measure policy set on the node.
			ModifierValue measurePolicy = LayoutHelpers.alignmentOf(Alignments.Default.Center, true);
			// Long.hashCode folds the composer's long value into the int given to
			// setCompositeKeyHash.
			int mug3 = Long.hashCode(composer.d());
			Density mug4 = composer.f();
			ScrollState mugg = ModifierUtils.materialize(composer, mug);
			// fails when there is no applier
			if (composer.x() == null) {
				ComposerError.invalidApplier();
				throw null;
			}
			composer.k();
			// Only when v() is true is the node constructor block passed to F; otherwise g() runs
			// instead.
			if (composer.v()) {
				composer.F(ComposeUiNode.Constructor.constructorBlock);
			}
			else composer.g();
			// The setters run in this fixed order after the node step. The modifier set last is
			// the one materialized from the derived ScrollState.
			ComposerSetter.set(composer, measurePolicy, ComposeUiNode.Constructor.setMeasurePolicy);
			ComposerSetter.set(composer, mug4, ComposeUiNode.Constructor.setDensity);
			ComposerSetter.set(composer, mug3, ComposeUiNode.Constructor.setCompositeKeyHash);
			ComposerSetter.markReusable(composer, ComposeUiNode.Constructor.reusableMarker);
			ComposerSetter.set(composer, mugg, ComposeUiNode.Constructor.setModifier);
			// ComposeRoot runs with changed flags 0 after the node setup and before the getter is
			// fetched.
			this.content.invoke(composer, 0);

			Object getter = composer.M();
			// This uses the same sentinel check as the setter, so both lambdas wrap the one
			// MutableState held by this object.
			if (getter == empty) {
				getter = new StateGetter(mutableState);
				composer.G(getter);
			}
			Function0 mug1 = (Function0) getter;
			// The owner renders with the getter and the fixed flags 6, and then i() runs; l() runs
			// only when the check at the top fails.
			this.owner.render(mug1, composer, 6);
			composer.i();
		}
		else composer.l();
		return Unit.INSTANCE;
	}
}
