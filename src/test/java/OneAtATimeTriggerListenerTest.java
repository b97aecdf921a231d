/*
 * Checks OneAtATimeTriggerListener against a mocked scheduler whose list of currently executing
 * jobs each test sets. A fire is vetoed when a job with the same name and group as the fired job
 * is already executing, or when that list cannot be read. A differently named job, or the same
 * name in another group, lets it run. Vetoes are logged with how long the earlier run has been
 * going.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleTrigger;
import org.quartz.spi.TriggerFiredBundle;

public class OneAtATimeTriggerListenerTest {
    private final OneAtATimeTriggerListener listener = new OneAtATimeTriggerListener();
    private final Scheduler scheduler = mock(Scheduler.class);
    private final SimpleTrigger trigger = new SimpleTrigger("trigger", "A", "job", "A", new Date(), null, 0, 0);
    /**
     * The scheduler and trigger fields must be initialised before this one, since running() uses
     * both.
     */
    private final JobExecutionContext fire = running("job", "A", 0);

    private JobExecutionContext running(String name, String group, long forMillis) {
        // Backdating the fire time by forMillis gives the listener a run time to report; 5000
        // makes the logged text start with "running for 5".
        Date fired = new Date(System.currentTimeMillis() - forMillis);
        JobDetail detail = new JobDetail(name, group, ProgJob.class);
        return new JobExecutionContext(scheduler, new TriggerFiredBundle(detail, trigger, null, false, fired, fired, null, null), null);
    }

    @Test
    public void sameJobRunningIsVetoedWithItsRunTime() throws Exception {
        LogCapture log = LogCapture.of(OneAtATimeTriggerListener.class);
        when(scheduler.getCurrentlyExecutingJobs()).thenReturn(Arrays.asList(running("other", "A", 0), running("job", "A", 5000)));
        assertTrue(listener.vetoJobExecution(trigger, fire));
        assertTrue(log.messages.get(0).startsWith("job job is already executing (running for 5"));
    }

    @Test
    public void nothingOrAnotherJobRunningIsNotVetoed() throws Exception {
        // Stubbed with two values: the first call sees an empty list, and the second sees only
        // "other".
        when(scheduler.getCurrentlyExecutingJobs()).thenReturn(Collections.emptyList(), Arrays.asList(running("other", "A", 0)));
        assertFalse(listener.vetoJobExecution(trigger, fire));
        assertFalse(listener.vetoJobExecution(trigger, fire));
    }

    @Test
    public void sameNameInAnotherGroupIsNotVetoed() throws Exception {
        when(scheduler.getCurrentlyExecutingJobs()).thenReturn(Arrays.asList(running("job", "B", 0)));
        assertFalse(listener.vetoJobExecution(trigger, fire));
    }

    @Test
    public void unreadableRunningListIsVetoed() throws Exception {
        when(scheduler.getCurrentlyExecutingJobs()).thenThrow(new SchedulerException("down"));
        assertTrue(listener.vetoJobExecution(trigger, fire));
    }
}
