/*
 * Starts the program and shows the main window.
 */
package symeren;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

public class Main extends Application {

    @Override
    public void start(Stage stage) throws Exception
    {
        FXMLLoader fxmlLoader = new FXMLLoader();
        // Loads MainFrame.fxml next to this class and hands the stage to its controller, so
        // dialogs opened later can use it as their owner.
        Parent root = fxmlLoader.load(getClass().getResource("MainFrame.fxml").openStream());
        ((MainFrameController) fxmlLoader.getController()).setStage(stage);
        stage.setScene(new Scene(root));
        // The title is set before show, so the window appears with it.
        stage.setTitle("환자 흐름 시뮬레이션");
        stage.show();
    }

    public static void main(String[] args)
    {
        launch(args);
    }
}
