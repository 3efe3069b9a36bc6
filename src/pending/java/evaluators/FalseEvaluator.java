/*
 * Evaluator that rejects every input, returning false for all arguments.
 */
package evaluators;

public final class FalseEvaluator implements Evaluators.Evaluator {

    @Override
    public boolean evaluate(int left, int right, int group, int count, int mismatchCost) {
        return false;
    }
}
