package de.telvador.data.net.sdk.api.model;

import de.telvador.data.net.sdk.util.YMJsonHelper;

import java.lang.reflect.Array;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Models of one class read from a reply's list: {"rows": [...]} or {"data": [...]}.
 * Items that can't be read are left out.
 */
public class YMList<T extends YMApiModel> extends ArrayList<T> {

    private static final long serialVersionUID = 1L;

    @SuppressWarnings("unchecked")
    public YMList(JSONObject json, Class<? extends T> itemClass) {
        JSONArray items = json.optJSONArray("rows");
        if (items == null) {
            items = json.optJSONArray("data");
        }
        if (items != null) {
            Object[] models = (Object[]) YMJsonHelper.toArray(items,
                    Array.newInstance(itemClass, 0).getClass());
            for (Object model : models) {
                if (model != null) {
                    add((T) model);
                }
            }
        }
    }
}
