/*
 * Singleton holding the entities and processes that the dialogs edit, the simulation settings,
 * the current simulation and the count of finished experiment runs.
 */
package simulation;

import common.ErrorMessage;
import common.Time;

import elements.Entity;
import elements.Process;

import java.io.File;
import java.util.Vector;

public class SimulationFactory {
    /**
     * Created eagerly when the class loads, and shared by every caller of getInstance.
     */
    private static final SimulationFactory instance = new SimulationFactory();

    private Vector<Entity> entityList = new Vector<>();
    private Vector<Process> processList = new Vector<>();
    private File currentDirectory = new File(System.getProperty("user.home"));
    /**
     * Starts at 09:00, kept in minutes, with one minute per tick.
     */
    private Time startTime = new Time(9 * 60);
    private Time timeInterval = new Time(1);
    private Simulation currentSimulation = null;
    private int experimentNumber = 0;

    private SimulationFactory(){}
    public static SimulationFactory getInstance()
    {
        return instance;
    }

    public Vector<Entity> getEntityList() { return entityList; }
    public Vector<Process> getProcessList() { return processList; }
    public Time getStartTime() { return startTime; }
    public Time getTimeInterval() { return timeInterval; }
    public File getCurrentDirectory() { return currentDirectory; }
    /* 선택한 파일의 폴더를 기억 */
    public void setCurrentDirectory(File file)
    {
        // Stores the folder that holds the chosen file, not the file itself.
        currentDirectory = file.getAbsoluteFile().getParentFile();
    }

    /* 엔티티 삭제, 뒤의 엔티티를 가리키는 Process 단계는 한 칸 앞으로 */
    public void delEntity(int n)
    {
        // An entity still used by a step is kept, and an error is shown instead.
        if(isUsedEntity(n))
        {
            new ErrorMessage(9);
            return;
        }
        // Later entities shift down one index, so step indices above n drop by one and still point
        // at the same entity; for example, deleting 1 turns steps 0, 2, 3 into 0, 1, 2.
        entityList.remove(n);
        for(Process p : processList)
            p.getEntityList().replaceAll(i -> i > n ? i - 1 : i);
    }
    public void delAllEntity()
    {
        // -1 asks whether any process has any step at all.
        if(isUsedEntity(-1))
            new ErrorMessage(15);
        else
            entityList.removeAllElements();
    }
    /* n번 엔티티(-1이면 아무 엔티티)를 사용하는 Process 단계가 있는지 */
    private boolean isUsedEntity(int n)
    {
        // With n < 0 the first step found returns true; processes with no steps never count.
        for(Process p : processList)
            for(int i : p.getEntityList())
                if(n < 0 || i == n)
                    return true;
        return false;
    }

    public void newSimulation()
    {
        // The simulation gets the live lists and Time objects, not copies.
        currentSimulation = new Simulation(entityList, processList, startTime, timeInterval);
    }
    public Simulation getCurrentSimulation() { return currentSimulation; }
    /**
     * Synchronized because run threads increase the count while other code reads it.
     */
    public synchronized void resetExperimentNumber() { experimentNumber = 0; }
    public synchronized int getExperimentNumber() { return experimentNumber; }
    public synchronized void increaseExperimentNumber() { experimentNumber++; }
}
