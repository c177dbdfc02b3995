/*
 * Waits on a set of pending conditions and calls a listener once none remain. addCondition records
 * a condition and ignores duplicates. executeCondition removes one and then checks whether the set
 * is empty.
 */
package us.renbenix.puzzle.appbase.common;

import java.util.LinkedList;

import us.renbenix.common.log.L;

public class Condition {

    private LinkedList mCondition;
    private OnConditionListener mOnConditionListener;

    public Condition() {
        mCondition = new LinkedList();
    }

    public void setOnConditionListener(OnConditionListener listener) {
        mOnConditionListener = listener;
    }

    public void addCondition(Object condition) {
        if (mCondition.contains(condition)) {
            L.i("Condition :add: " + condition + " is contained !!!");
            return;
        }
        mCondition.add(condition);
    }

    public void executeCondition(Object condition) {
        if (mCondition.contains(condition)) {
            mCondition.remove(condition);
        }
        // The check runs even for an unknown condition. After adding A and B, executing A leaves B
        // and does nothing, executing B fires the listener, and every later call fires it again.
        checkCondition();
    }

    private void checkCondition() {
        if (mCondition.isEmpty() && mOnConditionListener != null) {
            mOnConditionListener.onCompleteCondition();
        }
    }

    public interface OnConditionListener {

        void onCompleteCondition();
    }
}
