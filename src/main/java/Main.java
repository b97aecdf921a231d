import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Starts the back end: loads the Spring context, whose scheduler threads keep the JVM running.
 */
public class Main {
    public static void main(String[] args) {
        new ClassPathXmlApplicationContext("applicationContext.xml");
    }
}
