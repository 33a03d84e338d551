/*
 * Exercises the process edit dialog through its JavaFX controls, looking nodes up by id and
 * driving them with the fx, click and type helpers from FxTest. Each test starts from the two
 * entities and the open info window set up before it. It opens the editor with -1 for a new
 * process or with a row index for an existing one. The tests check the step labels, what OK stores
 * in the factory and the table, that Cancel leaves a process untouched, and the order of input
 * errors.
 */
package symeren;

import static org.junit.jupiter.api.Assertions.*;

import common.Const;
import common.TimeDistribution;

import java.util.Arrays;

import javafx.scene.Parent;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ListView;
import javafx.scene.control.TableView;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ProcessEditDialogTest extends FxTest {
    /**
     * Info window that the edit dialogs are opened from; editProcessInPlaceAndCancel replaces it
     * with a reopened one.
     */
    Parent info;

    @BeforeEach
    void twoEntities()
    {
        addEntity("의사", 1, Const.PROCESS_TYPE.FIFO, 10);
        // This extra fixed distribution is what addProcessWithTwoSteps picks as time distribution
        // index 1 for the second entity, shown as 간호사 - 주사.
        addEntity("간호사", 1, Const.PROCESS_TYPE.FIFO, 5).getTimeDistributionList().add(new TimeDistribution("주사", "고정", 3));
        info = openInfo();
    }
    /**
     * Indices are positions in the two choice boxes, and the entity is selected before the time
     * distribution.
     */
    static void addStep(Parent process, int entity, int timeDistribution)
    {
        fx(() -> ((ChoiceBox<?>) node(process, "entityChoiceBox")).getSelectionModel().select(entity));
        fx(() -> ((ChoiceBox<?>) node(process, "timeDistChoiceBox")).getSelectionModel().select(timeDistribution));
        click(process, "stepAddButton");
    }
    static void fill(Parent process, String name, String nonReserved, String reserved)
    {
        type(process, "processNameTextField", name);
        type(process, "nonReservedPatientTextField", nonReserved);
        type(process, "reservedPatientTextField", reserved);
    }

    @Test
    void addProcessWithTwoSteps()
    {
        Parent process = openEdit(info, "Process", -1);
        addStep(process, 0, 0);
        addStep(process, 1, 1);
        assertEquals(Arrays.asList("의사 - 진료", "간호사 - 주사"), fx(() -> ((ListView<?>) node(process, "stepListView")).getItems()));
        fill(process, "외래", "3", "2");
        click(process, "processEditOkButton");
        TableView<elements.Process> table = node(info, "processTable");
        elements.Process p = fx(() -> table.getItems().get(0));
        // Entity and time distribution lists hold one index per step in step order, so two steps
        // give [0, 1] in each.
        assertEquals(Arrays.asList("외래", 3, 2, Arrays.asList(0, 1), Arrays.asList(0, 1)),
                     Arrays.asList(p.getPName(), p.getPNonReservedPatient(), p.getPReservedPatient(), p.getEntityList(), p.getEntityTimeDistributionList()));
    }

    @Test
    void editProcessInPlaceAndCancel()
    {
        addProcess("외래", 3, 2, 0, 1);
        addProcess("검진", 1, 1, 0);
        // The window is closed and reopened after addProcess, and the later table check reads row
        // 0 from this new window.
        fx(() -> info.getScene().getWindow().hide());
        info = openInfo();
        Parent process = openEdit(info, "Process", 0);
        fx(() -> ((ListView<?>) node(process, "stepListView")).getSelectionModel().select(0));
        click(process, "stepDeleteButton");
        type(process, "processNameTextField", "응급");
        type(process, "reservedPatientTextField", "0");
        click(process, "processEditOkButton");
        elements.Process p = factory.getProcessList().elementAt(0);
        // The non-reserved count keeps its 3 because it was not retyped, and a size of 2 shows OK
        // edited row 0 instead of appending.
        assertEquals(Arrays.asList("응급", 3, 0, Arrays.asList(1), 2),
                     Arrays.asList(p.getPName(), p.getPNonReservedPatient(), p.getPReservedPatient(), p.getEntityList(), factory.getProcessList().size()));
        assertEquals("응급", fx(() -> ((TableView<elements.Process>) node(info, "processTable")).getItems().get(0).getPName()));

        Parent again = openEdit(info, "Process", 0);
        // The first delete runs with no step selected; it, the second delete and the rename must
        // all be discarded by Cancel, checked by identity and by field values below.
        click(again, "stepDeleteButton");
        fx(() -> ((ListView<?>) node(again, "stepListView")).getSelectionModel().select(0));
        click(again, "stepDeleteButton");
        type(again, "processNameTextField", "X");
        click(again, "processEditCancelButton");
        assertSame(p, factory.getProcessList().elementAt(0));
        assertEquals(Arrays.asList("응급", Arrays.asList(1)), Arrays.asList(p.getPName(), p.getEntityList()));
    }

    @Test
    void invalidProcess()
    {
        Parent process = openEdit(info, "Process", -1);
        // Errors come in this order: missing entity, missing time distribution, no steps or blank
        // name, then negative or fractional patient counts.
        click(process, "stepAddButton");
        assertEquals("엔티티를 선택해주십시오.", error());
        fx(() -> ((ChoiceBox<?>) node(process, "entityChoiceBox")).getSelectionModel().select(1));
        click(process, "stepAddButton");
        assertEquals("시간 분포를 선택해주십시오.", error());

        fill(process, "외래", "1", "1");
        click(process, "processEditOkButton");
        assertEquals("Process 정보를 정확히 입력해주십시오.", error());
        addStep(process, 1, 0);
        type(process, "processNameTextField", " ");
        click(process, "processEditOkButton");
        assertEquals("Process 정보를 정확히 입력해주십시오.", error());
        fill(process, "외래", "-1", "1");
        click(process, "processEditOkButton");
        assertEquals("환자수를 정확히 입력해 주십시오.", error());
        fill(process, "외래", "1", "1.5");
        click(process, "processEditOkButton");
        assertEquals("환자수를 정확히 입력해 주십시오.", error());
        // No rejected OK click stored a process.
        assertTrue(factory.getProcessList().isEmpty());
    }
}
