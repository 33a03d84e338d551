/*
 * Tests the repeated-simulation dialog and the result classes behind it. Batch runs, cancelling,
 * the result window and the saved files are covered. Some tests drive the dialog through FxTest.
 * Others build a single Simulation via run(), which blocks until its thread ends, and then compare
 * the tab-separated text of the patient, entity and process results. The expected numbers follow
 * from one doctor at a fixed service time.
 */
package symeren;

import static org.junit.jupiter.api.Assertions.*;

import common.Const;
import common.TimeDistribution;

import elements.Entity;
import elements.EntityResult;
import elements.PatientResult;
import elements.ProcessResult;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Vector;

import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TextArea;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import simulation.Simulation;

class ExperimentDialogTest extends FxTest {

    static Parent openExperiment()
    {
        click(startMain(), "experimentButton");
        return window("반복 시뮬레이션");
    }
    /**
     * Polls every 100 ms for up to about 10 s until the result button is enabled. It returns
     * quietly on timeout, so a stuck run or a rejected count is caught by the caller's own
     * assertions.
     */
    static void runBatch(Parent experiment, String runNumber)
    {
        type(experiment, "runNumberTextField", runNumber);
        click(experiment, "experimentRunButton");
        for(int i=0;i<100 && fx(() -> node(experiment, "experimentResultButton").isDisabled());i++)
            sleep(100);
    }
    /**
     * Joining the thread makes sure every result is complete before the caller reads it.
     */
    static Simulation run() throws InterruptedException
    {
        factory.newSimulation();
        Simulation s = factory.getCurrentSimulation();
        s.setSpeed(7);
        s.start();
        s.getThread().join();
        return s;
    }

    @Test
    void runBatchAndViewResult()
    {
        addEntity("의사", 1, Const.PROCESS_TYPE.FIFO, 10);
        addProcess("외래", 2, 0, 0);
        Parent experiment = openExperiment();
        runBatch(experiment, "3");
        assertEquals(1.0, fx(() -> ((ProgressBar) node(experiment, "experimentProgressBar")).getProgress()));
        assertFalse(fx(() -> node(experiment, "experimentResultSaveButton").isDisabled()));
        assertEquals(3, factory.getExperimentNumber());

        click(experiment, "experimentResultButton");
        Parent result = window("반복 시뮬레이션 결과");
        String text = fx(() -> ((TextArea) node(result, "resultTextArea")).getText());
        // One doctor at 10 minutes each serves the two patients. They wait 0 and 10 minutes and
        // stay 10 and 20 minutes, giving the averages 5.00 and 15.00.
        assertTrue(text.contains("비예약\t2.00\t5.00\t15.00") && text.contains("의사\t2.00\t100.00") && text.contains("외래\t2.00\t15.00"), text);
    }

    @Test
    void cancelRunningBatch()
    {
        // A service time of 1e9 minutes keeps the first run alive long enough to cancel it.
        Entity e = addEntity("의사", 1, Const.PROCESS_TYPE.FIFO, 1e9);
        addProcess("외래", 2, 0, 0);
        Parent experiment = openExperiment();
        Simulation before = factory.getCurrentSimulation();
        type(experiment, "runNumberTextField", "2");
        click(experiment, "experimentRunButton");
        // Waits up to about 5 s for a simulation other than the starting one, with a live thread.
        for(int i=0;i<100 && (factory.getCurrentSimulation() == before || factory.getCurrentSimulation().getThread() == null
                             || !factory.getCurrentSimulation().getThread().isAlive());i++)
            sleep(50);
        Simulation running = factory.getCurrentSimulation();
        assertTrue(running.getThread().isAlive());
        click(experiment, "experimentCancelButton");
        assertDoesNotThrow(() -> running.getThread().join(2000));
        assertFalse(running.getThread().isAlive());
        // A cancelled batch leaves the experiment count at 0 and re-enables the run button.
        assertEquals(0, factory.getExperimentNumber());
        assertFalse(fx(() -> node(experiment, "experimentRunButton").isDisabled()));

        // A 1-minute service time lets the next batch finish. Waits of 0 and 1 average 0.50, and
        // stays of 1 and 2 average 1.50.
        e.getTimeDistributionList().set(0, new TimeDistribution("진료", "고정", 1));
        runBatch(experiment, "2");
        assertEquals(2, factory.getExperimentNumber());
        /* 결과에는 이번 실행의 2회만 */
        click(experiment, "experimentResultButton");
        Parent result = window("반복 시뮬레이션 결과");
        assertTrue(fx(() -> ((TextArea) node(result, "resultTextArea")).getText()).contains("비예약\t2.00\t0.50\t1.50"));
        fx(() -> result.getScene().getWindow().hide());
        // Once a batch has finished, the cancel button reads "닫기" and closes the dialog.
        assertEquals("닫기", fx(() -> ((Button) node(experiment, "experimentCancelButton")).getText()));
        click(experiment, "experimentCancelButton");
        assertNull(find("반복 시뮬레이션"));
        runBatch(openExperiment(), "abc");
        assertEquals("값을 정확히 입력해 주십시오.", error());
    }

    @Test
    void saveRunAndMergedResults(@TempDir Path dir) throws Exception
    {
        addEntity("의사", 1, Const.PROCESS_TYPE.FIFO, 10);
        addProcess("외래", 1, 0, 0);
        Simulation s = run();
        // A single run saves to the exact file given, starting with the 09:00:00 start and
        // 09:10:00 end lines.
        File file = dir.resolve("out_Experiment_1").toFile();
        s.save(file);
        String text = Files.readString(file.toPath());
        assertTrue(text.startsWith("시작 시각 : 09:00:00\r\n종료 시각 : 09:10:00\r\n") && text.contains("외래\t1.00\t10.00"), text);

        // The base path is not written itself. Each result type appends its own suffix and ".txt"
        // to the base name.
        File base = dir.resolve("out_Experiment").toFile();
        new PatientResult(new Vector<>(Arrays.asList(s.getPatientResult()))).experimentSave(base);
        new EntityResult(new Vector<>(Arrays.asList(s.getEntityResult()))).experimentSave(base);
        new ProcessResult(new Vector<>(Arrays.asList(s.getProcessResult()))).experimentSave(base);
        assertTrue(Files.readString(dir.resolve("out_Experiment_Patient_Result.txt")).contains("비예약\t1.00\t0.00\t10.00"));
        assertTrue(Files.readString(dir.resolve("out_Experiment_Entity_Result.txt")).contains("의사\t1.00\t100.00"));
        assertTrue(Files.readString(dir.resolve("out_Experiment_Process_Result.txt")).contains("외래\t1.00\t10.00"));
    }

    @Test
    void reservedPatientWaitsUnderFifoNotUnderSelection() throws Exception
    {
        Entity e = addEntity("의사", 1, Const.PROCESS_TYPE.FIFO, 10);
        addProcess("외래", 1, 1, 0);
        // Under FIFO the reserved patient waits the full 10 minutes behind the other patient.
        // Under SELECTION it is served first, so the non-reserved patient waits 10 instead.
        assertTrue(run().getPatientResult().toString().contains("\n예약\t1.00\t10.00\t20.00"));
        e.setEntityProcessType(Const.PROCESS_TYPE.SELECTION);
        PatientResult selection = run().getPatientResult();
        assertTrue(selection.toString().contains("비예약\t1.00\t10.00") && selection.toString().contains("\n예약\t1.00\t0.00"), selection.toString());
    }

    @Test
    void serviceTimesAndEndTime() throws Exception
    {
        Entity e = addEntity("의사", 1, Const.PROCESS_TYPE.FIFO, 10);
        elements.Process p = addProcess("외래", 2, 0, 0);
        // Two patients and one doctor end at 09:20. Two doctors end at 09:10. Efficiency 200 with
        // a single patient halves the 10 minutes, ending at 09:05.
        assertEquals("09:20:00", run().getSimulationTime().toString());
        e.setEntityNumber(2);
        e.getEfficiencyList().add(100.0);
        assertEquals("09:10:00", run().getSimulationTime().toString());
        e.getEfficiencyList().set(0, 200.0);
        p.setNonReservedPatient(1);
        assertEquals("09:05:00", run().getSimulationTime().toString());
    }

    @Test
    void mergingAveragesRuns() throws Exception
    {
        addEntity("의사", 1, Const.PROCESS_TYPE.FIFO, 10);
        elements.Process p = addProcess("외래", 1, 0, 0);
        Simulation one = run();
        p.setNonReservedPatient(2);
        Simulation two = run();
        ProcessResult merged = new ProcessResult(new Vector<>(Arrays.asList(one.getProcessResult(), two.getProcessResult())));
        PatientResult patients = new PatientResult(new Vector<>(Arrays.asList(one.getPatientResult(), two.getPatientResult())));
        // Merging averages across runs. Runs with 1 and 2 patients give 1.50 patients. Stays of 10
        // and 15 give 12.50, and waits of 0 and 5 give 2.50.
        assertTrue(merged.toString().contains("외래\t1.50\t12.50") && patients.toString().contains("비예약\t1.50\t2.50\t12.50"), patients.toString());
        // An empty run list gives zeros rather than failing.
        assertTrue(new PatientResult(new Vector<>()).toString().contains("\n예약\t0.00\t0.00\t0.00"));
    }
}
