/*
 * Enums for how an entity picks waiting patients and for the main window's mode.
 */
package common;

public class Const {
    public enum PROCESS_TYPE { FIFO, SELECTION }
    public enum MODE { IDLE }
}
