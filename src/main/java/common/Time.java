/*
 * A time of day or a duration, kept in minutes.
 */
package common;

public class Time {
    private double minute;

    public Time(double minute)
    {
        this.minute = minute;
    }
    public double toDouble()
    {
        return minute;
    }
    /* HH:MM:SS 형식 */
    @Override
    public String toString()
    {
        long s = Math.round(minute * 60);
        return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }
}
