// Stand-in for the ZG band SDK's ZGHeartData (device SDK no registry serves): one day's heart rate,
// one sample per ten minutes (144 a day, 0 = none); average, highest and lowest come from the
// non-zero samples.
package com.melsavia.blemidautumn.heart.model.zg;

public class ZGHeartData {
    private int year, month, day, averageHeart, highestHeart, lowHeart;
    private int[] staticHeart;

    public ZGHeartData(int year, int month, int day, int[] staticHeart) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.staticHeart = staticHeart.clone();
        int sum = 0, n = 0;
        for (int v : staticHeart) {
            if (v <= 0) continue;
            sum += v;
            highestHeart = Math.max(highestHeart, v);
            lowHeart = n++ == 0 ? v : Math.min(lowHeart, v);
        }
        averageHeart = n == 0 ? 0 : sum / n;
    }

    public int getYear() { return year; }

    public int getMonth() { return month; }

    public int getDay() { return day; }

    public int[] getStaticHeart() { return staticHeart; }

    public int getAverageHeart() { return averageHeart; }

    public int getHighestHeart() { return highestHeart; }

    public int getLowHeart() { return lowHeart; }
}
