/*
 * Told when a cancellation reason row or its radio button is tapped.
 */
package listeners;

import datamodels.CancellationReason;

public interface CancellationReasonListener {
    void selectReason(CancellationReason reason, boolean selected, int position);
}
