// Stand-in for the UTE band SDK (com.yc.pedometer, a device SDK no registry serves): today's step totals after a step sync.
package com.yc.pedometer.sdk;

public interface StepChangeListener {
    void onStepChange(int steps, float distance, int calories);
}
