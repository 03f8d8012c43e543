/*
 * Builds requests under the "feedback" group for reviews and skill ratings; every method uses the
 * overload without a parser, so none of these requests carries a model class or YMParser.
 */
package de.telvador.data.net.sdk.api.methods;

import de.telvador.data.net.sdk.api.YMParameters;
import de.telvador.data.net.sdk.api.YMRequest;

public class YMApiFeedbacks extends YMApiBase {

    /**
     * Path "feedback/set"; the parameters go into the request unchanged.
     */
    public YMRequest addReview(final YMParameters parameters) {
        return prepareRequest("set", parameters);
    }

    public YMRequest getSkillLists(final YMParameters parameters) {
        return prepareRequest("skill/list", parameters);
    }

    public YMRequest findSkillLists(final YMParameters parameters) {
        return prepareRequest("skill/find", parameters);
    }

    /**
     * Path "feedback/skill/set", the write call beside the "skill/list" and "skill/find" reads.
     */
    public YMRequest reviewRatingSkills(final YMParameters parameters) {
        return prepareRequest("skill/set", parameters);
    }

    public YMRequest getReviews(final YMParameters parameters) {
        return prepareRequest("user/list", parameters);
    }

    public YMRequest remove(final YMParameters parameters) {
        return prepareRequest("remove", parameters);
    }

    @Override
    protected String getMethodsGroup() {
        return "feedback";
    }
}
