/*
 * Per process: the patients finished and their mean time from arrival to finish.
 */
package elements;

import java.util.Vector;

public class ProcessResult extends Result {
    private static final String[] COLUMNS = {"완료 환자 수", "평균 소요 시간(분)"};

    public ProcessResult(Vector<ProcessResult> runList)
    {
        super("Process", COLUMNS, runList);
    }
}
