/*
 * Declares one callback that receives a new float value.
 */
package app.tasks;

public interface FloatValueCallback {
    void onValueChanged(float value);
}
