/*
 * Runs a batch of repeated simulations on a background task, keeps its runs, and lets the user
 * view or save their combined results. experimentRun asks the shared factory for one new
 * simulation per iteration, starts it, and polls the factory's experiment counter once a second
 * until that run is counted, advancing a progress value bound to the progress bar.
 * experimentResult and experimentResultSave both gather each run's patient, entity and process
 * results into index-aligned vectors and merge them through the result classes' list constructors.
 * experimentCancel interrupts the runs' threads while a batch is active and otherwise closes the
 * dialog. init must be called after loading to set the starting button states.
 */
package symeren.dialog;

import common.ErrorMessage;
import common.Time;

import elements.EntityResult;
import elements.PatientResult;
import elements.ProcessResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.Vector;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TextField;
import javafx.stage.FileChooser;
import javafx.stage.Modality;
import javafx.stage.Stage;

import symeren.MainFrameController;

import simulation.Simulation;
import simulation.SimulationFactory;

public class ExperimentDialogController implements Initializable {

	private Stage stage;

	private SimulationFactory simulationFactory = SimulationFactory.getInstance();
	private Simulation currentSimulation = null;
	private MainFrameController mainFrameController;
	
	/**
	 * Run count parsed from the text field at the start of each batch; experimentResultSave also
	 * uses it as the bound when saving runs individually.
	 */
	int maxRun = 0;
	
	/**
	 * Every simulation started by experimentRun is appended here; experimentRun clears it when a
	 * new batch starts.
	 */
	private Vector<Simulation> simulationList = new Vector<Simulation>();
	private Thread thread = null;
	private Task task = null;
	/**
	 * True from the moment a batch starts until its loop finishes or it is cancelled;
	 * experimentCancel reads it to choose between interrupting runs and closing.
	 */
	private boolean isRun = false;

	@FXML
	TextField runNumberTextField;

	@FXML
	ProgressBar experimentProgressBar;

	@FXML
	Button experimentRunButton, experimentResultButton, experimentResultSaveButton, experimentCancelButton;

	@FXML
	private void experimentRun(ActionEvent event) {
		// Resets the counter before any run starts, so the wait loop's comparison against index i
		// begins from zero.
		simulationFactory.resetExperimentNumber();
		simulationList.clear();
		
		experimentRunButton.setDisable(true);
		experimentResultButton.setDisable(true);
		experimentResultSaveButton.setDisable(true);
		experimentCancelButton.setText("취소");

		// Set before the task starts, so a cancel pressed at once interrupts the batch instead of
		// closing the stage.
		isRun = true;
		task = new Task<Void>() {
			@Override
			public Void call() throws InterruptedException {
				try {
					// If the text is not an integer, an error message is shown and maxRun keeps
					// whatever value it already had, which is 0 on the first batch, so the loop
					// then runs no simulations.
					maxRun = Integer.parseInt(runNumberTextField.getText());
				} catch (Exception e) {
					Platform.runLater(() -> new ErrorMessage(13));
				}
				
				updateProgress(0, maxRun);
				
				for (int i = 0; i < maxRun; i++) {
					simulationFactory.newSimulation();
					currentSimulation = simulationFactory.getCurrentSimulation();
					simulationList.add(currentSimulation);
					// Each run is switched to experiment mode and a fixed speed before it is
					// started.
					currentSimulation.setExperimentMode(true);
					currentSimulation.setSpeed(7);
					currentSimulation.start();
					// wait until the factory reports this run as finished
					while (simulationFactory.getExperimentNumber() <= i)
						Thread.sleep(1000);
					// Reports completed runs; with maxRun 5, finishing the third run sets progress
					// to 3 of 5, shown as 0.6 on the bar.
					updateProgress(i + 1, maxRun);
				}
				// After the last run the batch is no longer active and the result buttons become
				// usable.
				isRun = false;
				Platform.runLater(() -> {
					experimentResultButton.setDisable(false);
					experimentResultSaveButton.setDisable(false);
					experimentCancelButton.setText("닫기");
				});
				
				return null;
			}
		};

		// The bar follows the task's progress, so each updateProgress call inside call() moves it.
		experimentProgressBar.progressProperty().bind(task.progressProperty());
		// The batch runs on its own thread so the one-second sleeps in the wait loop do not block
		// the JavaFX application thread.
		thread = new Thread(task);
		thread.start();
	}

	@FXML
	private void experimentResult(ActionEvent event) {
		// One entry per run, kept in the same order as simulationList.
		Vector<PatientResult> patientResultList = new Vector<PatientResult>();
		Vector<EntityResult> entityResultList = new Vector<EntityResult>();
		Vector<ProcessResult> processResultList = new Vector<ProcessResult>();
		for (int i = 0; i < simulationList.size(); i++) {
			patientResultList.add(simulationList.elementAt(i).getPatientResult());
			entityResultList.add(simulationList.elementAt(i).getEntityResult());
			processResultList.add(simulationList.elementAt(i).getProcessResult());
		}
		
		// Each merged result is built from the list of per-run results.
		PatientResult patientResult = new PatientResult(patientResultList);
		EntityResult entityResult = new EntityResult(entityResultList);
		ProcessResult processResult = new ProcessResult(processResultList);
		
		
		FXMLLoader fxmlLoader = new FXMLLoader();
    	Stage newStage = new Stage();
		try{
			// Loads the summary dialog, then hands it its stage, this owner and the merged data
			// before calling init.
			Parent root = fxmlLoader.load(getClass().getResource("TotalResultDialog.fxml").openStream());

			TotalResultDialogController totalResultDialogController = fxmlLoader.getController();
			totalResultDialogController.setStage(newStage);
			totalResultDialogController.setOwnerController(this);
			totalResultDialogController.setResultData(patientResult,entityResult,processResult);
			totalResultDialogController.init();

			Scene scene = new Scene(root);
			newStage.setScene(scene);
			newStage.centerOnScreen();
			newStage.setTitle("반복 시뮬레이션 결과");
			// The summary window is owned by this dialog and blocks input to all other windows
			// until closed.
			newStage.initOwner(this.stage);
			newStage.initModality(Modality.APPLICATION_MODAL);
			newStage.setResizable(false);
			newStage.show();
		} catch(IOException ex) {
			// A failure to load the layout is only printed; no window opens.
			System.out.println("Error");
		}
	}

	@FXML
	private void experimentResultSave(ActionEvent event) {
    	FileChooser saveDir = new FileChooser();
		saveDir.getExtensionFilters().add(new FileChooser.ExtensionFilter("PIOS Result(*.txt)", "*.txt"));
		saveDir.getExtensionFilters().add(new FileChooser.ExtensionFilter("모든 파일", "*.*"));
		saveDir.setInitialDirectory(simulationFactory.getCurrentDirectory());
		File file = saveDir.showSaveDialog(stage);
		// A null file means the user dismissed the chooser, so nothing is written.
		if (file == null) {
			return;
		}
		// Remembers the chosen location so the next chooser opens there.
		simulationFactory.setCurrentDirectory(file);
		
		// Each run is saved under the chosen path plus a 1-based index; choosing "out" with maxRun
		// 3 writes out_Experiment_1, out_Experiment_2 and out_Experiment_3.
		for (int i = 0; i < maxRun; i++) {
			simulationList.elementAt(i).save(new File(file.toString() + "_Experiment_" + Integer.toString(i+1)));
		}
		
		Vector<PatientResult> patientResultList = new Vector<PatientResult>();
		Vector<EntityResult> entityResultList = new Vector<EntityResult>();
		Vector<ProcessResult> processResultList = new Vector<ProcessResult>();
		for (int i = 0; i < simulationList.size(); i++) {
			patientResultList.add(simulationList.elementAt(i).getPatientResult());
			entityResultList.add(simulationList.elementAt(i).getEntityResult());
			processResultList.add(simulationList.elementAt(i).getProcessResult());
		}
		
		PatientResult patientResult = new PatientResult(patientResultList);
		EntityResult entityResult = new EntityResult(entityResultList);
		ProcessResult processResult = new ProcessResult(processResultList);
		
		// Writes a summary text file beside the chosen path listing the start time, the average
		// end time, the time interval and the names of the three detailed result files.
		try(Writer writer = new OutputStreamWriter(new FileOutputStream(file.toString() + "_Experiment_Result.txt"), "UTF-8")) {
			double simulationTime = 0;
			for (int i = 0; i < simulationList.size(); i++) {
				simulationTime += simulationList.elementAt(i).getSimulationTime().toDouble();
			}
			writer.write("시작 시각 : " + simulationFactory.getStartTime().toString() + "\r\n");
			writer.write("종료 시각 : " + new Time(simulationTime/simulationList.size()).toString() + "\r\n");
			writer.write("시간 간격 : " + simulationFactory.getTimeInterval().toString() + "\r\n\r\n");
			writer.write("결과 데이터는 아래 파일 참조\r\n");
			writer.write(file.toString() + "_Experiment_Patient_Result.txt\r\n");
			writer.write(file.toString() + "_Experiment_Entity_Result.txt\r\n");
			writer.write(file.toString() + "_Experiment_Process_Result.txt");
		} catch (IOException ex) {
			new ErrorMessage(-1);
		}
		
		// Each merged result writes its own output under the same base name, the chosen path plus
		// "_Experiment".
		patientResult.experimentSave(new File(file.toString()+"_Experiment"));
		entityResult.experimentSave(new File(file.toString()+"_Experiment"));
		processResult.experimentSave(new File(file.toString()+"_Experiment"));
		
	}

	@FXML
	private void experimentCancel(ActionEvent event) {
		if (isRun) {
			// Interrupts each run's thread that exists and is not already flagged as interrupted.
			for (int i = 0; i < simulationList.size(); i++) {
				Thread t = simulationList.elementAt(i).getThread();			
				if(t != null && !t.isInterrupted()) {
					t.interrupt();
				}
			}
			// Stops the batch thread too, so it no longer waits for the interrupted run.
			task.cancel();
			isRun = false;
			// Returns the buttons to their idle state so a new batch can start; the result buttons
			// stay disabled because the batch did not finish.
			experimentRunButton.setDisable(false);
			experimentResultButton.setDisable(true);
			experimentResultSaveButton.setDisable(true);
			experimentCancelButton.setText("닫기");
			// Clears the interrupted status of the thread handling this event, which is the UI
			// thread, not the batch thread.
			Thread.interrupted();
		} else {
			// With no batch active, the same button closes the dialog.
			stage.close();
		}
	}

	@Override
	public void initialize(URL url, ResourceBundle rb) {
	}

	/**
	 * Results stay unavailable until a batch completes, and the cancel button starts in its close
	 * role.
	 */
	public void init() {
		experimentResultButton.setDisable(true);
		experimentResultSaveButton.setDisable(true);
		experimentCancelButton.setText("닫기");
		isRun = false;
	}

	public void setStage(Stage dialogStage) {
		this.stage = dialogStage;
	}


	public void setOwnerController(MainFrameController mainFrameController) {
		this.mainFrameController = mainFrameController;
	}

}
