/*
 * Immutable discount offer; the code fills both the title and code fields of its row, and the
 * description fills its own field.
 */
package datamodels;

public class DiscountCode {
    private final String code, description;

    public DiscountCode(String code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
