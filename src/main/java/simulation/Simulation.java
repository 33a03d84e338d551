/*
 * One run of the patients through the processes. The clock moves on by the time interval each
 * step; at every step finished services release their patients to the next step's queue and the
 * free members of each entity take the next waiting patient. The run ends when every patient is
 * finished or its thread is interrupted.
 */
package simulation;

import common.Const;
import common.Time;

import elements.Entity;
import elements.EntityResult;
import elements.PatientResult;
import elements.ProcessResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Vector;
import java.util.function.Predicate;

public class Simulation {
    /* 환자 한 명의 진행 상태 */
    private static class Patient {
        /**
         * The process whose step lists this patient follows.
         */
        elements.Process process;
        boolean reserved;
        /**
         * Index into the process's step lists; it equals their size once the patient is finished.
         */
        int step = 0;
        /**
         * finishTime stays -1 until the last step ends; waitingTime sums the queue time over all
         * steps.
         */
        double joinTime, endTime, serviceTime, waitingTime = 0, finishTime = -1;
    }

    private final Vector<Entity> entityList;
    private final Vector<elements.Process> processList;
    private final Time startTime, timeInterval;
    /**
     * Volatile because the run thread advances it while other threads read it through
     * getSimulationTime.
     */
    private volatile double clock;
    private boolean experimentMode = false;
    private int speed = 0;
    private Thread thread = null;

    private final Vector<Patient> patientList = new Vector<>();
    private final Vector<Vector<Patient>> queueList = new Vector<>(); // 엔티티별 대기열
    private final Patient[][] serving; // 엔티티별, 멤버별 서비스 중인 환자
    /**
     * Completed services per entity, counted when a service ends.
     */
    private final int[] serviceCount;
    /**
     * Service minutes per entity, summed only over finished services and used for utilisation.
     */
    private final double[] busyTime;

    public Simulation(Vector<Entity> entityList, Vector<elements.Process> processList, Time startTime, Time timeInterval)
    {
        this.entityList = entityList;
        this.processList = processList;
        this.startTime = startTime;
        this.timeInterval = timeInterval;
        // The clock is in minutes, starting at startTime.
        clock = startTime.toDouble();
        serving = new Patient[entityList.size()][];
        serviceCount = new int[entityList.size()];
        busyTime = new double[entityList.size()];
        for(int k=0;k<entityList.size();k++)
        {
            queueList.add(new Vector<>());
            // One slot per member, sized from num at construction.
            serving[k] = new Patient[entityList.elementAt(k).getNum()];
        }
        /* 비예약 환자, 예약 환자 순으로 첫 단계 대기열에 들어감 */
        for(elements.Process p : processList)
            for(int i=0;i<p.getPNonReservedPatient()+p.getPReservedPatient();i++)
            {
                Patient pt = new Patient();
                pt.process = p;
                // For example, 3 non-reserved and 2 reserved give i 0 to 2 as non-reserved and i 3
                // to 4 as reserved.
                pt.reserved = i >= p.getPNonReservedPatient();
                patientList.add(pt);
                // Every patient joins at the start clock, so the wait for the first step counts
                // from startTime.
                join(pt);
            }
    }

    public void setExperimentMode(boolean experimentMode) { this.experimentMode = experimentMode; }
    public void setSpeed(int speed) { this.speed = speed; }
    public Thread getThread() { return thread; }
    public Time getSimulationTime() { return new Time(clock); }

    public void start()
    {
        // Each call starts a new thread over the same state; getThread returns the latest one.
        thread = new Thread(this::run);
        thread.start();
    }

    private void join(Patient pt)
    {
        // A process with no steps finishes the patient at once, at the current clock.
        if(pt.step < pt.process.getEntityList().size())
        {
            pt.joinTime = clock;
            queueList.elementAt(pt.process.getEntityList().elementAt(pt.step)).add(pt);
        }
        else
            pt.finishTime = clock;
    }

    private void run()
    {
        while(true)
        {
            /* 끝난 서비스의 환자는 다음 단계로 */
            for(int k=0;k<serving.length;k++)
                for(int m=0;m<serving[k].length;m++)
                {
                    Patient pt = serving[k][m];
                    // A service ends at the first tick whose clock reaches endTime, so finish
                    // times fall on interval boundaries.
                    if(pt != null && pt.endTime <= clock)
                    {
                        serving[k][m] = null;
                        serviceCount[k]++;
                        busyTime[k] += pt.serviceTime;
                        pt.step++;
                        // The patient joins the next queue in this same tick, so the assigning
                        // loop below can serve it without waiting an interval.
                        join(pt);
                    }
                }
            /* 빈 멤버는 대기 중인 다음 환자를 받음 */
            for(int k=0;k<serving.length;k++)
            {
                Entity e = entityList.elementAt(k);
                Vector<Patient> queue = queueList.elementAt(k);
                // Free members are tried in index order, so lower-indexed members get patients
                // first.
                for(int m=0;m<serving[k].length && !queue.isEmpty();m++)
                {
                    if(serving[k][m] != null)
                        continue;
                    // FIFO takes the head of the queue; SELECTION takes the first reserved patient
                    // and falls back to the head.
                    Patient pt = queue.firstElement();
                    if(e.getProcessType() == Const.PROCESS_TYPE.SELECTION)
                        pt = queue.stream().filter(q -> q.reserved).findFirst().orElse(pt);
                    // Patient does not override equals, so remove takes out the chosen instance
                    // itself.
                    queue.remove(pt);
                    pt.waitingTime += clock - pt.joinTime;
                    int td = pt.process.getEntityTimeDistributionList().elementAt(pt.step);
                    // Service minutes are draw × 100 / efficiency of member m; for example, a
                    // 10-minute draw at 80% gives 12.5.
                    pt.serviceTime = e.getTimeDistributionList().elementAt(td).draw() * 100 / e.getEfficiencyList().elementAt(m);
                    pt.endTime = clock + pt.serviceTime;
                    serving[k][m] = pt;
                }
            }
            // Checked after assignment and before the clock moves on, so the clock stays at the
            // tick where the last patient finished.
            if(patientList.stream().allMatch(pt -> pt.finishTime >= 0))
                break;
            try {
                // Speed 0 sleeps 70 ms per tick and speed 6 sleeps 10 ms.
                Thread.sleep((7 - speed) * 10);
            } catch (InterruptedException ex) {
                // An interrupt ends the run without counting it as an experiment run.
                return;
            }
            clock += timeInterval.toDouble();
        }
        // Only runs that reach the end increase the factory's experiment count.
        if(experimentMode)
            SimulationFactory.getInstance().increaseExperimentNumber();
    }

    /* 조건에 맞는 환자의 {수, 평균 대기 시간, 완료 수, 평균 소요 시간} */
    private double[] patientFigures(Predicate<Patient> filter)
    {
        // flow is measured from startTime, which is also every patient's arrival time.
        double n = 0, wait = 0, finished = 0, flow = 0;
        for(Patient pt : patientList)
            if(filter.test(pt))
            {
                n++;
                wait += pt.waitingTime;
                if(pt.finishTime >= 0)
                {
                    finished++;
                    flow += pt.finishTime - startTime.toDouble();
                }
            }
        // A zero divisor gives 0 instead of NaN.
        return new double[] {n, n == 0 ? 0 : wait / n, finished, finished == 0 ? 0 : flow / finished};
    }

    public PatientResult getPatientResult()
    {
        // The empty run list yields the two fixed rows, which setRow fills: row 0 for
        // non-reserved, row 1 for reserved.
        PatientResult result = new PatientResult(new Vector<>());
        for(boolean reserved : new boolean[] {false, true})
        {
            double[] f = patientFigures(pt -> pt.reserved == reserved);
            result.setRow(reserved ? 1 : 0, f[0], f[1], f[3]);
        }
        return result;
    }
    public EntityResult getEntityResult()
    {
        EntityResult result = new EntityResult(new Vector<>());
        // Utilisation is busy minutes × 100 / (members × elapsed); for example, 2 members, 120
        // minutes elapsed and 180 busy minutes give 75%.
        double elapsed = clock - startTime.toDouble();
        for(int k=0;k<serving.length;k++)
            result.addRow(entityList.elementAt(k).getName(), serviceCount[k],
                          elapsed <= 0 ? 0 : busyTime[k] * 100 / (serving[k].length * elapsed));
        return result;
    }
    public ProcessResult getProcessResult()
    {
        ProcessResult result = new ProcessResult(new Vector<>());
        for(elements.Process p : processList)
        {
            // Patients are matched to the process by identity.
            double[] f = patientFigures(pt -> pt.process == p);
            result.addRow(p.getPName(), f[2], f[3]);
        }
        return result;
    }

    /* 이 실행의 시각과 결과를 주어진 파일에 저장 */
    public void save(File file)
    {
        try(Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            writer.write("시작 시각 : " + startTime.toString() + "\r\n");
            // The end time is the clock at the moment save is called.
            writer.write("종료 시각 : " + getSimulationTime().toString() + "\r\n\r\n");
            writer.write(getPatientResult() + "\r\n" + getEntityResult() + "\r\n" + getProcessResult());
        } catch (IOException ex) {
            System.out.println("Error");
        }
    }
}
