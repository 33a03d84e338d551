/*
 * Asks a yes/no question in a modal window, with the text chosen by an integer code, and reports
 * the answer through the public flag. askYN builds the dialog, which blocks until the window
 * closes, and then returns the flag.
 */
package common;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.text.Font;
import javafx.scene.text.TextAlignment;
import javafx.stage.Modality;
import javafx.stage.Stage;

public class YNDialog {
    
    /**
     * Holds the answer. It becomes true only after the confirm button and false after cancel. It
     * also stays false if the window is closed another way, because neither handler then runs.
     */
    public boolean flag;
    /**
     * Creates an instance without showing any window, so flag keeps its default false.
     */
    public YNDialog(){}
    
    public YNDialog(int i)
    {
        final Stage stage = new Stage();

        Group root = new Group();
        Scene scene = new Scene(root,350,90);

        final Button yesButton = new Button();
        final Button noButton = new Button();

        Label lb = new Label();

        // Codes 1 to 4 pick fixed questions. Codes outside 0 to 5 show a placeholder text.
        if(i == 0)
            lb.setText("test");
        else if(i == 1)
            lb.setText("모든 내용을 삭제하고 다시 시작하시겠습니까?");
        else if(i == 2)
            lb.setText("삭제하시겠습니까?");
        else if(i == 3)
            lb.setText("모두 삭제하시겠습니까?");
        else if(i == 4)
            lb.setText("모든 내용을 삭제하고 파일을 불러오시겠습니까?");
        else if(i == 5)
            lb.setText("");
        else
            lb.setText("???");

        lb.setFont(new Font(15));
        lb.setPrefHeight(20);
        lb.setPrefWidth(350);
        lb.setLayoutX(0);
        lb.setLayoutY(15);
        lb.setTextAlignment(TextAlignment.CENTER);
        lb.setAlignment(Pos.CENTER);

        root.getChildren().add(lb);

        yesButton.setText("확인");
        yesButton.setFont(new Font(15));
        yesButton.setPrefHeight(20);
        yesButton.setPrefWidth(70);
        // The two 70-pixel buttons sit at 90 and 190, so the pair spans 90 to 260, centered on 175
        // in the 350-pixel scene.
        yesButton.setLayoutX(90);
        yesButton.setLayoutY(50);
        yesButton.setFocusTraversable(false);

        root.getChildren().add(yesButton);

        noButton.setText("취소");
        noButton.setFont(new Font(15));
        noButton.setPrefHeight(20);
        noButton.setPrefWidth(70);
        noButton.setLayoutX(190);
        noButton.setLayoutY(50);
        noButton.setFocusTraversable(false);

        root.getChildren().add(noButton);

        stage.setScene(scene);
        stage.centerOnScreen();
        stage.setTitle("경고");
        stage.initModality(Modality.APPLICATION_MODAL);
        stage.setResizable(false);

        yesButton.setOnAction(new EventHandler<ActionEvent>()
        { public void handle(ActionEvent event)
          {
              flag = true;
              stage.close();
          }
        });
        noButton.setOnAction(new EventHandler<ActionEvent>()
        { public void handle(ActionEvent event)
          {
              flag = false;
              stage.close();
          }
        });
        
        // showAndWait blocks until a button or the window closes the stage. That is why the
        // handlers are attached before this call, and why flag is settled once the constructor
        // returns.
        stage.showAndWait();
    }
    
    /**
     * Meant to be used as if(YNDialog.askYN(code)). The call does not return until the user has
     * answered or closed the window.
     */
    public static boolean askYN(int i)
    {
        return new YNDialog(i).flag;
    }
}
