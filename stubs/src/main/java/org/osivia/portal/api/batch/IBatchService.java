/* Stand-in for the portal's API (outside code, see README): the batch registry. */
package org.osivia.portal.api.batch;

import java.util.List;

public interface IBatchService {

    void addBatch(AbstractBatch batch);

    List<AbstractBatch> getBatches();
}
