/*
 * Immutable EMI bank row: the name is shown as text and the logo is loaded from imagePath against
 * the image base URL.
 */
package datamodels;

public class EmiBank {
    private final String bankName, imagePath;

    public EmiBank(String bankName, String imagePath) {
        this.bankName = bankName;
        this.imagePath = imagePath;
    }

    public String getBankName() {
        return bankName;
    }

    public String getImagePath() {
        return imagePath;
    }
}
