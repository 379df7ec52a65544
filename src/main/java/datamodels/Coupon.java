/*
 * Mutable coupon row. Its price is shown with a rupee sign, for example 49.9f as "₹ 49.9", and
 * selected is flipped in place.
 */
package datamodels;

public class Coupon {
    public String imageUrl, brandName, offerTitle;
    public float price;
    /** 1 when chosen, 0 when not. */
    public int selected;

    public Coupon(String imageUrl, String brandName, String offerTitle, float price) {
        this.imageUrl = imageUrl;
        this.brandName = brandName;
        this.offerTitle = offerTitle;
        this.price = price;
    }
}
