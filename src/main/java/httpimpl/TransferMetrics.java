package httpimpl;

/**
 * Encapsulates metrics for incoming and outgoing message transfers.
 *
 */
public class TransferMetrics {

    private long sentCount;
    private long receivedCount;
    private final i9.f_2 inputMetric;
    private final i9.f_2 outputMetric;

    /**
     * Both counters start at zero; the two metrics are stored as given.
     */
    public TransferMetrics(final i9.f_2 inputMetric, final i9.f_2 outputMetric) {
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
