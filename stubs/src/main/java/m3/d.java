/* Replacement for ktor's shrunk selector manager (ActorSelectorManager); hands on to ktor's SelectorManagerSupport and java.nio. */
package m3;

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
public final class d extends SelectorManagerSupport {
    /** Interests waiting to be applied on the selector. */
    public final Queue g = new Queue();
    private final CoroutineContext context;
    private volatile Selector selector;
    private volatile boolean closed;

    public d(CoroutineContext context) {
        this.context = context.plus(new CoroutineName("selector"));
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return context;
    }

    @Override
    protected void publishInterest(Selectable selectable) {
        if (g.a(selectable)) {
            Selector current = selector;
            if (current != null) current.wakeup();
        } else {
            g(selectable, new ClosedSendChannelException("Failed to apply interest: selector closed"));
        }
    }

    @Override
    public void notifyClosed(Selectable selectable) {
        g(selectable, new ClosedChannelException());
        Selector current = selector;
        if (current == null) return;
        SelectionKey key = selectable.getChannel().keyFor(current);
        if (key != null) key.cancel();
        current.wakeup();
    }

    @Override
    public void close() {
        closed = true;
        g.b();
        Selector current = selector;
        if (current != null) current.wakeup();
    }

    /** Applies queued interests and resumes the ready ones until the manager is closed. */
    public static void a(d manager, Queue queue, Selector selector) throws IOException {
        while (!manager.closed) {
            for (Selectable next; (next = queue.d()) != null; ) manager.applyInterest(selector, next);
            if (selector.select(500L) > 0) manager.handleSelectedKeys(selector.selectedKeys(), selector.keys());
        }
    }

    public static void b(d manager) {
        manager.closed = true;
    }

    public static void c(d manager, Selector selector) {
        manager.selector = selector;
    }

    /** Fails every suspension registered on the selector and cancels its keys. */
    public static void e(Selector selector, Throwable cause) {
        Throwable error = cause != null ? cause : new SelectorManagerSupport.ClosedSelectorCancellationException();
        for (SelectionKey key : selector.keys()) {
            if (key.attachment() instanceof Selectable) g((Selectable) key.attachment(), error);
            key.cancel();
        }
    }

    public static void g(Selectable selectable, Throwable cause) {
        selectable.getSuspensions().invokeForEachPresent((continuation, interest) -> {
            continuation.resumeWith(kotlin.ResultKt.createFailure(cause));
            return kotlin.Unit.INSTANCE;
        });
    }

    /** The interest queue: a() adds unless closed, b() closes, d() takes the next or null. */
    public static final class Queue {
        private final ConcurrentLinkedQueue<Selectable> items = new ConcurrentLinkedQueue<>();
        private volatile boolean closed;

        public boolean a(Selectable selectable) {
            return !closed && items.add(selectable);
        }

        public void b() {
            closed = true;
        }

        public Selectable d() {
            return items.poll();
        }
    }
}
