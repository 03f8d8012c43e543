/*
 * Builds requests under the "task" group for creating, editing, searching, reporting, status
 * changes and candidate handling. create, update and get attach a parser that builds one YMApiTask
 * from the response. find and my wrap the response in a YMList of YMApiTask. All other methods
 * attach no parser.
 */
package de.telvador.data.net.sdk.api.methods;

import de.telvador.data.net.sdk.api.YMParameters;
import de.telvador.data.net.sdk.api.YMParser;
import de.telvador.data.net.sdk.api.YMRequest;
import de.telvador.data.net.sdk.api.model.YMApiTask;
import de.telvador.data.net.sdk.api.model.YMList;

import org.json.JSONObject;

public class YMApiTasks extends YMApiBase {

    /**
     * The whole response object is handed to YMApiTask, so the result is one task rather than a
     * list.
     */
    public YMRequest create(final YMParameters parameters) {
        return prepareRequest("create", parameters, new YMParser() {
            @Override
            public Object createModel(JSONObject jsonObject) {
                return new YMApiTask(jsonObject);
            }
        });
    }

    public YMRequest update(final YMParameters parameters) {
        return prepareRequest("update", parameters, new YMParser() {
            @Override
            public Object createModel(JSONObject jsonObject) {
                return new YMApiTask(jsonObject);
            }
        });
    }

    public YMRequest find(final YMParameters parameters) {
        return prepareRequest("find", parameters, new YMParser() {
            @Override
            public Object createModel(JSONObject jsonObject) {
                return new YMList(jsonObject, YMApiTask.class);
            }
        });
    }

    /**
     * Path "task/my"; the response is parsed into a list in the same way as find.
     */
    public YMRequest my(final YMParameters parameters) {
        return prepareRequest("my", parameters, new YMParser() {
            @Override
            public Object createModel(JSONObject jsonObject) {
                return new YMList(jsonObject, YMApiTask.class);
            }
        });
    }

    public YMRequest report(final YMParameters parameters) {
        return prepareRequest("report", parameters);
    }

    public YMRequest sendTaskStart(final YMParameters parameters) {
        return prepareRequest("start", parameters);
    }

    public YMRequest get(final YMParameters parameters) {
        return prepareRequest("get", parameters, new YMParser() {
            @Override
            public Object createModel(JSONObject jsonObject) {
                return new YMApiTask(jsonObject);
            }
        });
    }

    /**
     * Sends to "task/remove", the same path that remove builds; neither attaches a parser.
     */
    public YMRequest delete(final YMParameters parameters) {
        return prepareRequest("remove", parameters);
    }

    /**
     * Candidate calls use "task/candidate/..." paths, for example "task/candidate/suggest", while
     * the candidates listing uses "task/candidates".
     */
    public YMRequest suggest(YMParameters parameters) {
        return prepareRequest("candidate/suggest", parameters);
    }

    public YMRequest reject(YMParameters parameters) {
        return prepareRequest("candidate/reject", parameters);
    }

    public YMRequest approve(YMParameters parameters) {
        return prepareRequest("candidate/approve", parameters);
    }

    public YMRequest candidates(YMParameters parameters) {
        return prepareRequest("candidates", parameters);
    }

    public YMRequest remove(YMParameters parameters) {
        return prepareRequest("remove", parameters);
    }

    /**
     * Takes no input and passes null parameters; the path is "task/my/responded".
     */
    public YMRequest myResponded() {
        return prepareRequest("my/responded", null);
    }

    /**
     * Path "task/status/set"; the new status travels only in the parameters.
     */
    public YMRequest setStatus(YMParameters parameters) {
        return prepareRequest("status/set", parameters);
    }

    @Override
    protected String getMethodsGroup() {
        return "task";
    }
}
