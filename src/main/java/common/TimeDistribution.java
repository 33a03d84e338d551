/*
 * A named distribution of service times in minutes. The type decides how many of the three
 * parameters are used; draw gives one duration.
 */
package common;

import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Holds up to three numeric parameters whose meaning depends on the type. The type names match
 * TYPES by position.
 */
public class TimeDistribution {
    public static final String[] TYPES = {"고정", "균등", "정규", "지수", "삼각"};
    /**
     * Matched to TYPES by index: fixed and exponential use one parameter, uniform and normal two,
     * triangular three.
     */
    private static final int[] PARAMETER_COUNT = {1, 2, 2, 1, 3};

    private String name;
    private String type;
    private double[] parameter;

    public TimeDistribution(String name, String type, double... parameter)
    {
        this.name = name;
        this.type = type;
        // Pads or cuts the given values to exactly three, so draw can always read all three slots;
        // missing ones become 0.
        this.parameter = Arrays.copyOf(parameter, 3);
    }
    /* 분포 종류가 사용하는 파라미터 수 */
    public static int getParameterCount(String type)
    {
        // An unknown type gives index -1, and the array access then throws.
        return PARAMETER_COUNT[Arrays.asList(TYPES).indexOf(type)];
    }
    /* 시간 하나를 뽑음 */
    public double draw()
    {
        Random r = ThreadLocalRandom.current();
        double a = parameter[0], b = parameter[1], c = parameter[2];
        switch(type)
        {
            case "균등": return a + (b - a) * r.nextDouble();
            // Negative normal draws are clamped to 0, so a duration is never below zero.
            case "정규": return Math.max(0, a + b * r.nextGaussian());
            // Inverse transform, with a as the mean; 1 - nextDouble lies in (0,1], so the log is
            // finite.
            case "지수": return -a * Math.log(1 - r.nextDouble());
            case "삼각":
                double u = r.nextDouble();
                // Triangular, with a as minimum, b as mode and c as maximum: u below (b-a)/(c-a)
                // lands on the rising side.
                if(u * (c - a) < b - a)
                    return a + Math.sqrt(u * (c - a) * (b - a));
                return c - Math.sqrt((1 - u) * (c - a) * (c - b));
            // The fixed type, and any unmatched name, return the first parameter unchanged.
            default: return a;
        }
    }

    /* 테이블 Property */
    public String getPTimeDistName() { return name; }
    public String getPTimeDistType() { return type; }
    public String getPParameter1() { return getPParameter(0); }
    public String getPParameter2() { return getPParameter(1); }
    public String getPParameter3() { return getPParameter(2); }
    private String getPParameter(int i)
    {
        // Unused parameters show as an empty table cell.
        return i < getParameterCount(type) ? Double.toString(parameter[i]) : "";
    }
}
