/*
 * Modal dialog that asks the user for an integer travel time for a link. The constructor builds
 * the label, text field and two buttons, then blocks in showAndWait until a button or the window's
 * close control ends it. The button handlers record whether the user confirmed and what value was
 * typed. askLinkLength wraps this, returning the typed number on confirm and the caller's value on
 * cancel or close.
 */
package symeren.dialog;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.text.Font;
import javafx.scene.text.TextAlignment;
import javafx.stage.Modality;
import javafx.stage.Stage;

public class LinkLengthDialog {
	/**
	 * True only when the confirm button was pressed; it stays false when the window is closed by
	 * its frame, so the caller's value is kept.
	 */
	public boolean flag;
	/**
	 * Value typed by the user, set only by the confirm handler.
	 */
	public int length;
	/**
	 * Caller's value, returned when the user does not confirm.
	 */
	public int _length;

	public LinkLengthDialog(int length) {
		this._length = length;
        final Stage stage = new Stage();
        final Group root = new Group();
        Scene scene = new Scene(root, 350, 90);
        
        Button yesButton = new Button();
        Button noButton = new Button();
        Label lb = new Label();
        lb.setText("이동 시간");
        lb.setFont(new Font(15));
        lb.setPrefHeight(20);
        lb.setLayoutX(90);
        lb.setLayoutY(15);
        lb.setTextAlignment(TextAlignment.CENTER);
        lb.setAlignment(Pos.CENTER);
        root.getChildren().add(lb);
        TextField txt = new TextField();
        // The field starts at "0", not at the value the caller passed in.
        txt.setText("0");
        txt.setPrefHeight(20);
        txt.setLayoutX(190);
        txt.setLayoutY(15);
        root.getChildren().add(txt);

        
        yesButton.setText("확인");
        yesButton.setFont(new Font(15));
        yesButton.setPrefHeight(20);
        yesButton.setPrefWidth(70);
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
        stage.setTitle("링크 수정");
        stage.initModality(Modality.APPLICATION_MODAL);
        stage.setResizable(false);

        yesButton.setOnAction(new EventHandler<ActionEvent>() {
        	@Override
			public void handle(ActionEvent event) {
        		// The typed text is parsed and stored before closing, so it is ready once
        		// showAndWait returns; flag is set only when it parses.
        		LinkLengthDialog.this.length = Integer.parseInt(txt.getText());
        		flag = true;
        		stage.close();
        	}
		});
        
        noButton.setOnAction(new EventHandler<ActionEvent>() {
        	@Override
			public void handle(ActionEvent event) {
        		flag = false;
				stage.close();
        	}
		});
        
        // Blocks the constructor until the stage closes, so flag and length are final when
        // construction returns; JavaFX requires this call on the application thread.
        stage.showAndWait();
	}
	
	public static int askLinkLength(int length) {
		LinkLengthDialog linkLengthDialog = new LinkLengthDialog(length);
		// For askLinkLength(5), typing 12 and confirming returns 12, while cancelling or closing
		// the window returns 5.
		if (linkLengthDialog.flag) {
			return linkLengthDialog.length;
		} else {
			return linkLengthDialog._length;
		}
	}
}
