/*
 * Tests the main window, the information edit dialog and the public dialog helpers. They cover
 * table contents, deleting under sorting, in-use checks and yes/no and link-length prompts.
 * Entities and processes are added straight to the shared factory model, and the dialogs are then
 * driven through FxTest. Several tests sort a table first, to show that the selected view row is
 * mapped back to the model item rather than used as a model index.
 */
package symeren;

import static org.junit.jupiter.api.Assertions.*;

import common.Const;
import common.ErrorMessage;
import common.YNDialog;

import elements.Entity;

import java.util.List;

import javafx.application.Platform;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.Test;

import symeren.dialog.LinkLengthDialog;

class InfoEditDialogTest extends FxTest {

    /**
     * Works for both TableView and ListView, returning the live items list.
     */
    static List<?> items(Parent root, String id)
    {
        Object n = node(root, id);
        return fx(() -> n instanceof TableView ? ((TableView<?>) n).getItems() : ((ListView<?>) n).getItems());
    }
    static void select(Parent root, String id, int row)
    {
        fx(() -> ((TableView<?>) node(root, id)).getSelectionModel().select(row));
    }
    /* 첫 열 머리를 눌러 정렬한 것처럼 정렬 */
    static void sort(Parent root, String id, TableColumn.SortType type)
    {
        fx(() -> {
            TableView<Object> table = node(root, id);
            TableColumn<Object, ?> column = table.getColumns().get(0);
            column.setSortType(type);
            // Setting the sort order reorders only the table's view. The factory list keeps its
            // order.
            table.getSortOrder().setAll(column);
        });
    }

    @Test
    void programStartsWithEntityListAndButtons()
    {
        addEntity("의사", 1, Const.PROCESS_TYPE.FIFO, 10);
        Parent main = startMain();
        assertEquals(factory.getEntityList(), items(main, "entityListView"));
        assertEquals("정보 편집", ((Button) node(main, "infoEditButton")).getText());
        assertEquals("반복 시뮬레이션", ((Button) node(main, "experimentButton")).getText());
    }

    @Test
    void infoDialogListsEntitiesAndProcesses()
    {
        addEntity("의사", 1, Const.PROCESS_TYPE.FIFO, 10);
        addProcess("외래", 2, 1, 0);
        Parent info = openInfo();
        assertEquals(factory.getEntityList(), items(info, "entityTable"));
        assertEquals(factory.getProcessList(), items(info, "processTable"));
    }

    @Test
    void deleteEntityKeepsProcessesOnTheSameEntities()
    {
        addEntity("A", 1, Const.PROCESS_TYPE.FIFO, 10);
        addEntity("B", 1, Const.PROCESS_TYPE.FIFO, 10);
        addEntity("C", 1, Const.PROCESS_TYPE.FIFO, 10);
        // The process stage points at index 2, which is C.
        elements.Process p = addProcess("외래", 1, 0, 2);
        Parent info = openInfo();
        click(info, "entityDeleteButton");
        assertEquals("엔티티를 선택해주십시오.", error());

        sort(info, "entityTable", TableColumn.SortType.DESCENDING);
        // Sorted descending the view shows C, B, A, so row 2 is A, model index 0. Deleting it
        // leaves B at index 0, and the process index shifts from 2 to 1 so it still names C.
        select(info, "entityTable", 2);
        clickAndAnswer(info, "entityDeleteButton", true);
        assertEquals("B", factory.getEntityList().elementAt(0).getName());
        assertEquals(2, items(info, "entityTable").size());
        assertEquals(2, items(find("환자 흐름 시뮬레이션"), "entityListView").size());
        assertEquals("C", factory.getEntityList().elementAt(p.getEntityList().elementAt(0)).getName());

        // After the deletion the model is B, C, so this selects C, which the process uses.
        fx(() -> ((TableView<Entity>) node(info, "entityTable")).getSelectionModel().select(factory.getEntityList().elementAt(1)));
        clickAndAnswer(info, "entityDeleteButton", true);
        assertEquals("Process에서 사용중인 엔티티입니다.", error());
        assertEquals(2, factory.getEntityList().size());
    }

    @Test
    void deleteAllAndDeleteProcesses()
    {
        addEntity("A", 1, Const.PROCESS_TYPE.FIFO, 10);
        addProcess("외래", 1, 0, 0);
        addProcess("검진", 1, 0, 0);
        Parent info = openInfo();
        clickAndAnswer(info, "entityDeleteAllButton", true);
        // Delete-all is refused while any process refers to an entity.
        assertEquals("사용중인 엔티티가 있습니다.", error());
        click(info, "processDeleteButton");
        assertEquals("Process를 선택해주십시오.", error());

        sort(info, "processTable", TableColumn.SortType.ASCENDING);
        select(info, "processTable", 0);
        // Answering 취소 keeps both processes. The confirmed delete then removes row 0 of the
        // ascending view, leaving 외래.
        clickAndAnswer(info, "processDeleteButton", false);
        assertEquals(2, items(info, "processTable").size());
        clickAndAnswer(info, "processDeleteButton", true);
        assertEquals("외래", factory.getProcessList().elementAt(0).getPName());
        clickAndAnswer(info, "processDeleteAllButton", false);
        assertEquals(1, items(info, "processTable").size());
        clickAndAnswer(info, "processDeleteAllButton", true);
        assertTrue(items(info, "processTable").isEmpty());
        // With the processes gone, nothing is in use and delete-all empties the model too.
        clickAndAnswer(info, "entityDeleteAllButton", true);
        assertTrue(items(info, "entityTable").isEmpty());
        assertTrue(factory.getEntityList().isEmpty());
    }

    @Test
    void closeButtonAndIdleButtons()
    {
        Parent info = openInfo();
        // In the idle dialog every create, edit, delete and close button is enabled.
        for(String id : new String[] {"entityCreateButton", "entityEditButton", "entityDeleteButton", "entityDeleteAllButton",
                                      "processCreateButton", "processEditButton", "processDeleteButton", "processDeleteAllButton",
                                      "infoEditCloseButton"})
            assertFalse(node(info, id).isDisabled(), id);
        click(info, "infoEditCloseButton");
        assertNull(find("정보 편집"));
    }

    @Test
    void publicCalls()
    {
        // Error code 8 maps to the patient-count message.
        fx(() -> new ErrorMessage(8));
        assertEquals("환자수를 정확히 입력해 주십시오.", error());

        boolean[] answer = new boolean[2];
        // askYN blocks on the JavaFX thread, so it is posted with runLater. The answers are read
        // back through fx so the thread's writes are seen. 확인 gives true and 취소 gives false.
        Platform.runLater(() -> answer[0] = YNDialog.askYN(2));
        answer("경고", true);
        Platform.runLater(() -> answer[1] = YNDialog.askYN(2));
        answer("경고", false);
        assertArrayEquals(new boolean[] {true, false}, fx(() -> answer));

        int[] length = new int[3];
        // Typing 12 and confirming returns 12. Cancelling returns the initial value 5.
        Platform.runLater(() -> length[0] = LinkLengthDialog.askLinkLength(5));
        Parent dialog = window("링크 수정");
        fx(() -> dialog.getChildrenUnmodifiable().stream().filter(n -> n instanceof TextField).forEach(n -> ((TextField) n).setText("12")));
        answer("링크 수정", true);
        Platform.runLater(() -> length[1] = LinkLengthDialog.askLinkLength(5));
        answer("링크 수정", false);
        /* 숫자가 아닌 값으로 확인 후 창을 닫으면 처음 값 */
        Platform.runLater(() -> length[2] = LinkLengthDialog.askLinkLength(5));
        Parent bad = window("링크 수정");
        fx(() -> bad.getChildrenUnmodifiable().stream().filter(n -> n instanceof TextField).forEach(n -> ((TextField) n).setText("abc")));
        // The click is posted with runLater so the test thread does not wait on the button's
        // handler before the window is hidden.
        Platform.runLater(() -> bad.getChildrenUnmodifiable().stream().filter(n -> n instanceof Button && ((Button) n).getText().equals("확인")).forEach(n -> ((Button) n).fire()));
        fx(() -> bad.getScene().getWindow().hide());
        assertArrayEquals(new int[] {12, 5, 5}, fx(() -> length));
    }
}
