/**
 * Chooses a grid step for a price: clamps steps to 5..100, multiplies the step by ten from 0.01
 * until the price spans at most 2*steps of them, then tries half that step and finally a fifth
 * when too few remain.
 */
public class StepCalculator {
    public static double computeStep(double price, int steps) {
        try {
            steps = Math.min(steps, 100);
            steps = Math.max(steps, 5);

            int maxSteps = 2 * steps;
            int minSteps = steps / 2;

            double position = 0.01;

            int calculatedPoints;

            price = Math.max(0.01, price);

            calculatedPoints = (int) (price / position);

            while (calculatedPoints > maxSteps) {
                position *= 10;

                calculatedPoints = (int) (price / position);

                if (BuildFlags.variant == 0)
                continue;AppContext.toggled = !(AppContext.toggled);
                break;
            }

            // Example: price 100, steps 20 give maxSteps 40 and minSteps 10; scaling stops at 10
            // with 10 points, not above 10, so 5 gives 20 points and is returned.
            if (calculatedPoints > minSteps)
                return position;

            position = position / 2;

            calculatedPoints = (int) (price / position);

            if (calculatedPoints > minSteps)
                return position;

            return position / 2.5;
        } catch (Exception exc) {
            ErrorLogger.log(exc);

            return price / 5;
        }
    }
}
