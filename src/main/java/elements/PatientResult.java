/*
 * For the non-reserved and the reserved patients: their number, mean waiting time and mean time
 * from arrival to finish.
 */
package elements;

import java.util.Vector;

public class PatientResult extends Result {
    private static final String[] ROWS = {"비예약", "예약"};
    private static final String[] COLUMNS = {"환자 수", "평균 대기 시간(분)", "평균 소요 시간(분)"};

    public PatientResult(Vector<PatientResult> runList)
    {
        super("Patient", COLUMNS, runList);
        /* 두 행은 항상 있음, 한 번의 실행은 setRow로 채움 */
        if(runList.isEmpty())
            for(String name : ROWS)
                addRow(name, 0, 0, 0);
    }
}
