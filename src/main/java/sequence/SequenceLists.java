package sequence;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class SequenceLists extends SequenceFunctions {
    public static List toList(ElementSequence sequence) {
        Iterator it = sequence.iterator();
        if (!it.hasNext()) {
            // Only two or more elements yield a new ArrayList; the empty and single cases return
            // other list values.
            return CollectionsKt.emptyList();
        }
        Object next = it.next();
        if (!it.hasNext()) {
            return CollectionsKt.listOf(next);
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(next);
        while (it.hasNext()) {
            arrayList.add(it.next());
        }
        return arrayList;
    }
}
