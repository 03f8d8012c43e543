/*
 * Builds requests under the "category" group. Anonymous YMParser instances wrap each response in a
 * YMList, with YMApiCategory or YMApiSkillCategory as the item class.
 */
package de.telvador.data.net.sdk.api.methods;

import de.telvador.data.net.sdk.api.YMParameters;
import de.telvador.data.net.sdk.api.YMParser;
import de.telvador.data.net.sdk.api.YMRequest;
import de.telvador.data.net.sdk.api.model.YMApiCategory;
import de.telvador.data.net.sdk.api.model.YMApiSkillCategory;
import de.telvador.data.net.sdk.api.model.YMList;

import org.json.JSONObject;

public class YMApiCategories extends YMApiBase {

    /**
     * Produces the path "category/find"; the parser hands the whole response object to YMList,
     * typed by YMApiCategory.
     */
    public YMRequest find(YMParameters parameters) {
        return prepareRequest("find", parameters, new YMParser() {
            @Override
            public Object createModel(JSONObject jsonObject) {
                return new YMList(jsonObject, YMApiCategory.class);
            }
        });
    }

    /**
     * Even a single-category lookup at "category/get" is parsed as a YMList, so callers read the
     * category from the list.
     */
    public YMRequest getCategory(YMParameters parameters) {
        return prepareRequest("get", parameters, new YMParser() {
            @Override
            public Object createModel(JSONObject jsonObject) {
                return new YMList(jsonObject, YMApiCategory.class);
            }
        });
    }

    /**
     * Builds the same "category/find" path as find; only the item class given to YMList differs.
     */
    public YMRequest findSkills(YMParameters parameters) {
        return prepareRequest("find", parameters, new YMParser() {
            @Override
            public Object createModel(JSONObject jsonObject) {
                return new YMList(jsonObject, YMApiSkillCategory.class);
            }
        });
    }

    @Override
    protected String getMethodsGroup() {
        return "category";
    }
}
