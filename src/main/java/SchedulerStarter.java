import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;

public class SchedulerStarter implements ApplicationListener<ApplicationEvent> {
    private final Log log = LogFactory.getLog(SchedulerStarter.class);

    private Scheduler scheduler;

    private static final String PROG_GROUP = "prog";

    public void setScheduler(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    public void onApplicationEvent(ApplicationEvent event) {
        // Spring can publish refresh events more than once, so the steps below must tolerate a job
        // that already exists.
        if(event instanceof ContextRefreshedEvent) {
            try {
                // The scheduler starts before jobs are added; a new trigger fires as soon as it is
                // due.
                scheduler.start();

                String jobName = "progJob";
                String triggerName = "progTrigger";

                //now do dynamic scheduling eg through code
                //reschedule the existing job's trigger if the job exists, otherwise add the job
                try {
                    // A persistent job store may still hold this job from an earlier start, so
                    // look it up first and don't add it twice.
                    JobDetail detail = scheduler.getJobDetail(jobName, PROG_GROUP);
                    if(detail == null) {
                        detail = new JobDetail(jobName, PROG_GROUP, ProgJob.class);
                        // Asks Quartz to rerun the job after recovery if the scheduler went down
                        // while it was executing.
                        detail.setRequestsRecovery(true);
                        detail.getJobDataMap().put("blah", "blah dee blah");
                        /*
                        Note: Make sure your jobs are set as non-concurrent if you
                        don't want two running at the same time (eg stats jobs that rely
                        on a static). There's no need to explicilty say exec concurrently
                        unless you really mean it - not setting it means the job is set as concurrent
                        by default
                        */
                        Trigger trigger = new SimpleTrigger(triggerName, PROG_GROUP, SimpleTrigger.REPEAT_INDEFINITELY, 15000);
                        // The trigger repeats indefinitely every 15000 ms, starting now.
                        scheduler.scheduleJob(detail, trigger);
                    } else {
                        Trigger newTrigger = new SimpleTrigger(triggerName, PROG_GROUP, SimpleTrigger.REPEAT_INDEFINITELY, 15000);
                        newTrigger.setJobName(jobName);
                        newTrigger.setJobGroup(PROG_GROUP);
                        // Replaces the trigger by name; if no trigger progTrigger/prog exists,
                        // Quartz reschedules nothing.
                        scheduler.rescheduleJob(triggerName, PROG_GROUP, newTrigger);
                    }
                } catch(SchedulerException e) {
                    // Scheduling failures are rethrown unchecked, while a failed start is only
                    // logged.
                    throw new RuntimeException("Error scheduling programmatic job.", e);
                }

            } catch(SchedulerException e) {
                log.error("Error starting scheduler", e);
            }

        }        
    }
}
