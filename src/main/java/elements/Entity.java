/*
 * An entity whose members serve the process steps. Each member has an efficiency (%) and a
 * position, (-1,-1) while it is not placed.
 */
package elements;

import common.Const;
import common.TimeDistribution;

import java.util.Vector;

import javafx.geometry.Point2D;

public class Entity {
    private String name = "";
    private int num = 0;
    private Const.PROCESS_TYPE processType = Const.PROCESS_TYPE.FIFO;
    /**
     * -1 until an icon is chosen; the icon is loaded from image/<n>.png.
     */
    private int imageNumber = -1;
    /**
     * Efficiency in percent per member, read by member index when a service starts; a service time
     * is scaled by 100/efficiency.
     */
    private Vector<Double> efficiencyList = new Vector<>();
    private Vector<TimeDistribution> timeDistributionList = new Vector<>();
    private Vector<Point2D> positionList = new Vector<>();

    public Entity() {}
    /* 편집용 복사본, 목록도 새로 만듦 */
    public Entity(Entity e)
    {
        // The three Vectors are new, so adding to or removing from them leaves the source entity
        // alone, but they hold the same element objects.
        name = e.name;
        num = e.num;
        processType = e.processType;
        imageNumber = e.imageNumber;
        efficiencyList = new Vector<>(e.efficiencyList);
        timeDistributionList = new Vector<>(e.timeDistributionList);
        positionList = new Vector<>(e.positionList);
    }

    public String getName() { return name; }
    public int getNum() { return num; }
    public Const.PROCESS_TYPE getProcessType() { return processType; }
    public int getImageNumber() { return imageNumber; }
    /**
     * Returns the live list, so changes made by callers alter this entity.
     */
    public Vector<Double> getEfficiencyList() { return efficiencyList; }
    public Vector<TimeDistribution> getTimeDistributionList() { return timeDistributionList; }
    public Vector<Point2D> getPositionList() { return positionList; }

    public void setEntityName(String name) { this.name = name; }
    public void setEntityProcessType(Const.PROCESS_TYPE processType) { this.processType = processType; }
    public void setImageNumber(int imageNumber) { this.imageNumber = imageNumber; }
    /**
     * Stores the given list itself, not a copy of it.
     */
    public void setEfficiency(Vector<Double> efficiencyList) { this.efficiencyList = efficiencyList; }
    /* 멤버 수 변경, 위치 목록도 멤버 수에 맞춤 */
    public void setEntityNumber(int num)
    {
        this.num = num;
        // Keeps existing positions up to num and pads with (-1,-1); for example, 5 positions and
        // num 3 keep the first three, while num 7 adds two unplaced ones.
        positionList.setSize(Math.min(positionList.size(), num));
        while(positionList.size() < num)
            positionList.add(new Point2D(-1, -1));
    }
    public void delTimeDistribution(int i)
    {
        // Later distributions move down one index.
        timeDistributionList.remove(i);
    }

    /* 테이블 Property */
    public String getPName() { return name; }
    public String getPProcessType() { return processType.toString(); }
    public int getPNum() { return num; }
    public String getPImageNumber() { return Integer.toString(imageNumber); }
}
