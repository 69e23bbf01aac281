/* Replacement for ktor's shrunk selector manager (ActorSelectorManager, which launches its own loop and keeps its loop's
   helpers private); hands on to ktor's SelectorManagerSupport and java.nio. */
package app.udp;

import io.ktor.network.selector.Selectable;
import io.ktor.network.selector.SelectorManagerSupport;
import java.io.IOException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.concurrent.ConcurrentLinkedQueue;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineName;
import kotlinx.coroutines.channels.ClosedSendChannelException;

/** A selector manager whose loop (app.udp's selectorLoop) the caller launches in it. */
public final class ActorSelectorManager extends SelectorManagerSupport {
    /** Interests waiting to be applied on the selector. */
    public final Queue selectionQueue = new Queue();
    private final CoroutineContext context;
    private volatile Selector selector;
    private volatile boolean closed;

    public ActorSelectorManager(CoroutineContext context) {
        this.context = context.plus(new CoroutineName("selector"));
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return context;
    }

    @Override
    protected void publishInterest(Selectable selectable) {
        if (selectionQueue.addLast(selectable)) {
            Selector current = selector;
            if (current != null) current.wakeup();
        } else {
            failSuspensions(selectable, new ClosedSendChannelException("Failed to apply interest: selector closed"));
        }
    }

    @Override
    public void notifyClosed(Selectable selectable) {
        failSuspensions(selectable, new ClosedChannelException());
        Selector current = selector;
        if (current == null) return;
        SelectionKey key = selectable.getChannel().keyFor(current);
        if (key != null) key.cancel();
        current.wakeup();
    }

    @Override
    public void close() {
        closed = true;
        selectionQueue.close();
        Selector current = selector;
        if (current != null) current.wakeup();
    }

    /** Applies queued interests and resumes the ready ones until the manager is closed. */
    public static void process(ActorSelectorManager manager, Queue queue, Selector selector) throws IOException {
        while (!manager.closed) {
            for (Selectable next; (next = queue.removeFirstOrNull()) != null; ) manager.applyInterest(selector, next);
            if (selector.select(500L) > 0) manager.handleSelectedKeys(selector.selectedKeys(), selector.keys());
        }
    }

    /** Marks the manager closed, so process returns. */
    public static void markClosed(ActorSelectorManager manager) {
        manager.closed = true;
    }

    /** The selector that publishInterest, notifyClosed and close wake up, or null. */
    public static void setSelector(ActorSelectorManager manager, Selector selector) {
        manager.selector = selector;
    }

    /** Fails every suspension registered on the selector and cancels its keys. */
    public static void failAllSuspensions(Selector selector, Throwable cause) {
        Throwable error = cause != null ? cause : new SelectorManagerSupport.ClosedSelectorCancellationException();
        for (SelectionKey key : selector.keys()) {
            if (key.attachment() instanceof Selectable) failSuspensions((Selectable) key.attachment(), error);
            key.cancel();
        }
    }

    /** Resumes every suspension registered on the selectable with the failure. */
    public static void failSuspensions(Selectable selectable, Throwable cause) {
        selectable.getSuspensions().invokeForEachPresent((continuation, interest) -> {
            continuation.resumeWith(kotlin.ResultKt.createFailure(cause));
            return kotlin.Unit.INSTANCE;
        });
    }

    /**
     * The interest queue (ktor's LockFreeMPSCQueue, internal there): addLast adds unless closed, close closes,
     * removeFirstOrNull takes the next or null.
     */
    public static final class Queue {
        private final ConcurrentLinkedQueue<Selectable> items = new ConcurrentLinkedQueue<>();
        private volatile boolean closed;

        public boolean addLast(Selectable selectable) {
            return !closed && items.add(selectable);
        }

        public void close() {
            closed = true;
        }

        public Selectable removeFirstOrNull() {
            return items.poll();
        }
    }
}
