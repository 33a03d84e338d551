/*
 * Dialog for adding or editing one process: its name, patient numbers and steps. A step is an
 * entity and one of its time distributions. The steps are edited on copies of the index lists,
 * so cancelling leaves the process as it was.
 */
package symeren.dialog;

import common.CommonMethod;
import common.ErrorMessage;
import common.TimeDistribution;

import elements.Entity;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.Vector;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import simulation.SimulationFactory;

public class ProcessEditDialogController implements Initializable {

    private Stage stage;
    private SimulationFactory simulationFactory = SimulationFactory.getInstance();
    private InfoEditDialogController infoEditDialogController;
    /**
     * -1 means OK adds a new process; otherwise it is the row that OK replaces.
     */
    private int selectedProcess;
    /**
     * Working copies of the steps; entry i here and entry i of entityTimeDistributionList together
     * form step i.
     */
    private Vector<Integer> entityList = new Vector<>();
    private Vector<Integer> entityTimeDistributionList = new Vector<>();

    @FXML private TextField processNameTextField, nonReservedPatientTextField, reservedPatientTextField;
    @FXML private ChoiceBox<String> entityChoiceBox, timeDistChoiceBox;
    @FXML private ListView<String> stepListView;

    /* 단계 추가 버튼 클릭 시 */
    @FXML private void stepAdd(ActionEvent event)
    {
        // The indices match positions in the factory's entity list and in that entity's
        // distribution list, because both boxes are filled in the same order.
        int e = entityChoiceBox.getSelectionModel().getSelectedIndex();
        int t = timeDistChoiceBox.getSelectionModel().getSelectedIndex();
        // The entity is checked first and reported with error 3, then the distribution with error
        // 5.
        if(e < 0)
            new ErrorMessage(3);
        else if(t < 0)
            new ErrorMessage(5);
        else
        {
            entityList.add(e);
            entityTimeDistributionList.add(t);
            updateStepList();
        }
    }
    /* 단계 삭제 버튼 클릭 시 */
    @FXML private void stepDelete(ActionEvent event)
    {
        int row = stepListView.getSelectionModel().getSelectedIndex();
        if(row >= 0)
        {
            // Both lists lose the same row, which keeps them parallel.
            entityList.remove(row);
            entityTimeDistributionList.remove(row);
            updateStepList();
        }
    }
    /* 확인 버튼 클릭 시 */
    @FXML private void processEditOk(ActionEvent event)
    {
        // The name is refused if it is empty or contains any whitespace; a process with no steps
        // is refused too.
        if(CommonMethod.isBlankInString(processNameTextField.getText()) || entityList.isEmpty())
        {
            new ErrorMessage(6);
            return;
        }
        // A new Process is built, so the original object stays untouched until every check passes.
        elements.Process p = new elements.Process();
        try
        {
            // Text such as an empty field or "3a" throws NumberFormatException and shows error 8.
            p.setNonReservedPatient(Integer.parseInt(nonReservedPatientTextField.getText()));
            p.setReservedPatient(Integer.parseInt(reservedPatientTextField.getText()));
        }
        catch(Exception e)
        {
            new ErrorMessage(8);
            return;
        }
        // Zero patients is allowed; negative numbers are refused.
        if(p.getPNonReservedPatient() < 0 || p.getPReservedPatient() < 0)
        {
            new ErrorMessage(8);
            return;
        }
        p.setName(processNameTextField.getText());
        p.getEntityList().addAll(entityList);
        p.getEntityTimeDistributionList().addAll(entityTimeDistributionList);
        // Replacing by row keeps the process's position in the list.
        if(selectedProcess < 0)
            simulationFactory.getProcessList().add(p);
        else
            simulationFactory.getProcessList().set(selectedProcess, p);
        // The owner's table is refreshed before the dialog closes.
        infoEditDialogController.updateProcessTable();
        stage.close();
    }
    /* 취소 버튼 클릭 시 */
    @FXML private void processEditCancel(ActionEvent event)
    {
        stage.close();
    }

    @Override
    public void initialize(URL url, ResourceBundle rb)
    {
        // Names are added in factory order, so a selected index equals the entity's index.
        for(Entity e : simulationFactory.getEntityList())
            entityChoiceBox.getItems().add(e.getName());
        /* 선택한 엔티티의 시간 분포로 채움 */
        entityChoiceBox.getSelectionModel().selectedIndexProperty().addListener((o, oldValue, n) -> {
            // Clearing drops any earlier distribution choice, so a distribution must be picked
            // again after each entity change.
            timeDistChoiceBox.getItems().clear();
            // n is the newly selected entity index; the list is refilled from that entity's
            // distributions in order.
            for(TimeDistribution td : simulationFactory.getEntityList().elementAt(n.intValue()).getTimeDistributionList())
                timeDistChoiceBox.getItems().add(td.getPTimeDistName());
        });
    }

    public void setStage(Stage _stage)
    {
        this.stage = _stage;
    }
    public void setOwnerController(InfoEditDialogController c)
    {
        infoEditDialogController = c;
    }
    /**
     * Must run after the FXML is loaded, since it fills the injected fields.
     */
    public void setSelectedProcess(int row)
    {
        this.selectedProcess = row;
        /* 대상 Process의 정보로 다이얼로그를 채움 */
        if(row >= 0)
        {
            elements.Process p = simulationFactory.getProcessList().elementAt(row);
            processNameTextField.setText(p.getPName());
            nonReservedPatientTextField.setText(Integer.toString(p.getPNonReservedPatient()));
            reservedPatientTextField.setText(Integer.toString(p.getPReservedPatient()));
            // Copies the step indices, so stepAdd and stepDelete act only on the copies.
            entityList.addAll(p.getEntityList());
            entityTimeDistributionList.addAll(p.getEntityTimeDistributionList());
            updateStepList();
        }
    }
    /* 단계 목록 업데이트 */
    private void updateStepList()
    {
        stepListView.getItems().clear();
        for(int i=0;i<entityList.size();i++)
        {
            // Names come from the current entity and distribution lists on each refresh.
            Entity e = simulationFactory.getEntityList().elementAt(entityList.elementAt(i));
            stepListView.getItems().add(e.getName() + " - " + e.getTimeDistributionList().elementAt(entityTimeDistributionList.elementAt(i)).getPTimeDistName());
        }
    }
}
