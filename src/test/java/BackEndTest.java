/*
 * Checks the jobs that the real applicationContext.xml sets up, against the live Quartz scheduler
 * taken from that context. Each test builds a fresh context before it runs and closes it
 * afterwards, so scheduler state does not carry over from one test to the next. The tests look up
 * jobs and triggers by name and group, and one polls the running jobs over time.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.Scheduler;
import org.quartz.SimpleTrigger;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The jobs as Main starts them, through applicationContext.xml.
 */
public class BackEndTest {
    private ClassPathXmlApplicationContext context;
    private Scheduler scheduler;

    @Before
    public void start() {
        context = new ClassPathXmlApplicationContext("applicationContext.xml");
        scheduler = context.getBean(Scheduler.class);
    }

    @After
    public void stop() {
        context.close();
    }

    @Test
    public void startAddsProgJob() throws Exception {
        assertTrue(scheduler.isStarted());
        JobDetail detail = scheduler.getJobDetail("progJob", "prog");
        assertEquals(ProgJob.class, detail.getJobClass());
        assertEquals("blah dee blah", detail.getJobDataMap().get("blah"));
        assertTrue(detail.requestsRecovery());
        SimpleTrigger trigger = (SimpleTrigger) scheduler.getTrigger("progTrigger", "prog");
        assertEquals("progJob", trigger.getJobName());
        assertEquals(SimpleTrigger.REPEAT_INDEFINITELY, trigger.getRepeatCount());
        assertEquals(15000, trigger.getRepeatInterval());
    }

    @Test
    public void secondRefreshReschedulesProgTrigger() throws Exception {
        Date firstStart = scheduler.getTrigger("progTrigger", "prog").getStartTime();
        // The 20 ms pause makes the rescheduled trigger's start time strictly later than
        // firstStart, which the after() check needs.
        Thread.sleep(20);
        context.publishEvent(new ContextRefreshedEvent(context));
        // A second refresh must replace the trigger rather than add another job to the group.
        assertEquals(1, scheduler.getJobNames("prog").length);
        assertTrue(scheduler.getTrigger("progTrigger", "prog").getStartTime().after(firstStart));
    }

    @Test
    public void mySuperQuartzJobRunsOneAtATime() throws Exception {
        boolean ran = false;
        // Polls 30 times, 100 ms apart (about three seconds), counting executions of
        // MySuperQuartzJob in each snapshot.
        for (int i = 0; i < 30; i++) {
            int running = 0;
            for (JobExecutionContext job : (List<JobExecutionContext>) scheduler.getCurrentlyExecutingJobs()) {
                if (job.getJobDetail().getJobClass() == MySuperQuartzJob.class) {
                    assertEquals("mySuperQuartzTrigger", job.getTrigger().getName());
                    running++;
                }
            }
            // It must never run twice at once, and it must be seen running in at least one
            // snapshot.
            assertTrue(running <= 1);
            ran |= running == 1;
            Thread.sleep(100);
        }
        assertTrue(ran);
    }
}
