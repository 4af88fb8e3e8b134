package sg.bigo.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import rx.Subscription;
import sg.bigo.core.component2.BaseComponent;
import sg.bigo.core.component2.ComponentRegistry;
import sg.bigo.core.task.TaskExecutor;
import sg.bigo.core.task.TaskType;
import sg.bigo.mobile.android.factory.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {

    static class Counter extends BaseComponent {
        final AtomicInteger inits = new AtomicInteger();

        Counter(Context context) {
            super(context);
        }

        @Override
        protected void onInitialize() {
            inits.incrementAndGet();
        }
    }

    @Test
    public void taskExecutorRunsOffTheMainThreadAndCancelsDelayedWork() throws Exception {
        TaskExecutor.init();
        CountDownLatch ran = new CountDownLatch(1);
        AtomicReference<Thread> thread = new AtomicReference<>();
        TaskExecutor.getInstance().execute(TaskType.BACKGROUND, () -> {
            thread.set(Thread.currentThread());
            ran.countDown();
        });
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertNotEquals(Looper.getMainLooper().getThread(), thread.get());

        AtomicInteger late = new AtomicInteger();
        Subscription task = TaskExecutor.getInstance().executeDelayed(TaskType.WORK, 300, late::incrementAndGet);
        TaskExecutor.cancel(task);
        Thread.sleep(600);
        assertEquals(0, late.get());
    }

    @Test
    public void componentRegistryInitializesOnceOnFirstGet() {
        Counter counter = new Counter(RuntimeEnvironment.getApplication());
        ComponentRegistry.register(Counter.class, counter);
        assertFalse(counter.isInitialized());
        assertSame(counter, ComponentRegistry.get(Counter.class));
        assertSame(counter, ComponentRegistry.get(Counter.class));
        assertEquals(1, counter.inits.get());
    }

    @Test
    public void serviceLocatorRefusesAnUnboundService() {
        try {
            ServiceLocator.getInstance(Runnable.class);
            fail();
        } catch (IllegalStateException expected) {
        }
    }
}
