/* Stand-in for the portal's batch service (outside code, see README): keeps registered batches for the host to run. */
package org.osivia.portal.api.batch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BatchServiceStandIn implements IBatchService {

    private final List<AbstractBatch> batches = new ArrayList<AbstractBatch>();

    @Override
    public synchronized void addBatch(AbstractBatch batch) {
        if (batch == null) {
            throw new IllegalArgumentException("batch is null");
        }
        if (!this.batches.contains(batch)) {
            this.batches.add(batch);
        }
    }

    @Override
    public synchronized List<AbstractBatch> getBatches() {
        return Collections.unmodifiableList(new ArrayList<AbstractBatch>(this.batches));
    }
}
