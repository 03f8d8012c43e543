package de.telvador.data.net.sdk.api;

import java.util.LinkedHashMap;

/**
 * Parameters of one request, sent in the order they were put.
 */
public class YMParameters extends LinkedHashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    public YMParameters() {
    }

    /**
     * Takes alternating names and values, e.g. from("id", 5, "limit", 20). A trailing name without
     * a value is ignored.
     */
    public static YMParameters from(Object... args) {
        YMParameters parameters = new YMParameters();
        for (int i = 0; i + 1 < args.length; i += 2) {
            parameters.put(String.valueOf(args[i]), args[i + 1]);
        }
        return parameters;
    }
}
