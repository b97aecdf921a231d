import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.JobExecutionContext;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerListener;
import org.springframework.util.ClassUtils;

public class OneAtATimeTriggerListener implements TriggerListener {
    private final Log log = LogFactory.getLog(OneAtATimeTriggerListener.class);

    public OneAtATimeTriggerListener() {
        super();
    }

    public String getName() {
        // Quartz looks listeners up by this name, so it must be unique among the registered
        // listeners.
        return ClassUtils.getShortName(getClass());
    }

    /**
     * We don't do anything in this case.
     *
     * @param trigger
     * @param jobExecutionContext
     */
    public void triggerFired(Trigger trigger, JobExecutionContext jobExecutionContext) {
    }

    /**
     * Used to veto a triggered job if it's already running. NOTE: There is a
     * small potential for two running instances of the same job to be created
     * this way, since we do this check before a new instance is actually
     * started up. The race condition is very small though.
     *
     * @param trigger
     * @param jobExecutionContext
     * @return true if the associated job is currently executing, false
     *         otherwise.
     */
    public boolean vetoJobExecution(Trigger trigger, JobExecutionContext jobExecutionContext) {
        try {
            String newJobName = trigger.getJobName();
            log.debug("Checking execution status for job: " + newJobName);
            // Only covers jobs running in this scheduler instance; an empty list means nothing is
            // running and no veto.
            List<JobExecutionContext> jobExecutionContexts = jobExecutionContext.getScheduler().getCurrentlyExecutingJobs();
            for (JobExecutionContext context:jobExecutionContexts) {
                if(context.getJobDetail().getFullName().equals(trigger.getFullJobName())) {
                    log.error(newJobName + " job is already executing (running for " + (System.currentTimeMillis() - context.getFireTime().getTime()) + " ms, started " + context.getFireTime() + "), so new job is being vetoed and will not run. If this happens regularly, it may indicate a problem.");
                    return true;
                }
            }
        } catch(SchedulerException e) {
            // If the running list can't be read, the fire is skipped rather than risking a second
            // concurrent instance.
            log.error("Error retrieving currently executing jobs to determine if job is already executing. Job will be vetoed just in case.", e);
            return true;
        }
        return false; //job is not already running, so don't veto.
    }

    /**
     * We don't do anything in this case.
     *
     * @param trigger
     */
    public void triggerMisfired(Trigger trigger) {
    }

    /**
     * We don't do anything in this case.
     *
     * @param trigger
     * @param jobExecutionContext
     * @param triggerInstructionCode
     */
    public void triggerComplete(Trigger trigger, JobExecutionContext jobExecutionContext, int triggerInstructionCode) {
    }
}
