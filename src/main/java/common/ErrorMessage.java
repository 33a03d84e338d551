/*
 * Shows a small, fixed-size, modal error window with one confirm button that closes it. An integer
 * code chooses the Korean message it shows. All the work happens in the constructor, so callers
 * just write new ErrorMessage(code) and drop the object.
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

public class ErrorMessage 
{
    /**
     * The private no-argument constructor leaves the code-based constructor as the only way to
     * create an instance.
     */
    private ErrorMessage(){}
    public ErrorMessage(int i)
    {
        final Stage stage = new Stage();
        
        Group root = new Group();
        Scene scene = new Scene(root,400,90);
        
        Button btn = new Button();
        
        Label lb = new Label();
        
        // Codes 0 to 20 each pick one fixed message. Any other value, negative ones included,
        // falls through to the generic Error text.
        if(i == 0)
            lb.setText("test");
        else if(i == 1)
            lb.setText("시간을 정확히 입력해주십시오.");
        else if(i == 2)
            lb.setText("엔티티 정보를 정확히 입력해주십시오.");
        else if(i == 3)
            lb.setText("엔티티를 선택해주십시오.");
        else if(i == 4)
            lb.setText("시간 분포 정보를 정확히 입력해주십시오.");
        else if(i == 5)
            lb.setText("시간 분포를 선택해주십시오.");
        else if(i == 6)
            lb.setText("Process 정보를 정확히 입력해주십시오.");
        else if(i == 7)
            lb.setText("Process를 선택해주십시오.");
        else if(i == 8)
            lb.setText("환자수를 정확히 입력해 주십시오.");
        else if(i == 9)
            lb.setText("Process에서 사용중인 엔티티입니다.");
        else if(i == 10)
            lb.setText("잘못된 save파일입니다.");
        else if(i == 11)
            lb.setText("엔티티 연결이 올바르지 않습니다.");
        else if(i == 12)
            lb.setText("결과를 보기 위해서는 시뮬레이션이 더 진행되어야 합니다.");
        else if(i == 13)
            lb.setText("값을 정확히 입력해 주십시오.");
        else if(i == 14)
            lb.setText("결과를 저장하기 위해서는 시뮬레이션이 더 진행되어야 합니다.");
        else if(i == 15)
            lb.setText("사용중인 엔티티가 있습니다.");
        else if(i == 16)
            lb.setText("잘못된 분포 파일입니다.");
        else if(i == 17)
            lb.setText("사용중인 시간 분포가 있습니다.");
        else if(i == 18)
            lb.setText("사용자 정의 분포가 아닙니다.");
        else if(i == 19)
            lb.setText("사용중인 사용자 정의 분포입니다.");
        else if(i == 20)
            lb.setText("엔티티 수를 정확히 입력해주십시오.");
        else
            lb.setText("Error");
        
        lb.setFont(new Font(15));
        lb.setPrefHeight(20);
        // The label spans the whole 400-pixel scene width and centers its text, so messages of any
        // length stay centered as long as they fit.
        lb.setPrefWidth(400);
        lb.setLayoutX(0);
        lb.setLayoutY(15);
        lb.setTextAlignment(TextAlignment.CENTER);
        lb.setAlignment(Pos.CENTER);
        
        root.getChildren().add(lb);
        
        btn.setText("확인");
        btn.setFont(new Font(15));
        // Because this is the cancel button, it also fires on the Escape key, which closes the
        // window from the keyboard.
        btn.setCancelButton(true);
        btn.setPrefHeight(20);
        btn.setPrefWidth(70);
        // A layout X of 165 plus half of the 70-pixel width gives 200, the middle of the 400-pixel
        // scene.
        btn.setLayoutX(165);
        btn.setLayoutY(50);
        btn.setFocusTraversable(false);
        
        root.getChildren().add(btn);
        
        stage.setScene(scene);
        stage.centerOnScreen();
        stage.setTitle("오류");
        stage.initModality(Modality.APPLICATION_MODAL);
        stage.setResizable(false);
        // show() does not block, so the constructor returns while the window is still open and the
        // caller's code goes on at once. The modality only stops input to the other windows.
        stage.show();
        
        // Attaching the handler after show is fine, because clicks are handled later on the same
        // FX application thread.
        btn.setOnAction(new EventHandler<ActionEvent>()
        { public void handle(ActionEvent event)
          {
              stage.close();
          }
        });
    }
}
