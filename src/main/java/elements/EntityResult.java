/*
 * Per entity: the services done and the share of its members' time spent serving.
 */
package elements;

import java.util.Vector;

public class EntityResult extends Result {
    private static final String[] COLUMNS = {"서비스 수", "가동률(%)"};

    public EntityResult(Vector<EntityResult> runList)
    {
        super("Entity", COLUMNS, runList);
    }
}
