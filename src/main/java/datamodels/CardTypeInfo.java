/*
 * Immutable holder for the image path of one card type.
 */
package datamodels;

public class CardTypeInfo {
    private final String imagePath;

    public CardTypeInfo(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }
}
