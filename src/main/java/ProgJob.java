/*
 * Quartz job that SchedulerStarter schedules in the prog group to repeat indefinitely every 15000
 * ms; each run only writes one info log line.
 */
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class ProgJob extends AbstractJob {
    private final Log log = LogFactory.getLog(ProgJob.class);

    public ProgJob() {
        super("prog");
    }

    protected void executeInternal(JobExecutionContext jobExecutionContext) throws JobExecutionException {
        log.info("I was programmatically scheduled.  W00T!");
    }
}
