package elements;

import java.util.Vector;

public class PatientResult extends Result {
    private static final String[] COLUMNS = {"환자 수", "평균 대기 시간(분)", "평균 소요 시간(분)"};

    public PatientResult(Vector<PatientResult> runList)
    {
        super("Patient", COLUMNS, runList);
    }
}
