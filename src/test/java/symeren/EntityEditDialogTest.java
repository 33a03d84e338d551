/*
 * UI tests for the entity edit dialog and its child dialogs for time distributions, efficiency and
 * icon. They use the FxTest helpers against the shared factory model. Each test sets up entities
 * and processes either directly in the model or through the dialogs, presses buttons by fx:id, and
 * then checks both the error text shown and the resulting model. The last test calls
 * TimeDistribution.draw directly, with no window, and checks the range of values for each type.
 */
package symeren;

import static org.junit.jupiter.api.Assertions.*;

import common.Const;
import common.TimeDistribution;

import elements.Entity;

import java.util.ArrayList;
import java.util.Arrays;

import javafx.geometry.Point2D;
import javafx.scene.Parent;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ListView;
import javafx.scene.control.TableView;
import javafx.scene.image.ImageView;

import org.junit.jupiter.api.Test;

class EntityEditDialogTest extends FxTest {
    static final String INVALID_ENTITY = "엔티티 정보를 정확히 입력해주십시오.";

    /**
     * Always names the distribution "진료" and types only as many parameters as are given. It
     * neither waits for nor closes the add window, so after a rejected input that window stays
     * open and the caller must cancel it.
     */
    static void addTimeDistribution(Parent entity, String type, String... parameter)
    {
        click(entity, "timeDistCreateButton");
        Parent dialog = window("시간 분포 추가");
        type(dialog, "timeDistNameTextField", "진료");
        fx(() -> ((ChoiceBox<String>) node(dialog, "timeDistTypeChoiceBox")).setValue(type));
        for(int i=0;i<parameter.length;i++)
            type(dialog, "parameter" + (i + 1) + "TextField", parameter[i]);
        click(dialog, "timeDistEditOkButton");
    }

    @Test
    void addEntity()
    {
        Parent info = openInfo();
        Parent entity = openEdit(info, "Entity", -1);
        click(entity, "entityEditOkButton");
        // An empty form is rejected. A unit count of 0 is still rejected even once a time
        // distribution exists.
        assertEquals(INVALID_ENTITY, error());
        type(entity, "entityNameTextField", "의사");
        type(entity, "entityNumberTextField", "0");
        addTimeDistribution(entity, "고정", "10");
        click(entity, "entityEditOkButton");
        assertEquals(INVALID_ENTITY, error());

        type(entity, "entityNumberTextField", "2");
        // Index 1 of the process type box is the one later read back as SELECTION.
        fx(() -> ((ChoiceBox<?>) node(entity, "processTypeChoiceBox")).getSelectionModel().select(1));
        click(entity, "efficiencyEditButton");
        Parent efficiency = window("숙련도 설정");
        // Row 0 is left alone. On reopening it reads "100.0" and row 1 reads "200.0", so untouched
        // rows default to 100 and stored values come back formatted as doubles.
        fx(() -> ((ListView<String>) node(efficiency, "efficiencyListView")).getItems().set(1, "200"));
        click(efficiency, "efficiencyEditOkButton");
        click(entity, "efficiencyEditButton");
        ListView<String> reopened = node(window("숙련도 설정"), "efficiencyListView");
        assertEquals(Arrays.asList("100.0", "200.0"), fx(() -> new ArrayList<>(reopened.getItems())));
        // Only this reopened efficiency window is hidden by hand; the entity dialog is closed by
        // its OK below.
        fx(() -> reopened.getScene().getWindow().hide());
        click(entity, "entityEditOkButton");

        Entity e = factory.getEntityList().elementAt(0);
        // Name, count, process type, efficiencies and a single distribution are checked in one
        // list comparison.
        assertEquals(Arrays.asList("의사", 2, Const.PROCESS_TYPE.SELECTION, Arrays.asList(100.0, 200.0), 1),
                     Arrays.asList(e.getName(), e.getNum(), e.getProcessType(), e.getEfficiencyList(), e.getTimeDistributionList().size()));
        assertEquals(1, fx(() -> ((TableView<?>) node(info, "entityTable")).getItems().size()));
        ListView<?> list = node(find("환자 흐름 시뮬레이션"), "entityListView");
        assertEquals(1, fx(() -> list.getItems().size()));
        assertNull(find("Entity 추가"));
    }

    @Test
    void editEntity()
    {
        // A position placed at index 2 marks the third unit as in use. Shrinking the count to 2 is
        // therefore refused, while growing it to 4 extends the efficiency and position lists to 4
        // entries.
        addEntity("의사", 3, Const.PROCESS_TYPE.FIFO, 10).getPositionList().set(2, new Point2D(5, 5));
        Parent entity = openEdit(openInfo(), "Entity", 0);
        type(entity, "entityNumberTextField", "2");
        click(entity, "entityEditOkButton");
        assertEquals("사용중인 엔티티가 있습니다.", error());

        type(entity, "entityNameTextField", "간호사");
        type(entity, "entityNumberTextField", "4");
        fx(() -> ((ChoiceBox<?>) node(entity, "processTypeChoiceBox")).getSelectionModel().select(1));
        click(entity, "entityEditOkButton");
        Entity e = factory.getEntityList().elementAt(0);
        assertEquals(Arrays.asList("간호사", 4, Const.PROCESS_TYPE.SELECTION, 4, 4),
                     Arrays.asList(e.getName(), e.getNum(), e.getProcessType(), e.getEfficiencyList().size(), e.getPositionList().size()));
        ListView<Entity> list = node(find("환자 흐름 시뮬레이션"), "entityListView");
        assertEquals("간호사", fx(() -> list.getItems().get(0).getName()));
    }

    @Test
    void addEditAndDeleteTimeDistribution()
    {
        // The entity holds 진료 at index 0 and 검사 at index 1, and stage 0 of the process uses index
        // 1.
        Entity e = addEntity("의사", 1, Const.PROCESS_TYPE.FIFO, 10);
        e.getTimeDistributionList().add(new TimeDistribution("검사", "고정", 5));
        elements.Process p = addProcess("외래", 1, 0, 0);
        p.getEntityTimeDistributionList().set(0, 1);
        Parent entity = openEdit(openInfo(), "Entity", 0);
        TableView<TimeDistribution> table = node(entity, "timeDistributionTable");
        click(entity, "timeDistEditButton");
        assertEquals("시간 분포를 선택해주십시오.", error());
        click(entity, "timeDistDeleteButton");
        assertEquals("시간 분포를 선택해주십시오.", error());

        // The values 5 then 3 are descending, so the add window remains after the error and is
        // cancelled by hand.
        addTimeDistribution(entity, "균등", "5", "3");
        assertEquals("시간 분포 정보를 정확히 입력해주십시오.", error());
        click(window("시간 분포 추가"), "timeDistEditCancelButton");
        // The new distribution lands at row 2, after the two existing ones, and its parameter is
        // shown as "3.0".
        addTimeDistribution(entity, "삼각", "1", "2", "3");
        assertEquals("3.0", fx(() -> table.getItems().get(2).getPParameter3()));

        fx(() -> table.getSelectionModel().select(2));
        click(entity, "timeDistEditButton");
        Parent edit = window("시간 분포 수정");
        assertEquals("2.0", fx(() -> ((javafx.scene.control.TextField) node(edit, "parameter2TextField")).getText()));
        type(edit, "timeDistNameTextField", "수술");
        click(edit, "timeDistEditOkButton");
        assertEquals("수술", fx(() -> table.getItems().get(2).getPTimeDistName()));

        fx(() -> table.getSelectionModel().select(1));
        // Row 1 is 검사, which the process still uses, so deletion is refused even after confirming.
        clickAndAnswer(entity, "timeDistDeleteButton", true);
        assertEquals("사용중인 시간 분포가 있습니다.", error());
        /* 앞의 분포를 지우면 Process가 쓰는 분포 번호도 당겨짐 */
        fx(() -> table.getSelectionModel().select(0));
        clickAndAnswer(entity, "timeDistDeleteButton", true);
        // The model changes are checked only after the entity dialog's OK. Once 진료 is gone, the
        // list holds 검사 and the renamed 수술.
        click(entity, "entityEditOkButton");
        assertEquals(Arrays.asList("검사", "수술"), factory.getEntityList().elementAt(0).getTimeDistributionList().stream().map(TimeDistribution::getPTimeDistName).toList());
        assertEquals(0, p.getEntityTimeDistributionList().elementAt(0));
    }

    @Test
    void efficiencyErrors()
    {
        Parent entity = openEdit(openInfo(), "Entity", -1);
        type(entity, "entityNumberTextField", "x");
        // A non-numeric unit count stops the efficiency dialog from opening.
        click(entity, "efficiencyEditButton");
        assertEquals("엔티티 수를 정확히 입력해주십시오.", error());
        type(entity, "entityNumberTextField", "1");
        click(entity, "efficiencyEditButton");
        Parent efficiency = window("숙련도 설정");
        fx(() -> ((ListView<String>) node(efficiency, "efficiencyListView")).getItems().set(0, "-3"));
        click(efficiency, "efficiencyEditOkButton");
        assertEquals("값을 정확히 입력해 주십시오.", error());
    }

    @Test
    void chooseIconThenCancelOrConfirm()
    {
        addEntity("의사", 1, Const.PROCESS_TYPE.FIFO, 10);
        Parent info = openInfo();
        // The loop runs once with cancel and once with OK. The preview shows image 3 right after
        // picking it, but the entity keeps "-1" unless the entity dialog is confirmed.
        for(String button : new String[] {"entityEditCancelButton", "entityEditOkButton"})
        {
            Parent entity = openEdit(info, "Entity", 0);
            click(entity, "entityIconSelectButton");
            Parent icon = window("Entity 아이콘 선택");
            fx(() -> ((ListView<?>) node(icon, "iconListView")).getSelectionModel().select(3));
            click(icon, "iconSelectOkButton");
            assertTrue(fx(() -> ((ImageView) node(entity, "entityIconImageView")).getImage().getUrl()).endsWith("image/3.png"));
            click(entity, button);
            assertEquals(button.contains("Ok") ? "3" : "-1", fx(() -> ((TableView<Entity>) node(info, "entityTable")).getItems().get(0).getPImageNumber()));
        }
    }

    @Test
    void drawOfEachType()
    {
        // 고정 returns its value exactly. The other types are sampled 1000 times: 균등 and 삼각 must
        // stay within 2..4, and 정규 and 지수 must never be negative.
        assertEquals(7.5, new TimeDistribution("a", "고정", 7.5).draw());
        for(int i=0;i<1000;i++)
        {
            double uniform = new TimeDistribution("a", "균등", 2, 4).draw();
            double triangular = new TimeDistribution("a", "삼각", 2, 3, 4).draw();
            assertTrue(uniform >= 2 && uniform <= 4 && triangular >= 2 && triangular <= 4);
            assertTrue(new TimeDistribution("a", "정규", 1, 5).draw() >= 0);
            assertTrue(new TimeDistribution("a", "지수", 3).draw() >= 0);
        }
    }
}
