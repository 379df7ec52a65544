/*
 * Immutable EMI plan. Tenure and rate stay text and are shown as "3@12%", while the instalment and
 * total are doubles shown by their default text, for example 3125.0 as "3125.0".
 */
package datamodels;

public class EmiPlan {
    private final String tenure, interestRate;
    private final double emiAmount, totalCost;

    public EmiPlan(String tenure, String interestRate, double emiAmount, double totalCost) {
        this.tenure = tenure;
        this.interestRate = interestRate;
        this.emiAmount = emiAmount;
        this.totalCost = totalCost;
    }

    public String getTenure() {
        return tenure;
    }

    public String getInterestRate() {
        return interestRate;
    }

    public double getEmiAmount() {
        return emiAmount;
    }

    public double getTotalCost() {
        return totalCost;
    }
}
