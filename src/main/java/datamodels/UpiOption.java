/*
 * Immutable UPI app choice. optionId is the key the adapter keeps its selection by. When
 * displayNameVisible is false, the name text is hidden but still takes up its space.
 */
package datamodels;

public class UpiOption {
    private final String optionId, displayName, imagePath;
    private final boolean displayNameVisible;

    public UpiOption(String optionId, String displayName, String imagePath, boolean displayNameVisible) {
        this.optionId = optionId;
        this.displayName = displayName;
        this.imagePath = imagePath;
        this.displayNameVisible = displayNameVisible;
    }

    public String getOptionId() {
        return optionId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public boolean isDisplayNameVisible() {
        return displayNameVisible;
    }
}
