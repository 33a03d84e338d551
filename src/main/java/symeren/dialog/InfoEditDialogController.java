/*
 * Dialog that shows the factory's entities and processes in two tables and lets the user add, edit
 * or delete them. The create and edit handlers load an edit dialog from FXML and pass it the
 * selected row index, or -1 when creating, together with this controller as owner so the edit
 * dialog can reach back to it. Deletions change the factory's lists directly and then rebuild a
 * table from a fresh copy of the list. Entity changes also tell the main frame to refresh its own
 * entity list, so setOwnerController must be called before any entity table update. setButton
 * locks every editing button unless the main frame reports the idle mode.
 */
package symeren.dialog;

import common.Const;
import common.ErrorMessage;
import common.YNDialog;

import elements.Entity;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.stage.Modality;
import javafx.stage.Stage;

import symeren.MainFrameController;

import simulation.SimulationFactory;

public class InfoEditDialogController implements Initializable {

	private Stage stage;

	/**
	 * The shared factory singleton holds the entity and process lists that both tables display.
	 */
	private SimulationFactory simulationFactory = SimulationFactory.getInstance();
	private MainFrameController mainFrameController;

	@FXML
	private Button infoEditCloseButton, entityCreateButton, entityEditButton, entityDeleteButton, entityDeleteAllButton,
					processCreateButton, processEditButton, processDeleteButton, processDeleteAllButton;

	@FXML
	private TableView entityTable, processTable;

	@FXML
	private TableColumn<Entity,String> entityNameColumn, entityProcessTypeColumn, entityImageNumberColumn;
	
	@FXML
	private TableColumn<Entity,Integer> entityNumberColumn;
	
	@FXML
	private TableColumn<elements.Process,String> processNameColumn;
	
	@FXML
	private TableColumn<elements.Process,Integer> nonreservedPatientNumberColumn, reservedPatientNumberColumn;
	
	/**
	 * Opens the entity editor with -1 as the selected index, a value no table row has, in place of
	 * a row.
	 */
	@FXML
	private void entityCreate(ActionEvent event) {
		FXMLLoader fxmlLoader = new FXMLLoader();
		Stage newStage = new Stage();
		try{
			Parent root = fxmlLoader.load(getClass().getResource("EntityEditDialog.fxml").openStream());

			EntityEditDialogController entityEditDialogController = fxmlLoader.getController();
			entityEditDialogController.setStage(newStage);

			Scene scene = new Scene(root);
			newStage.setScene(scene);
			newStage.centerOnScreen();
			newStage.setTitle("Entity 추가");
			entityEditDialogController.setSelectedEntity(-1);
			entityEditDialogController.setOwnerController(this);
			newStage.initOwner(this.stage);
			newStage.initModality(Modality.APPLICATION_MODAL);
			newStage.setResizable(false);
			newStage.show();
		} catch(IOException ex) {
			System.out.println("Error");
		}
	}

	@FXML
	private void entityEdit(ActionEvent event) {
		// The selected row's position in the factory's list, which still holds when the table is
		// sorted; indexOf returns -1 when no row is selected, which the check below treats as no
		// selection.
		int row = simulationFactory.getEntityList().indexOf(entityTable.getSelectionModel().getSelectedItem());
		if (row >= 0) {
			FXMLLoader fxmlLoader = new FXMLLoader();
			Stage newStage = new Stage();
			try{
				Parent root = fxmlLoader.load(getClass().getResource("EntityEditDialog.fxml").openStream());
				
				EntityEditDialogController entityEditDialogController = fxmlLoader.getController();
				entityEditDialogController.setStage(newStage);
				
				Scene scene = new Scene(root);
				newStage.setScene(scene);
				newStage.centerOnScreen();
				newStage.setTitle("Entity 수정");
				entityEditDialogController.setSelectedEntity(row);
				entityEditDialogController.setOwnerController(this);
				newStage.initOwner(this.stage);
				newStage.initModality(Modality.APPLICATION_MODAL);
				newStage.setResizable(false);
				newStage.show();
			} catch(IOException ex) {
				System.out.println("Error");
			}
		} else {
			// With no row selected, an error message is shown instead of opening the editor.
			new ErrorMessage(3);
		}
	}

	@FXML
	private void entityDelete(ActionEvent event) {
		int row = simulationFactory.getEntityList().indexOf(entityTable.getSelectionModel().getSelectedItem());
		if (row < 0) {
			new ErrorMessage(3);
		} else {
			// The entity is removed only if the user confirms.
			if (YNDialog.askYN(2)) {
				// row is the selected entity's position in the factory's entity list.
				simulationFactory.delEntity(row);
				updateEntityTable();
			}
		}
	}

	@FXML
	private void entityDeleteAll(ActionEvent event) {
		if (YNDialog.askYN(3)) {
			simulationFactory.delAllEntity();
			updateEntityTable();
		}
	}

	@FXML
	private void processCreate(ActionEvent event) {
		FXMLLoader fxmlLoader = new FXMLLoader();
		Stage newStage = new Stage();
		try{
			Parent root = fxmlLoader.load(getClass().getResource("ProcessEditDialog.fxml").openStream());

			ProcessEditDialogController processEditDialogController = fxmlLoader.getController();
			processEditDialogController.setStage(newStage);

			Scene scene = new Scene(root);
			newStage.setScene(scene);
			newStage.centerOnScreen();
			newStage.setTitle("Process 추가");
			processEditDialogController.setSelectedProcess(-1);
			processEditDialogController.setOwnerController(this);
			newStage.initOwner(this.stage);
			newStage.initModality(Modality.APPLICATION_MODAL);
			newStage.setResizable(false);
			newStage.show();
		} catch(IOException ex) {
			System.out.println("Error");
		}
	}

	@FXML
	private void processEdit(ActionEvent event) {
		int row = simulationFactory.getProcessList().indexOf(processTable.getSelectionModel().getSelectedItem());
		if (row >= 0) {
			FXMLLoader fxmlLoader = new FXMLLoader();
			Stage newStage = new Stage();
			try{
				Parent root = fxmlLoader.load(getClass().getResource("ProcessEditDialog.fxml").openStream());
				ProcessEditDialogController processEditDialogController = fxmlLoader.getController();
				processEditDialogController.setStage(newStage);

				Scene scene = new Scene(root);
				newStage.setScene(scene);
				newStage.centerOnScreen();
				newStage.setTitle("Process 수정");
				processEditDialogController.setSelectedProcess(row);
				processEditDialogController.setOwnerController(this);
				newStage.initOwner(this.stage);
				newStage.initModality(Modality.APPLICATION_MODAL);
				newStage.setResizable(false);
				newStage.show();
			} catch(IOException ex) {
				System.out.println("Error");
			}
		} else {
			// Opening the process editor needs a selected row; otherwise an error message is
			// shown.
			new ErrorMessage(7);
		}
	}

	@FXML
	private void processDelete(ActionEvent event) {
		int row = simulationFactory.getProcessList().indexOf(processTable.getSelectionModel().getSelectedItem());
		if (row < 0) {
			new ErrorMessage(7);
		} else {
			if (YNDialog.askYN(2)) {
				// Removes straight from the factory's process list; unlike entity deletion, the
				// main frame is not notified.
				simulationFactory.getProcessList().remove(row);
				updateProcessTable();
			}
		}
	}

	@FXML
	private void processDeleteAll(ActionEvent event) {
		if (YNDialog.askYN(3)) {
			// Empties the factory's process list in place after confirmation, then rebuilds the
			// table from the now-empty list.
			simulationFactory.getProcessList().removeAllElements();
			updateProcessTable();
		}
	}

	@FXML
	private void infoEditClose(ActionEvent event) {
		stage.close();
	}

	public void initialize(URL url, ResourceBundle rb) {
		// PropertyValueFactory looks up each column's value on the row object by these property
		// names, through a matching property method or getter.
		entityNameColumn.setCellValueFactory(new PropertyValueFactory<>("pName"));
		entityProcessTypeColumn.setCellValueFactory(new PropertyValueFactory<>("pProcessType"));
		entityNumberColumn.setCellValueFactory(new PropertyValueFactory<>("pNum"));
		entityImageNumberColumn.setCellValueFactory(new PropertyValueFactory<>("pImageNumber"));

		// The table receives a copy of the entity list, so later factory changes only appear after
		// the table is rebuilt.
		ObservableList<Entity> data = FXCollections.observableArrayList(simulationFactory.getEntityList());
		entityTable.setItems(data);
		
		processNameColumn.setCellValueFactory(new PropertyValueFactory<>("pName"));
		nonreservedPatientNumberColumn.setCellValueFactory(new PropertyValueFactory<>("pNonReservedPatient"));
		reservedPatientNumberColumn.setCellValueFactory(new PropertyValueFactory<>("pReservedPatient"));
		
		// The entity table is filled inline above because updateEntityTable would call
		// mainFrameController, which is still null while the FXML loader runs initialize.
		updateProcessTable();
	}

	public void setStage(Stage dialogStage) {
		this.stage = dialogStage;
	}
	
	/**
	 * Rebuilds the entity rows from the factory and then refreshes the main frame's entity list,
	 * so it requires the owner controller to be set.
	 */
	public void updateEntityTable() {
		ObservableList<Entity> data = FXCollections.observableArrayList(simulationFactory.getEntityList());
		entityTable.setItems(data);
		mainFrameController.updateEntityList();
	}

	/**
	 * Only this table is refreshed; the main frame is not involved.
	 */
	public void updateProcessTable() {
		ObservableList<elements.Process> data = FXCollections.observableArrayList(simulationFactory.getProcessList());
		processTable.setItems(data);
	}

	public void setOwnerController(MainFrameController mainFrameController) {
		this.mainFrameController = mainFrameController;
	}

	public MainFrameController getMainFrameController() {
		return mainFrameController;
	}

	/**
	 * Any mode other than IDLE disables all eight editing buttons; IDLE enables them all again.
	 */
	public void setButton() {
		Const.MODE mode = mainFrameController.getSimulMode();
		if (mode == Const.MODE.IDLE) {
			entityCreateButton.setDisable(false);
			entityEditButton.setDisable(false);
			entityDeleteButton.setDisable(false);
			entityDeleteAllButton.setDisable(false);
			processCreateButton.setDisable(false);
			processEditButton.setDisable(false);
			processDeleteButton.setDisable(false);
			processDeleteAllButton.setDisable(false);
		} else {
			entityCreateButton.setDisable(true);
			entityEditButton.setDisable(true);
			entityDeleteButton.setDisable(true);
			entityDeleteAllButton.setDisable(true);
			processCreateButton.setDisable(true);
			processEditButton.setDisable(true);
			processDeleteButton.setDisable(true);
			processDeleteAllButton.setDisable(true);
		}
	}
}
