/*
 * Dialog for adding or editing one time distribution of the entity that the owner edits. A
 * negative index means a new distribution; otherwise the distribution at that row fills the form.
 */
package symeren.dialog;

import common.CommonMethod;
import common.ErrorMessage;
import common.TimeDistribution;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.Vector;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

/**
 * Checks the form and writes one TimeDistribution into the distribution list of the entity the
 * owner is editing, then has the owner refresh its table and closes the stage. The OK handler
 * reads three pieces of state from the owner's setters: the stage, the owner controller and the
 * row. setSelectedTimeDistribution with a row of zero or more reads the owner's list, so
 * setOwnerController must run first. The stored row picks add or replace. If the row is never set
 * it stays 0, so OK would replace the first row.
 */
public class TimeDistributionEditDialogController implements Initializable {

    private Stage stage;
    private EntityEditDialogController entityEditDialogController;
    private int selectedTimeDistribution;

    @FXML private TextField timeDistNameTextField;
    @FXML private ChoiceBox<String> timeDistTypeChoiceBox;
    @FXML private TextField parameter1TextField, parameter2TextField, parameter3TextField;

    /* 확인 버튼 클릭 시 */
    @FXML private void timeDistEditOk(ActionEvent event)
    {
        String type = timeDistTypeChoiceBox.getValue();
        TextField[] fields = {parameter1TextField, parameter2TextField, parameter3TextField};
        // The array length comes from the chosen type, so only the first p.length fields are
        // parsed. Any later fields are ignored, whatever they hold.
        double[] p = new double[TimeDistribution.getParameterCount(type)];
        // An empty or non-numeric field throws here. The handler then shows error 4 and returns,
        // so the list is untouched and the dialog stays open.
        try
        {
            for(int i=0;i<p.length;i++)
                p[i] = Double.parseDouble(fields[i].getText());
        }
        catch(Exception e)
        {
            new ErrorMessage(4);
            return;
        }
        /* 이름, 0 이상의 값, 최소 <= 최빈 <= 최대 */
        boolean valid = !CommonMethod.isBlankInString(timeDistNameTextField.getText());
        // Each parameter must be at least 0. For every type except "정규", each parameter must also
        // be at least the one before it. For example, 균등 with 5 and 3 fails at i=1 because 3 < 5,
        // while 정규 with 5 and 1 passes.
        for(int i=0;i<p.length;i++)
            if(p[i] < 0 || (i > 0 && p[i] < p[i-1] && !type.equals("정규")))
                valid = false;
        if(!valid)
        {
            new ErrorMessage(4);
            return;
        }
        // This is the owner's live list. A new object is built rather than the old one being
        // changed, and set keeps the row's position, so anything that refers to the row by index
        // still finds it.
        Vector<TimeDistribution> list = entityEditDialogController.getEditingEntity().getTimeDistributionList();
        TimeDistribution td = new TimeDistribution(timeDistNameTextField.getText(), type, p);
        if(selectedTimeDistribution < 0)
            list.add(td);
        else
            list.set(selectedTimeDistribution, td);
        // This runs after the list change so the owner's table shows the new or replaced row.
        entityEditDialogController.updateTimeDistributionTable();
        stage.close();
    }
    /* 취소 버튼 클릭 시 */
    @FXML private void timeDistEditCancel(ActionEvent event)
    {
        stage.close();
    }

    @Override
    public void initialize(URL url, ResourceBundle rb)
    {
        // Selecting the first type up front means getValue in the OK handler returns a type even
        // if the user never opens the choice box.
        timeDistTypeChoiceBox.getItems().setAll(TimeDistribution.TYPES);
        timeDistTypeChoiceBox.getSelectionModel().select(0);
    }

    public void setStage(Stage _stage)
    {
        this.stage = _stage;
    }
    public void setOwnerController(EntityEditDialogController c)
    {
        entityEditDialogController = c;
    }
    /**
     * A negative row leaves the form as initialize set it. Otherwise all three parameter fields
     * are filled from the stored distribution's string getters.
     */
    public void setSelectedTimeDistribution(int row)
    {
        this.selectedTimeDistribution = row;
        /* 대상 시간 분포의 정보로 다이얼로그를 채움 */
        if(row >= 0)
        {
            TimeDistribution td = entityEditDialogController.getEditingEntity().getTimeDistributionList().elementAt(row);
            timeDistNameTextField.setText(td.getPTimeDistName());
            timeDistTypeChoiceBox.setValue(td.getPTimeDistType());
            parameter1TextField.setText(td.getPParameter1());
            parameter2TextField.setText(td.getPParameter2());
            parameter3TextField.setText(td.getPParameter3());
        }
    }
}
