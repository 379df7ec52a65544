/*
 * Immutable list option with a title and a note. Its icon is a drawable resource id shown
 * directly, not a path to download.
 */
package datamodels;

public class PaymentOption2 {
    private final int iconResource;
    private final String title, note;

    public PaymentOption2(int iconResource, String title, String note) {
        this.iconResource = iconResource;
        this.title = title;
        this.note = note;
    }

    public int getIconResource() {
        return iconResource;
    }

    public String getTitle() {
        return title;
    }

    public String getNote() {
        return note;
    }
}
