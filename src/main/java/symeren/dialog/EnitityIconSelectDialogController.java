/*
 * Dialog for choosing the icon of the entity that the owner edits, from image/0.png to
 * image/3.png.
 */
package symeren.dialog;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.stage.Stage;

public class EnitityIconSelectDialogController implements Initializable {

    private Stage stage;
    private EntityEditDialogController entityEditDialogController;

    @FXML private ListView<Integer> iconListView;

    /* 확인 버튼 클릭 시 */
    @FXML private void iconSelectOk(ActionEvent event)
    {
        // With no selection, OK closes the dialog just as cancel does.
        Integer n = iconListView.getSelectionModel().getSelectedItem();
        if(n != null)
        {
            // Writes the number into the entity being edited, then asks the owner to redraw its
            // icon.
            entityEditDialogController.getEditingEntity().setImageNumber(n);
            entityEditDialogController.updateEntityIcon();
        }
        stage.close();
    }
    /* 취소 버튼 클릭 시 */
    @FXML private void iconSelectCancel(ActionEvent event)
    {
        stage.close();
    }

    @Override
    public void initialize(URL url, ResourceBundle rb)
    {
        // The items are the icon numbers themselves, 0 to 3, which also form the image paths.
        iconListView.getItems().addAll(0, 1, 2, 3);
        /* 아이콘과 번호 표시 */
        iconListView.setCellFactory(v -> new ListCell<Integer>() {
            @Override
            protected void updateItem(Integer n, boolean empty)
            {
                super.updateItem(n, empty);
                // Empty cells clear text and graphic, because cells are reused.
                setText(empty ? null : Integer.toString(n));
                // For example, item 3 loads image/3.png from the classpath.
                setGraphic(empty ? null : new ImageView(new Image("image/" + n + ".png")));
            }
        });
    }

    public void setStage(Stage _stage)
    {
        this.stage = _stage;
    }
    public void setOwnerController(EntityEditDialogController c)
    {
        entityEditDialogController = c;
    }
    public void setSelectedIcon(int n)
    {
        // Selects by value; the int is boxed so it can be compared with the Integer items.
        iconListView.getSelectionModel().select(Integer.valueOf(n));
    }
}
