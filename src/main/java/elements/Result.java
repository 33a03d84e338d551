/*
 * Rows of named figures that one run produces, or their averages over several runs. The text
 * form is shown in the result dialog and written to the result files.
 */
package elements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Vector;

public abstract class Result {
    private final String title;
    private final String[] columnList;
    private final Vector<String> nameList = new Vector<>();
    private final Vector<double[]> valueList = new Vector<>();

    /* 각 실행 결과의 평균, 빈 목록이면 행 없음 */
    protected Result(String title, String[] columnList, Vector<? extends Result> runList)
    {
        this.title = title;
        this.columnList = columnList;
        if(runList.isEmpty())
            return;
        Result first = runList.elementAt(0);
        for(int i=0;i<first.nameList.size();i++)
        {
            double[] sum = new double[columnList.length];
            for(Result r : runList)
                for(int j=0;j<sum.length;j++)
                    sum[j] += r.valueList.elementAt(i)[j] / runList.size();
            addRow(first.nameList.elementAt(i), sum);
        }
    }
    public void addRow(String name, double... value)
    {
        nameList.add(name);
        valueList.add(value);
    }
    public void setRow(int row, double... value)
    {
        valueList.set(row, value);
    }
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder("[" + title + "]\r\n이름\t" + String.join("\t", columnList) + "\r\n");
        for(int i=0;i<nameList.size();i++)
        {
            sb.append(nameList.elementAt(i));
            for(double v : valueList.elementAt(i))
                sb.append(String.format("\t%.2f", v));
            sb.append("\r\n");
        }
        return sb.toString();
    }
    /* 파일 경로 + "_<title>_Result.txt" 에 저장 */
    public void experimentSave(File file)
    {
        try(Writer writer = new OutputStreamWriter(new FileOutputStream(file.toString() + "_" + title + "_Result.txt"), "UTF-8")) {
            writer.write(toString());
        } catch (IOException ex) {
            System.out.println("Error");
        }
    }
}
