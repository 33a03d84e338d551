/*
 * Drives the dialog for adding or editing one entity: its name, member count, process type, icon,
 * per-member efficiency values and list of time distributions. setSelectedEntity decides the mode.
 * A negative index means a new entity; otherwise a copy of the entity at that index of the shared
 * entity list becomes tempEntity and fills the form. Child dialogs for efficiency, icon and time
 * distributions open without blocking and get this controller as their owner. The public methods
 * getEditingEntity, setEfficiency, updateEntityIcon and updateTimeDistributionTable act on
 * tempEntity and refresh the form. On confirm, the inputs are validated and written into
 * tempEntity, which is then added to the list or replaces its entry before the owner's tables are
 * refreshed.
 */
package symeren.dialog;

import common.CommonMethod;
import common.Const;
import common.ErrorMessage;
import common.TimeDistribution;
import common.YNDialog;

import elements.Entity;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.Vector;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.geometry.Point2D;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.util.Callback;

import simulation.SimulationFactory;

public class EntityEditDialogController implements Initializable{

    /* Fields */
    private Stage stage; // 이 다이얼로그를 띄운 Stage
    /**
     * Singleton holding the shared entity and process lists that this dialog reads and writes.
     */
    private SimulationFactory simulationFactory = SimulationFactory.getInstance(); // 데이터
    /**
     * Set through setOwnerController. After a confirmed edit its entity table is refreshed, and
     * for an existing entity its main frame as well.
     */
    private InfoEditDialogController infoEditDialogController; // 이 다이얼로그를 띄운 다이얼로그
    /**
     * Index into the shared entity list, or a negative value when adding a new entity. It also
     * identifies the entity in each process's entity list when deleting a time distribution.
     */
    private int selectedEntity; // 편집중인 Entity
    /**
     * Starts as a fresh Entity for the add case. setSelectedEntity replaces it with a copy of the
     * list's element when given a non-negative index.
     */
    private Entity tempEntity = new Entity(); // 편집중인 Entity
    private Vector<Integer> timeDistIndexList = new Vector<>(); // 남은 시간분포의 편집 전 번호
    
    /* 다이얼로그 Fx 변수 */
    @FXML private TextField entityNameTextField;
    @FXML private TextField entityNumberTextField;
    /**
     * Index 0 maps to FIFO and any other selection to SELECTION, both when loading and when
     * confirming.
     */
    @FXML private ChoiceBox processTypeChoiceBox;
    @FXML private ImageView entityIconImageView;
    @FXML private Button entityEditOkButton;
    @FXML private Button entityEditCancelButton;
    @FXML private Button timeDistCreateButton;
    @FXML private Button timeDistEditButton;
    @FXML private Button timeDistDeleteButton;
    @FXML private Button efficiencyEditButton;
    @FXML private Button entityIconSelectButton;

    /* 시간분포 테이블 */
    @FXML private TableView timeDistributionTable;
    @FXML private TableColumn timeDistributionNameColumn;
    @FXML private TableColumn timeDistributionTypeColumn;
    @FXML private TableColumn timeDistributionParameter1Column;
    @FXML private TableColumn timeDistributionParameter2Column;
    @FXML private TableColumn timeDistributionParameter3Column;
    
    /* 확인 버튼 클릭 시 */
    @FXML private void entityEditOk(ActionEvent event)
    {
        // Any exception in this block ends in the same invalid-entity message, code 2. That
        // includes a non-numeric count rejected by parseInt.
        try
        {
            /*  입력된 값의 유효성을 검사/확인 */
            if(!CommonMethod.isBlankInString(entityNameTextField.getText()) &&
               Integer.parseInt(entityNumberTextField.getText()) > 0 &&
               !tempEntity.getTimeDistributionList().isEmpty()) // 유효할 시
            {
                // flag turns false when shrinking the count would drop members that already have a
                // position.
                boolean flag = true;
                int n = Integer.parseInt(entityNumberTextField.getText());
                if(selectedEntity >= 0) // 엔티티를 추가하는 상황이 아닐 때
                {
                    // Only a reduction matters. For example, going from 5 members to 3 checks the
                    // positions at indices 3 and 4. Any coordinate above -1 there means that
                    // member is placed, so the edit is refused with code 15.
                    if(n < simulationFactory.getEntityList().elementAt(selectedEntity).getNum())
                    {
                        for(int i=n;i<simulationFactory.getEntityList().elementAt(selectedEntity).getNum();i++)
                        {
                            if(simulationFactory.getEntityList().elementAt(selectedEntity).getPositionList().elementAt(i).getX() > -1 ||
                               simulationFactory.getEntityList().elementAt(selectedEntity).getPositionList().elementAt(i).getY() > -1)
                                flag = false;
                        }
                    }
                }
                if(flag) // 문제가 없을 시
                {
                    /* 다이얼로그에서 입력된 설정값을 임시객체로 복제 */
                    tempEntity.setEntityName(entityNameTextField.getText());
                    tempEntity.setEntityNumber(n);
                    if(processTypeChoiceBox.getSelectionModel().getSelectedIndex() == 0)
                        tempEntity.setEntityProcessType(Const.PROCESS_TYPE.FIFO);
                    else
                        tempEntity.setEntityProcessType(Const.PROCESS_TYPE.SELECTION);
                    
                    // Keeps one efficiency value per member. With m = 5 and n = 3, remove(n) runs
                    // twice, each time dropping the element now at index 3 as the tail shifts
                    // down. With m = 2 and n = 4, two entries of 100.0 are appended.
                    int m = tempEntity.getEfficiencyList().size();
                    if(n < m)
                        for(int i=0;i<m-n;i++)
                            tempEntity.getEfficiencyList().remove(n);
                    else if(n > m)
                        for(int i=0;i<n-m;i++)
                            tempEntity.getEfficiencyList().add(100.0);
                    
                    // The list is changed before the tables are refreshed, so the refresh sees the
                    // new entry. The owner's entity table is always refreshed, the main frame only
                    // when an existing entity was replaced.
                    if(selectedEntity < 0) // 다이얼로그 대상이 없을 시
                    {
                        simulationFactory.getEntityList().add(tempEntity);
                        infoEditDialogController.updateEntityTable();
                        stage.close();
                    }
                    else // 다이얼로그 대상이 있을 시
                    {
                        /* Process가 쓰는 시간분포 번호를 삭제 후의 번호로 바꿈 */
                        for(elements.Process p : simulationFactory.getProcessList())
                            for(int j=0;j<p.getEntityList().size();j++)
                                if(selectedEntity == p.getEntityList().elementAt(j))
                                    p.getEntityTimeDistributionList().set(j, timeDistIndexList.indexOf(p.getEntityTimeDistributionList().elementAt(j)));
                        simulationFactory.getEntityList().set(selectedEntity, tempEntity);
                        infoEditDialogController.updateEntityTable();
                        infoEditDialogController.getMainFrameController().updateEntity();
                        stage.close();
                    }
                }
                else
                    new ErrorMessage(15);
            }
            else // 유효하지 않은 데이터가 있을 시
                new ErrorMessage(2);
        }
        catch(Exception e)
        { new ErrorMessage(2); }
    }
    /* 취소 버튼 클릭시 */
    @FXML private void entityEditCancel(ActionEvent event)
    {
        stage.close();
    }
    /* 엔티티 숙련도 설정 버튼 클릭 시 */
    @FXML private void efficiencyEdit(ActionEvent event)
    {
        // The outer catch turns a non-numeric count into code 20, the same message as a count of
        // zero or less. Failures to load the FXML are caught by the inner block and only printed.
        try
        {
            int n = Integer.parseInt(entityNumberTextField.getText());
            if(n>0)
            {
                /* Entity의 숙련도 편집 다이얼로그를 띄움 */
                FXMLLoader fxmlLoader = new FXMLLoader();
                Stage newStage = new Stage();
                try
                {
                    Parent root = fxmlLoader.load(this.getClass().getResource("EfficiencyEditDialog.fxml").openStream());
                    EfficiencyEditDialogController efficiencyEditDialogController = fxmlLoader.getController();
                    efficiencyEditDialogController.setStage(newStage);
                    
                    Scene scene = new Scene(root);
                    newStage.setScene(scene);
                    newStage.centerOnScreen();

                    newStage.setTitle("숙련도 설정");
                    efficiencyEditDialogController.setOwnerController(this);

                    // A new entity gets a fresh list of n values, the ones already set and 100.0, the
                    // same default the OK handler uses, for the rest. An existing entity passes
                    // tempEntity's current list, whose size may still differ from n until the OK
                    // handler resizes it.
                    if(selectedEntity < 0)
                    {
                        Vector<Double> efficiencyList = new Vector<>();
                        for(int i=0;i<n;i++)
                            efficiencyList.add(i < tempEntity.getEfficiencyList().size() ? tempEntity.getEfficiencyList().elementAt(i) : 100.0);
                        efficiencyEditDialogController.setEfficiencyData(efficiencyList);
                    }
                    else
                        efficiencyEditDialogController.setEfficiencyData(tempEntity.getEfficiencyList());
                    
                    newStage.initOwner(stage);
                    newStage.initModality(Modality.APPLICATION_MODAL);
                    newStage.setResizable(false);
                    // show() returns at once, so this method ends while the efficiency dialog is
                    // still open. setEfficiency is the method that stores a list into tempEntity.
                    newStage.show();
                }
                catch(IOException ex)
                {
                    System.out.println("Error");
                }
            }
            else
            { new ErrorMessage(20); }
        }
        catch(Exception e)
        { new ErrorMessage(20); }
    }
    /* Entity 아이콘 선택 버튼 클릭 시 */
    @FXML private void entityIconSelect(ActionEvent event)
    {
        /* Entity 아이콘 선택 다이얼로그를 띄움 */
        FXMLLoader fxmlLoader = new FXMLLoader();
            Stage newStage = new Stage();
            try
            {
                Parent root = fxmlLoader.load(this.getClass().getResource("EnitityIconSelectDialog.fxml").openStream());
                EnitityIconSelectDialogController enitityIconSelectDialogController = fxmlLoader.getController();
                enitityIconSelectDialogController.setStage(newStage);
                
                Scene scene = new Scene(root);
                newStage.setScene(scene);
                newStage.centerOnScreen();

                newStage.setTitle("Entity 아이콘 선택");
                enitityIconSelectDialogController.setOwnerController(this);
                // Hands the icon chooser tempEntity's current image number. updateEntityIcon turns
                // that number back into an image path.
                enitityIconSelectDialogController.setSelectedIcon(tempEntity.getImageNumber());
                
                newStage.initOwner(stage);
                newStage.initModality(Modality.APPLICATION_MODAL);
                newStage.setResizable(false);
                newStage.show();
            }
            catch(IOException ex)
            {
                System.out.println("Error");
            }
    }
    /* 시간분포 추가 버튼 클릭 시 */
    @FXML private void timeDistCreate(ActionEvent event)
    {
        FXMLLoader fxmlLoader = new FXMLLoader();
            Stage newStage = new Stage();
            try
            {
                Parent root = fxmlLoader.load(this.getClass().getResource("TimeDistributionEditDialog.fxml").openStream());
                TimeDistributionEditDialogController timeDistributionEditDialogController = fxmlLoader.getController();
                timeDistributionEditDialogController.setStage(newStage);
                
                Scene scene = new Scene(root);
                newStage.setScene(scene);
                newStage.centerOnScreen();

                newStage.setTitle("시간 분포 추가");
                // Passes -1 rather than a table row, because there is no existing distribution to
                // edit.
                timeDistributionEditDialogController.setSelectedTimeDistribution(-1);
                timeDistributionEditDialogController.setOwnerController(this);
                newStage.initOwner(stage);
                newStage.initModality(Modality.APPLICATION_MODAL);
                newStage.setResizable(false);
                newStage.show();
            }
            catch(IOException ex)
            {
                System.out.println("Error");
            }
    }
    /* 시간분포 수정 버튼 클릭 시 */
    @FXML private void timeDistEdit(ActionEvent event)
    {
        // indexOf returns -1 when no row is selected, which leads to code 5 instead of opening
        // the editor.
        int row = tempEntity.getTimeDistributionList().indexOf(timeDistributionTable.getSelectionModel().getSelectedItem());
        if(row >= 0)
        {
            FXMLLoader fxmlLoader = new FXMLLoader();
            Stage newStage = new Stage();
            try
            {
                Parent root = fxmlLoader.load(this.getClass().getResource("TimeDistributionEditDialog.fxml").openStream());
                TimeDistributionEditDialogController timeDistributionEditDialogController = fxmlLoader.getController();
                timeDistributionEditDialogController.setStage(newStage);
                
                Scene scene = new Scene(root);
                newStage.setScene(scene);
                newStage.centerOnScreen();

                newStage.setTitle("시간 분포 수정");
                timeDistributionEditDialogController.setOwnerController(this);
                // The selected row's position in tempEntity's list serves as the distribution
                // index, which still holds when the table is sorted.
                timeDistributionEditDialogController.setSelectedTimeDistribution(row);
                newStage.initOwner(stage);
                newStage.initModality(Modality.APPLICATION_MODAL);
                newStage.setResizable(false);
                newStage.show();
            }
            catch(IOException ex)
            {
                System.out.println("Error");
            }
        }
        else
        {
            new ErrorMessage(5);
        }
    }
    /* 시간분포 삭제 버튼 클릭 시 */
    @FXML private void timeDistDelete(ActionEvent event)
    {
        int row = tempEntity.getTimeDistributionList().indexOf(timeDistributionTable.getSelectionModel().getSelectedItem());
        if(row < 0)
        {
            /* 선택한 것이 없음 */
            new ErrorMessage(5);
        }
        else
        {
            /* 시간 분포 삭제 */
            // askYN blocks, so nothing below runs until the user confirms. Cancelling or closing
            // the window leaves the list unchanged.
            if(YNDialog.askYN(2))
            {
                boolean flag = true;
                int n = simulationFactory.getProcessList().size();
                int index = row < timeDistIndexList.size() ? timeDistIndexList.elementAt(row) : -1; // 편집 전 번호
                // Each process keeps parallel lists, where entry j of its entity list pairs with
                // entry j of its time-distribution list. For example, entity list [0, 2] with
                // distributions [1, 0] means entity 2 uses its distribution 0, so deleting the
                // row that was 0 before this edit while editing entity 2 is refused with code 17.
                for(int i=0;i<n;i++)
                {
                    elements.Process p = simulationFactory.getProcessList().elementAt(i);
                    for(int j=0;j<p.getEntityList().size();j++)
                    {
                        if(selectedEntity == p.getEntityList().elementAt(j) && 
                           index == p.getEntityTimeDistributionList().elementAt(j))
                        {
                            flag = false;
                        }
                    }
                }
                if(flag)
                {
                    // The deletion changes tempEntity's list, so the table is rebuilt right after
                    // to show the change. The processes' indices follow on confirm.
                    tempEntity.delTimeDistribution(row);
                    if(row < timeDistIndexList.size())
                        timeDistIndexList.remove(row);
                    updateTimeDistributionTable();
                }
                else
                {
                    new ErrorMessage(17);
                    //오류
                }
            }
        }
    }

    /* 이벤트 초기화 */
    @Override
    public void initialize(URL url, ResourceBundle rb) 
    {
        // Runs during FXML loading, before setSelectedEntity. Each column reads a named property
        // from the TimeDistribution rows through PropertyValueFactory, which looks for a property
        // or getter matching that name.
        timeDistributionNameColumn.setCellValueFactory(new PropertyValueFactory<TimeDistribution, String>("pTimeDistName"));
        timeDistributionTypeColumn.setCellValueFactory(new PropertyValueFactory<TimeDistribution, String>("pTimeDistType"));
        timeDistributionParameter1Column.setCellValueFactory(new PropertyValueFactory<TimeDistribution, String>("pParameter1"));
        timeDistributionParameter2Column.setCellValueFactory(new PropertyValueFactory<TimeDistribution, String>("pParameter2"));
        timeDistributionParameter3Column.setCellValueFactory(new PropertyValueFactory<TimeDistribution, String>("pParameter3"));
        
        // tempEntity is still the fresh default Entity at this point, so the table shows its list
        // until setSelectedEntity loads the real one.
        updateTimeDistributionTable();
    }

    /* Setter 함수 */
    public void setStage(Stage _stage)
    {
        // This stage is closed on OK or cancel and is the owner of every child dialog.
        this.stage = _stage;
    }
    public void setSelectedEntity(int row)
    {
        // Must be called after loading and before the user acts, since it chooses add or edit mode
        // and fills every field.
        this.selectedEntity = row;
        
        /* 대상 Entity의 정보로 다이얼로그를 채움 */
        if(selectedEntity < 0)
        {
            // A new entity starts with FIFO selected and a default icon, while the name and count
            // fields stay as loaded.
            processTypeChoiceBox.getSelectionModel().select(0);
            entityIconImageView.setImage(new Image("image/-1.png"));
        }
        else
        {
            // tempEntity is a copy of the shared list's entity at this index, so a cancel changes
            // nothing. The OK handler writes the form into it and then puts it at the same index
            // with set.
            tempEntity = new Entity(simulationFactory.getEntityList().elementAt(selectedEntity));
            for(int i=0;i<tempEntity.getTimeDistributionList().size();i++)
                timeDistIndexList.add(i);
            /* 대상 Entity의 정보로 다이얼로그를 채움 */
            entityNameTextField.setText(tempEntity.getName());
            entityNumberTextField.setText(Integer.toString(tempEntity.getNum()));
            if(tempEntity.getProcessType() == Const.PROCESS_TYPE.FIFO)
                processTypeChoiceBox.getSelectionModel().select(0);
            else
                processTypeChoiceBox.getSelectionModel().select(1);

            // Icons are looked up by number as image/<number>.png, the same path rule
            // updateEntityIcon uses.
            String src = "image/" + tempEntity.getImageNumber() + ".png";
            entityIconImageView.setImage(new Image(src));
        }
        updateTimeDistributionTable();
    }
    public void setOwnerController(InfoEditDialogController c)
    {
        infoEditDialogController = c;
    }
    /**
     * Returns the entity being edited, which in add mode is not yet in the shared list.
     */
    public Entity getEditingEntity()
    {
        return tempEntity;
    }
    /* 시간분포 테이블 업데이트(다시 불러옴) */
    public void updateTimeDistributionTable()
    {
        // Copies the current list into a new observable list. Later changes to tempEntity's list
        // therefore do not show until this method runs again.
        ObservableList<TimeDistribution> data = FXCollections.observableArrayList(tempEntity.getTimeDistributionList());
        timeDistributionTable.setItems(data);
    }
    /* Entity의 아이콘을 업데이트함 */
    public void updateEntityIcon()
    {
        String src = "image/" + tempEntity.getImageNumber() + ".png";
        entityIconImageView.setImage(new Image(src));
    }
    public void setEfficiency(Vector<Double> data)
    {
        // Replaces tempEntity's efficiency list. The OK handler still resizes it to match the
        // member count.
        this.tempEntity.setEfficiency(data);
    }
}
