/*
 * A process that patients go through. Its steps are two parallel lists: the entity's index and
 * the index of the time distribution in that entity's list.
 */
package elements;

import java.util.Vector;

public class Process {
    private String name = "";
    private int nonReservedPatient = 0;
    private int reservedPatient = 0;
    private Vector<Integer> entityList = new Vector<>();
    private Vector<Integer> entityTimeDistributionList = new Vector<>();

    public Vector<Integer> getEntityList() { return entityList; }
    public Vector<Integer> getEntityTimeDistributionList() { return entityTimeDistributionList; }

    public void setName(String name) { this.name = name; }
    public void setNonReservedPatient(int n) { this.nonReservedPatient = n; }
    public void setReservedPatient(int n) { this.reservedPatient = n; }

    /* 테이블 Property */
    public String getPName() { return name; }
    public int getPNonReservedPatient() { return nonReservedPatient; }
    public int getPReservedPatient() { return reservedPatient; }
}
