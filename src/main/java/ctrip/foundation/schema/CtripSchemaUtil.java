package ctrip.foundation.schema;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the schema handlers the app registers at start, in order of registration.
 */
public class CtripSchemaUtil {

    private static final List<Object> schemaHandlers = new ArrayList<>();

    public static synchronized void addSchemaHandler(Object handler) {
        if (handler != null && !schemaHandlers.contains(handler)) {
            schemaHandlers.add(handler);
        }
    }
}
