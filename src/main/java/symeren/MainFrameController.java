/*
 * Main window: lists the factory's entities with their icons and opens the info and experiment
 * dialogs. It runs no simulation of its own, so its mode stays IDLE.
 */
package symeren;

import common.Const;

import elements.Entity;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.stage.Modality;
import javafx.stage.Stage;

import simulation.SimulationFactory;

import symeren.dialog.ExperimentDialogController;
import symeren.dialog.InfoEditDialogController;

public class MainFrameController implements Initializable {

    private Stage stage;
    private SimulationFactory simulationFactory = SimulationFactory.getInstance();
    /**
     * Never changed in this class, so getSimulMode always returns IDLE.
     */
    private Const.MODE simulMode = Const.MODE.IDLE;

    /**
     * Shows the factory's entities through the custom cells set up in initialize.
     */
    @FXML private ListView<Entity> entityListView;

    /* 정보 편집 버튼 클릭 시 */
    @FXML private void infoEdit(ActionEvent event)
    {
        FXMLLoader fxmlLoader = new FXMLLoader();
        Stage newStage = new Stage();
        try
        {
            Parent root = fxmlLoader.load(getClass().getResource("dialog/InfoEditDialog.fxml").openStream());
            InfoEditDialogController infoEditDialogController = fxmlLoader.getController();
            infoEditDialogController.setStage(newStage);
            // The dialog gets its stage and this controller before setButton runs and before it is
            // shown.
            infoEditDialogController.setOwnerController(this);
            infoEditDialogController.setButton();
            // showDialog makes the dialog application-modal and owned by the main stage.
            showDialog(newStage, root, "정보 편집");
        }
        catch(IOException ex)
        {
            // A load failure only prints, and no dialog opens.
            System.out.println("Error");
        }
    }
    /* 반복 시뮬레이션 버튼 클릭 시 */
    @FXML private void experiment(ActionEvent event)
    {
        FXMLLoader fxmlLoader = new FXMLLoader();
        Stage newStage = new Stage();
        try
        {
            Parent root = fxmlLoader.load(getClass().getResource("dialog/ExperimentDialog.fxml").openStream());
            ExperimentDialogController experimentDialogController = fxmlLoader.getController();
            experimentDialogController.setStage(newStage);
            experimentDialogController.setOwnerController(this);
            // init runs after the stage and owner are set.
            experimentDialogController.init();
            showDialog(newStage, root, "반복 시뮬레이션");
        }
        catch(IOException ex)
        {
            System.out.println("Error");
        }
    }
    private void showDialog(Stage newStage, Parent root, String title)
    {
        newStage.setScene(new Scene(root));
        newStage.centerOnScreen();
        newStage.setTitle(title);
        // JavaFX accepts initOwner and initModality only before the stage is first shown, so they
        // must precede show.
        newStage.initOwner(stage);
        newStage.initModality(Modality.APPLICATION_MODAL);
        newStage.setResizable(false);
        // show returns at once; it does not wait like showAndWait.
        newStage.show();
    }

    @Override
    public void initialize(URL url, ResourceBundle rb)
    {
        /* 엔티티 아이콘과 이름 표시 */
        entityListView.setCellFactory(v -> new ListCell<Entity>() {
            @Override
            protected void updateItem(Entity e, boolean empty)
            {
                super.updateItem(e, empty);
                // Cells are reused, so empty cells must clear both text and graphic.
                setText(empty ? null : e.getName());
                // The path is built from the icon number, e.g. 2 gives image/2.png, resolved on
                // the classpath.
                setGraphic(empty ? null : new ImageView(new Image("image/" + e.getImageNumber() + ".png")));
            }
        });
        updateEntityList();
    }

    public void setStage(Stage stage)
    {
        this.stage = stage;
    }
    public void updateEntityList()
    {
        // Copies the factory list into a new observable list, so additions and removals appear
        // only when this is called again.
        entityListView.setItems(FXCollections.observableArrayList(simulationFactory.getEntityList()));
    }
    public void updateEntity()
    {
        // Redraws the cells for changes inside entities, such as name or icon, without rebuilding
        // the list.
        entityListView.refresh();
    }
    public Const.MODE getSimulMode()
    {
        return simulMode;
    }
}
