/*
 * Immutable grid tile: the name that is shown and the logo path loaded against the image base URL.
 */
package datamodels;

public class PaymentGridOption {
    private final String name, imagePath;

    public PaymentGridOption(String name, String imagePath) {
        this.name = name;
        this.imagePath = imagePath;
    }

    public String getName() {
        return name;
    }

    public String getImagePath() {
        return imagePath;
    }
}
