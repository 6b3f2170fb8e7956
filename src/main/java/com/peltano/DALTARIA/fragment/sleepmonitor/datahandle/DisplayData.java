/*
 * Declares display callbacks that write a value of type T into a given item view; every method but
 * hideScoreAndCircle also takes that value plus one or two boolean flags.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor.datahandle;

import android.view.View;

public interface DisplayData<T> {

    void displaySleepRelated(View convertView, T displayData, boolean showAwake);

    void displayStepRelated(View convertView, T displayData, boolean showSteps);

    void displayHrRelated(View convertView, T displayData, boolean showHr);

    void displayScoreAndCircle(View convertView, T displayData, boolean sleepScore);

    void hideScoreAndCircle(View convertView);

    void displayLeftArrow(View convertView, T displayData, boolean isFirst, boolean isLast);
}
