/*
 * Counts sent and received messages, both starting at zero, and keeps the input and output
 * transport metrics passed to its constructor.
 */
package httpimpl;

/**
 * Encapsulates metrics for incoming and outgoing message transfers.
 *
 */
public class TransferMetrics {

    /**
     * Each increment call raises its counter by exactly one; this class never resets either
     * counter.
     */
    private long sentCount;
    private long receivedCount;
    private final org.apache.http.io.HttpTransportMetrics inputMetric;
    private final org.apache.http.io.HttpTransportMetrics outputMetric;

    public TransferMetrics(final org.apache.http.io.HttpTransportMetrics inputMetric, final org.apache.http.io.HttpTransportMetrics outputMetric) {
        super();
        this.sentCount = 0;
        this.receivedCount = 0;
        this.inputMetric = inputMetric;
        this.outputMetric = outputMetric;
    }

    public void incrementSent() {
        this.sentCount++;
    }

    public void incrementReceived() {
        this.receivedCount++;
    }

}
