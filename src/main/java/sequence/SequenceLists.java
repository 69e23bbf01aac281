/*
 * Drains an ElementSequence's iterator into a List, keeping the iteration order.
 */
package sequence;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class SequenceLists extends SequenceFunctions {
    public static List toList(ElementSequence sequence) {
        Iterator iterator = sequence.iterator();
        // An empty sequence returns the shared empty list and a single element returns a one-item
        // list. Only two or more elements get a new ArrayList.
        if (!iterator.hasNext()) {
            return CollectionsKt.emptyList();
        }
        Object first = iterator.next();
        if (!iterator.hasNext()) {
            return CollectionsKt.listOf(first);
        }
        // The element already taken as first is added before the loop, so it is not lost.
        ArrayList list = new ArrayList();
        list.add(first);
        while (iterator.hasNext()) {
            list.add(iterator.next());
        }
        return list;
    }
}
