/*
 * Base of the tests: starts JavaFX once, drives the windows the program opens by their titles
 * and fx:ids, and empties the shared model after each test.
 */
package symeren;

import common.Const;
import common.TimeDistribution;

import elements.Entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Labeled;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;

import simulation.SimulationFactory;

/**
 * Every helper that reads or changes nodes goes through fx, which runs the code on the JavaFX
 * thread and blocks for up to 20 seconds for the result. Test steps therefore happen in order.
 * window polls find until a stage with the given title appears, which lets a test wait for dialogs
 * opened by button handlers. Clicks that open a modal prompt are posted with runLater instead of
 * fx, because firing them blocks until the prompt is answered.
 */
abstract class FxTest {
    /**
     * This one factory is shared by every test, and only its entity and process lists are cleared
     * between tests.
     */
    static final SimulationFactory factory = SimulationFactory.getInstance();

    @BeforeAll
    static void startFx()
    {
        // startup throws IllegalStateException when another test class has already started JavaFX
        // in this JVM, so that case is ignored.
        try {
            Platform.startup(() -> {});
        } catch (IllegalStateException alreadyStarted) {
        }
        // Without this, hiding every window after a test could end the JavaFX runtime for later
        // tests.
        Platform.setImplicitExit(false);
    }

    @AfterEach
    void closeAll()
    {
        // The window list is copied first because hiding a window removes it from
        // Window.getWindows while the loop runs.
        fx(() -> new ArrayList<>(Window.getWindows()).forEach(Window::hide));
        factory.getEntityList().clear();
        factory.getProcessList().clear();
    }

    static <T> T fx(Callable<T> c)
    {
        FutureTask<T> task = new FutureTask<>(c);
        Platform.runLater(task);
        try {
            // A timeout or any exception thrown in the callable turns into an AssertionError,
            // which fails the current test.
            return task.get(20, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
    static void fx(Runnable r)
    {
        fx(() -> { r.run(); return null; });
    }

    /* 제목이 같은 창의 루트, 없으면 null */
    static Parent find(String title)
    {
        return fx(() -> Window.getWindows().stream()
                .filter(w -> w instanceof Stage && title.equals(((Stage) w).getTitle()))
                .map(w -> w.getScene().getRoot()).findFirst().orElse(null));
    }
    /**
     * Tries 200 times at 50 ms, about 10 s, before failing.
     */
    static Parent window(String title)
    {
        for(int i=0;i<200;i++)
        {
            Parent root = find(title);
            if(root != null)
                return root;
            sleep(50);
        }
        throw new AssertionError("no window " + title);
    }
    static void sleep(long ms)
    {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends Node> T node(Parent root, String id)
    {
        // lookup returns the first matching node in the subtree, or null. The cast is unchecked,
        // so a wrong type only fails where the caller uses the node.
        return (T) root.lookup("#" + id);
    }
    static void type(Parent root, String id, String text)
    {
        fx(() -> ((TextField) node(root, id)).setText(text));
    }
    static void click(Parent root, String id)
    {
        fx(() -> ((Button) node(root, id)).fire());
    }
    /* 버튼을 누르고 뜨는 경고 창에 확인/취소로 답함 */
    static void clickAndAnswer(Parent root, String id, boolean yes)
    {
        // runLater is used instead of fx because the handler shows a blocking prompt, and fx would
        // wait on it until timeout.
        Platform.runLater(() -> ((Button) node(root, id)).fire());
        answer("경고", yes);
    }
    static void answer(String title, boolean yes)
    {
        Parent dialog = window(title);
        fx(() -> dialog.getChildrenUnmodifiable().stream()
                .filter(n -> n instanceof Button && ((Button) n).getText().equals(yes ? "확인" : "취소"))
                .forEach(n -> ((Button) n).fire()));
        // This empty fx call waits for the JavaFX thread to run what was queued after the answer,
        // so the original handler has finished before the caller checks the model.
        fx(() -> null);
    }
    /* 떠 있는 오류 메시지의 문장, 창은 닫음 */
    static String error()
    {
        Parent dialog = window("오류");
        return fx(() -> {
            dialog.getScene().getWindow().hide();
            // The message is taken from the first child of the error window's root. Hiding first
            // still leaves the nodes readable.
            return ((Labeled) dialog.getChildrenUnmodifiable().get(0)).getText();
        });
    }

    static Parent startMain()
    {
        // Each call opens a new main stage. Stages from earlier tests have already been hidden by
        // closeAll.
        fx(() -> { new Main().start(new Stage()); return null; });
        return window("환자 흐름 시뮬레이션");
    }
    static Parent openInfo()
    {
        click(startMain(), "infoEditButton");
        return window("정보 편집");
    }

    /* 정보 편집 창에서 Entity/Process 추가(row -1) 또는 수정 창을 엶 */
    static Parent openEdit(Parent info, String kind, int row)
    {
        // The lowercased kind forms the fx:id prefix, for example "Entity" becomes
        // entityCreateButton and entityTable. Window titles use the kind as given.
        String id = kind.toLowerCase();
        if(row < 0)
        {
            click(info, id + "CreateButton");
            return window(kind + " 추가");
        }
        fx(() -> ((TableView<?>) node(info, id + "Table")).getSelectionModel().select(row));
        click(info, id + "EditButton");
        return window(kind + " 수정");
    }

    /* 고정 시간 분포 하나를 가진 엔티티를 모델에 추가 */
    static Entity addEntity(String name, int num, Const.PROCESS_TYPE type, double minute)
    {
        Entity e = new Entity();
        e.setEntityName(name);
        e.setEntityNumber(num);
        e.setEntityProcessType(type);
        // new Double[num] holds nulls, which the next line replaces with 100.0 so there is one
        // efficiency per unit.
        e.setEfficiency(new Vector<>(Arrays.asList(new Double[num])));
        e.getEfficiencyList().replaceAll(d -> 100.0);
        e.getTimeDistributionList().add(new TimeDistribution("진료", "고정", minute));
        factory.getEntityList().add(e);
        return e;
    }
    /* 각 단계가 엔티티의 첫 시간 분포를 쓰는 Process를 모델에 추가 */
    static elements.Process addProcess(String name, int nonReserved, int reserved, Integer... entity)
    {
        elements.Process p = new elements.Process();
        p.setName(name);
        p.setNonReservedPatient(nonReserved);
        p.setReservedPatient(reserved);
        // Each given entity index becomes a stage, and the matching distribution index is always
        // 0.
        p.getEntityList().addAll(Arrays.asList(entity));
        for(Integer i : entity)
            p.getEntityTimeDistributionList().add(0);
        factory.getProcessList().add(p);
        return p;
    }
}
