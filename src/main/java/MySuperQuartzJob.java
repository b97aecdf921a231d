/*
 * Quartz job that logs the name of the trigger that fired it, then holds its worker thread for
 * about three seconds before returning.
 */
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class MySuperQuartzJob extends AbstractJob {
    private final Log log = LogFactory.getLog(MySuperQuartzJob.class);

    public MySuperQuartzJob() {
        super("super");
    }

    protected void executeInternal(JobExecutionContext jobExecutionContext) throws JobExecutionException {
        log.info("I'm running yeah: " + jobExecutionContext.getTrigger().getName());
        try {
            // An interrupt ends the 3000 ms wait early; it is only logged, so the run still
            // completes without an exception.
            Thread.sleep(3000);
        } catch(InterruptedException e) {
            log.error("Interrupted", e);
        }
    }
}
