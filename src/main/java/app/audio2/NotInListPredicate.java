/*
 * A stream filter that keeps only strings absent from the list given at construction.
 */
package app.audio2;

import java.util.ArrayList;
import java.util.function.Predicate;

/** @noinspection JavadocDeclaration*/
public final /* synthetic */ class NotInListPredicate implements Predicate {
    public final /* synthetic */ ArrayList excludedItems;

    public /* synthetic */ NotInListPredicate(ArrayList arrayList) {
        this.excludedItems = arrayList;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object item) {
        // contains uses equals and scans the list, so each test is linear in its size; non-String
        // items throw ClassCastException.
        return !this.excludedItems.contains((String) item);
    }
}
