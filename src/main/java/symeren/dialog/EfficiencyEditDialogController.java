/*
 * Dialog for the efficiency (%) of each member of the entity that the owner edits. It works on a
 * copy of the given list, so cancelling changes nothing.
 */
package symeren.dialog;

import common.ErrorMessage;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.Vector;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ListView;
import javafx.scene.control.cell.TextFieldListCell;
import javafx.stage.Stage;

public class EfficiencyEditDialogController implements Initializable {

    private Stage stage;
    private EntityEditDialogController entityEditDialogController;

    @FXML private ListView<String> efficiencyListView;

    /* 확인 버튼 클릭 시 */
    @FXML private void efficiencyEditOk(ActionEvent event)
    {
        // Values are parsed into a new Vector, so the owner receives a fresh list only on OK.
        Vector<Double> data = new Vector<>();
        try
        {
            // Any unparsable cell aborts with error 13 and keeps the dialog open.
            for(String s : efficiencyListView.getItems())
                data.add(Double.parseDouble(s));
        }
        catch(Exception e)
        {
            new ErrorMessage(13);
            return;
        }
        // Zero or negative values are refused, because a service time is divided by the member's
        // efficiency.
        if(data.stream().anyMatch(d -> d <= 0))
        {
            new ErrorMessage(13);
            return;
        }
        // Hands the new list to the owner, then closes.
        entityEditDialogController.setEfficiency(data);
        stage.close();
    }
    /* 취소 버튼 클릭 시 */
    @FXML private void efficiencyEditCancel(ActionEvent event)
    {
        stage.close();
    }

    @Override
    public void initialize(URL url, ResourceBundle rb)
    {
        // Cells are edited as plain strings; parsing waits until OK.
        efficiencyListView.setCellFactory(TextFieldListCell.forListView());
    }

    public void setStage(Stage _stage)
    {
        this.stage = _stage;
    }
    public void setOwnerController(EntityEditDialogController c)
    {
        entityEditDialogController = c;
    }
    public void setEfficiencyData(Vector<Double> data)
    {
        // Each value is shown through Double.toString, e.g. 100 as 100.0.
        for(double d : data)
            efficiencyListView.getItems().add(Double.toString(d));
    }
}
