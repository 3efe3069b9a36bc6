/*
 * Supplies the current ContentSlot by reading the owner PickerState's slotState on every call.
 * Callers therefore see its latest value, not one taken at construction.
 */
package app.compose;

import kotlin.jvm.functions.Function0;

import slot.ContentSlot;

import state.ObservableState;

public final class ContentSlotProvider implements Function0 {
    @Override
    public final Object invoke() {
        return (ContentSlot) ((ObservableState) this.owner.slotState).getValue();
    }

    public final PickerState owner;

    public ContentSlotProvider(PickerState owner) {
        this.owner = owner;
    }
}
