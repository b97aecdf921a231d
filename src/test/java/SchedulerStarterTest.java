/*
 * Drives SchedulerStarter directly with a mocked scheduler and a refresh event from an empty
 * context. A failed start is only logged, while a failed scheduleJob call surfaces as a
 * RuntimeException with a fixed message.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import org.junit.Test;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.support.StaticApplicationContext;

public class SchedulerStarterTest {
    private final Scheduler scheduler = mock(Scheduler.class);

    private void refresh() {
        SchedulerStarter starter = new SchedulerStarter();
        starter.setScheduler(scheduler);
        // Each call builds a new starter, so nothing carries over between tests.
        starter.onApplicationEvent(new ContextRefreshedEvent(new StaticApplicationContext()));
    }

    @Test
    public void failedStartIsLogged() throws Exception {
        LogCapture log = LogCapture.of(SchedulerStarter.class);
        // Only start() throws here; if that exception escaped refresh(), the test would error
        // instead of reaching the log check.
        doThrow(new SchedulerException("down")).when(scheduler).start();
        refresh();
        assertTrue(log.messages.contains("Error starting scheduler"));
    }

    @Test
    public void failedSchedulingIsRethrown() throws Exception {
        when(scheduler.scheduleJob(any(JobDetail.class), any(Trigger.class))).thenThrow(new SchedulerException("full"));
        try {
            refresh();
        } catch(RuntimeException e) {
            assertEquals("Error scheduling programmatic job.", e.getMessage());
            return;
        }
        // Reached only if refresh() returned normally; the catch block returns after checking the
        // message.
        throw new AssertionError("no exception");
    }
}
