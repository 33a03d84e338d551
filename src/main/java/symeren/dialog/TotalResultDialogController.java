/*
 * Shows the results of the repeated simulations, averaged over their runs.
 */
package symeren.dialog;

import elements.EntityResult;
import elements.PatientResult;
import elements.ProcessResult;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TextArea;
import javafx.stage.Stage;

/**
 * Keeps the three averaged result objects given by the owner and shows their text forms one after
 * another in a single text area. The close button only closes the stage. setResultData must come
 * before init, because init reads the stored results once and nothing updates the area later.
 * Without it, string concatenation would print "null" for each part.
 */
public class TotalResultDialogController implements Initializable {

    private Stage stage;
    private ExperimentDialogController experimentDialogController;
    private PatientResult patientResult;
    private EntityResult entityResult;
    private ProcessResult processResult;

    @FXML private TextArea resultTextArea;

    /* 닫기 버튼 클릭 시 */
    @FXML private void totalResultClose(ActionEvent event)
    {
        stage.close();
    }

    @Override
    public void initialize(URL url, ResourceBundle rb)
    {
    }

    public void init()
    {
        // The results are joined with CRLF so each part starts on its own line in the area.
        resultTextArea.setText(patientResult + "\r\n" + entityResult + "\r\n" + processResult);
    }
    public void setStage(Stage _stage)
    {
        this.stage = _stage;
    }
    public void setOwnerController(ExperimentDialogController c)
    {
        experimentDialogController = c;
    }
    public void setResultData(PatientResult patientResult, EntityResult entityResult, ProcessResult processResult)
    {
        this.patientResult = patientResult;
        this.entityResult = entityResult;
        this.processResult = processResult;
    }
}
