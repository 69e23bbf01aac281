/*
 * Pins down the behaviour of small helper types: SubList views and index checks, sequence
 * builders, chained suspend steps with suspension and resume, a byte-to-hex mapper, and
 * SparseObjectArray's toString and clone.
 */
package helpers;

import static org.junit.Assert.*;

import chain.ChainElement;
import continuation.*;
import java.io.IOException;
import java.util.*;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;
import kotlin.sequences.SequenceScope;
import org.junit.Test;
import packet.*;
import sequence.*;
import util.sparse.SparseObjectArray;

public class HelpersTest {
    @Test public void subListAndBounds() {
        // The backing list holds 0..6, and the view covers indexes 2 up to but not including 6.
        SubList s = new SubList(new kotlin.collections.AbstractList() {
            public int getSize() { return 7; }
            public Object get(int i) { return i; }
        }, 2, 6);
        assertEquals(List.of(2, 3, 4, 5), new ArrayList<>(s));
        // Nested subList indexes are relative to the view, so (1, 3) yields 3 and 4.
        assertEquals(List.of(3, 4), new ArrayList<>(s.subList(1, 3)));
        assertThrows(IndexOutOfBoundsException.class, () -> s.get(4));
        assertThrows(IndexOutOfBoundsException.class, () -> s.subList(1, 5));
        assertThrows(IllegalArgumentException.class, () -> s.subList(3, 2));
        assertThrows(IndexOutOfBoundsException.class, () -> new SubList(s.backing, -1, 2));
        assertThrows(IndexOutOfBoundsException.class, () -> PacketUtils.checkPositionIndexes(6, 5));
        assertThrows(IllegalArgumentException.class, () -> PacketUtils.checkPositionIndexes(-1, 5));
        // A toIndex equal to the size is allowed; one beyond throws.
        TraceCompat.checkToIndex(3, 3);
        assertThrows(IndexOutOfBoundsException.class, () -> TraceCompat.checkToIndex(4, 3));
        // setOf keeps first-seen order and drops duplicates, so 3, 1, 3, 2 becomes 3, 1, 2.
        assertEquals(List.of(Set.of(), Set.of(1), List.of(3, 1, 2)),
            List.of(PacketUtils.setOf(), PacketUtils.setOf(1), new ArrayList<>(PacketUtils.setOf(3, 1, 3, 2))));
    }

    @Test @SuppressWarnings("unchecked") public void sequences() {
        // Returns the next value, or null after 3. The null ends the sequence, and a null seed
        // gives an empty sequence.
        kotlin.jvm.functions.Function1 upTo3 = v -> (Integer) v < 3 ? (Integer) v + 1 : null;
        assertEquals(List.of(1, 2, 3), SequenceLists.toList(new TransformSequence(() -> 1, upTo3)));
        assertEquals(List.of(), SequenceLists.toList(new TransformSequence(() -> null, upTo3)));
        assertEquals(List.of(1, 2), SequenceLists.toList(new SwitchSequence(0, (Function2<Object, Object, Object>) (s, c) -> ((SequenceScope<Object>) s).yieldAll(List.of(1, 2).iterator(), (Continuation) c))));
        // The builder's exception surfaces on the first hasNext, after which the iterator reports
        // it is finished.
        Iterator<?> failing = new SwitchSequence(0, (Function2<Object, Object, Object>) (s, c) -> { throw new IllegalStateException("boom"); }).iterator();
        assertEquals("boom", assertThrows(IllegalStateException.class, failing::hasNext).getMessage());
        assertFalse(failing.hasNext());
    }

    @Test public void chainSuspendsAndResumes() {
        ChainContinuation[] held = {null};
        ChainElement add1 = (v, c) -> (Integer) v + 1, times2 = (v, c) -> (Integer) v * 2, later = (v, c) -> {
            held[0] = (ChainContinuation) c;
            return CoroutineSingletons.COROUTINE_SUSPENDED;
        };
        // (5 + 1) × 2 + 1 = 13.
        assertEquals(13, new ChainOperation(add1, times2, add1).execute(5, null));
        ChainOperation op = new ChainOperation(add1, later, times2);
        // The middle step suspends, so execute returns the marker. Resuming the held continuation
        // with 10 runs times2 and gives 20.
        assertSame(CoroutineSingletons.COROUTINE_SUSPENDED, op.execute(5, null));
        assertEquals(20, held[0].invokeSuspend(10));
        // Runs again to capture a fresh continuation. A Failure result then rethrows its
        // IOException from invokeSuspend.
        op.execute(5, null);
        assertThrows(IOException.class, () -> held[0].invokeSuspend(new kotlin.Result.Failure(new IOException())));
    }

    @Test public void valueMappingAndSparseArray() throws Exception {
        // Bytes map to two-digit lowercase hex: -1 gives "ff" and 10 gives "0a".
        assertEquals(List.of("ff", "0a"), List.of(new app.live.ValueMappingFunction(6).invoke((byte) -1), new app.live.ValueMappingFunction(6).invoke((byte) 10)));
        SparseObjectArray a = new SparseObjectArray();
        assertEquals("{}", a.toString());
        a.setKeys(new int[]{1, 5, 0});
        a.setValues(new Object[]{"x", a, "unused"});
        // A size of 2 limits toString to the first two pairs, and a value that is the array itself
        // prints as "(this Map)".
        a.setSize(2);
        SparseObjectArray copy = (SparseObjectArray) a.clone();
        copy.getKeys()[0] = 9;
        copy.getValues()[0] = "y";
        // Edits to the clone's key and value arrays leave the original's text unchanged.
        assertEquals("{1=x, 5=(this Map)}", a.toString());
    }
}
