import org.springframework.scheduling.quartz.QuartzJobBean;

/**
 * Base for the Quartz jobs here; each subclass passes a fixed type label.
 */
public abstract class AbstractJob extends QuartzJobBean {

    /**
     * This is an example property to indicate the type of job executed.
     */
    private String type;

    /**
     * Public constructor
     * @param type
     */
    public AbstractJob(String type) {
        this.type = type;
    }
}
