import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Test helper: collects what a class logs through commons-logging, which writes to java.util.logging here.
 */
public class LogCapture extends Handler {
    public final List<String> messages = new ArrayList<String>();

    public static LogCapture of(Class<?> type) {
        LogCapture capture = new LogCapture();
        Logger.getLogger(type.getName()).addHandler(capture);
        return capture;
    }

    public void publish(LogRecord record) {
        messages.add(record.getMessage());
    }

    public void flush() {
    }

    public void close() {
    }
}
