/*
 * Mutable grid option with a name and a logo path.
 */
package datamodels;

public class PaymentOption {
    public String name, imagePath;

    public PaymentOption(String name, String imagePath) {
        this.name = name;
        this.imagePath = imagePath;
    }
}
