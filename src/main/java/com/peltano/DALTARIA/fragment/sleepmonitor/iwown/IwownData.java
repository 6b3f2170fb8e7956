/*
 * Holds one pager item's heart, sleep and walk beans plus UI state: whether each of the three
 * sections is expanded, and whether an animation is needed. The click listener inverts the open
 * flags and reads the beans, treating a null bean as having no chart to draw.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor.iwown;

import com.peltano.DALTARIA.entity.db.ZgDetailWalkBean;
import com.peltano.DALTARIA.entity.db.ZgHeartBean;
import com.peltano.DALTARIA.entity.db.ZgSleepBean;

public class IwownData {

    private ZgHeartBean heartData;

    private ZgSleepBean sleepData;

    private ZgDetailWalkBean walkData;

    /**
     * Starts false and changes only through its setter.
     */
    private boolean needAnimation = false;

    private boolean rateOpen;

    private boolean sleepOpen;

    private boolean stepOpen;

    /**
     * All three sections start collapsed, and the beans stay null until they are set.
     */
    public IwownData(){
        rateOpen = false;
        sleepOpen = false;
        stepOpen = false;
    }

    public ZgHeartBean getHeartData() {
        return heartData;
    }

    public void setHeartData(ZgHeartBean heartData) {
        this.heartData = heartData;
    }

    public ZgSleepBean getSleepData() {
        return sleepData;
    }

    public void setSleepData(ZgSleepBean sleepData) {
        this.sleepData = sleepData;
    }



    public ZgDetailWalkBean getWalkData() {
        return walkData;
    }

    public void setWalkData(ZgDetailWalkBean walkData) {
        this.walkData = walkData;
    }

    public boolean isNeedAnimation() {
        return needAnimation;
    }

    public void setNeedAnimation(boolean needAnimation) {
        this.needAnimation = needAnimation;
    }

    public boolean isRateOpen() {
        return rateOpen;
    }

    public void setRateOpen(boolean rateOpen) {
        this.rateOpen = rateOpen;
    }

    public boolean isSleepOpen() {
        return sleepOpen;
    }

    public void setSleepOpen(boolean sleepOpen) {
        this.sleepOpen = sleepOpen;
    }

    public boolean isStepOpen() {
        return stepOpen;
    }

    public void setStepOpen(boolean stepOpen) {
        this.stepOpen = stepOpen;
    }
}
