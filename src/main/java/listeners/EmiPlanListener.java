/*
 * Told which EMI plan row was tapped, with its position.
 */
package listeners;

import datamodels.EmiPlan;

public interface EmiPlanListener {
    void selectPlan(EmiPlan plan, int position);
}
