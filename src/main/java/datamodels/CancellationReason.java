/*
 * Immutable reason text plus whether its radio button is shown checked; changing the choice needs
 * a new object.
 */
package datamodels;

public class CancellationReason {
    private final String reason;
    private final boolean selected;

    public CancellationReason(String reason, boolean selected) {
        this.reason = reason;
        this.selected = selected;
    }

    public String getReason() {
        return reason;
    }

    public boolean isSelected() {
        return selected;
    }
}
