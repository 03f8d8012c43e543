/*
 * Builds requests under the "user" group for sign-in, sign-up, confirmation, password recovery,
 * phone codes, profile, education, device registration and user lookups. Only social, signin and
 * signup attach a parser, and it wraps the response in a YMList of YMApiUser. Every other method
 * attaches none, get included.
 */
package de.telvador.data.net.sdk.api.methods;

import de.telvador.data.net.sdk.api.YMParameters;
import de.telvador.data.net.sdk.api.YMParser;
import de.telvador.data.net.sdk.api.YMRequest;
import de.telvador.data.net.sdk.api.model.YMApiUser;
import de.telvador.data.net.sdk.api.model.YMList;

import org.json.JSONObject;

public class YMApiUsers extends YMApiBase {
    /**
     * Path "user/signin/social"; it is parsed like plain signin, so both sign-in calls yield a
     * YMList of YMApiUser.
     */
    public YMRequest social(final YMParameters parameters) {
        return prepareRequest("signin/social", parameters, new YMParser() {
            @Override
            public Object createModel(JSONObject jsonObject) {
                return new YMList(jsonObject, YMApiUser.class);
            }
        });
    }

    public YMRequest signin(final YMParameters parameters) {
        return prepareRequest("signin", parameters, new YMParser() {
            @Override
            public Object createModel(JSONObject jsonObject) {
                return new YMList(jsonObject, YMApiUser.class);
            }
        });
    }

    /**
     * Path "user/profile/location/update"; no parser is attached.
     */
    public YMRequest updateLocation(final YMParameters parameters) {
        return prepareRequest("profile/location/update", parameters);
    }

    public YMRequest signup(final YMParameters parameters) {
        return prepareRequest("signup", parameters, new YMParser() {
            @Override
            public Object createModel(JSONObject jsonObject) {
                return new YMList(jsonObject, YMApiUser.class);
            }
        });
    }

    public YMRequest confirmationResend(final YMParameters parameters) {
        return prepareRequest("confirmation/resend", parameters);
    }

    public YMRequest passwordRecovery(final YMParameters parameters) {
        return prepareRequest("password/recovery", parameters);
    }

    /**
     * Path "user/password/recovery/confirm", nested under the "user/password/recovery" path that
     * passwordRecovery uses.
     */
    public YMRequest passwordEecoveryConfirm(final YMParameters parameters) {
        return prepareRequest("password/recovery/confirm", parameters);
    }

    /**
     * Named logout but sends to "user/signout".
     */
    public YMRequest logout(final YMParameters parameters) {
        return prepareRequest("signout", parameters);
    }

    public YMRequest confirm(final YMParameters parameters) {
        return prepareRequest("confirm", parameters);
    }

    /**
     * Phone codes use the "phone/test" sub-path: sending gives "user/phone/test" and confirming
     * gives "user/phone/test/confirm".
     */
    public YMRequest sendPhoneCode(final YMParameters parameters) {
        return prepareRequest("phone/test", parameters);
    }

    public YMRequest confirmPhoneCode(final YMParameters parameters) {
        return prepareRequest("phone/test/confirm", parameters);
    }

    /**
     * Unlike signin, this lookup attaches no parser, so its request carries no YMApiUser model.
     */
    public YMRequest get(final YMParameters parameters) {
        return prepareRequest("get", parameters);
    }

    public YMRequest registerDevice(final YMParameters parameters) {
        return prepareRequest("registration/device", parameters);
    }

    public YMRequest sendPremium(final YMParameters parameters) {
        return prepareRequest("premium", parameters);
    }

    public YMRequest profileUpdate(final YMParameters parameters) {
        return prepareRequest("profile/update", parameters);
    }

    public YMRequest sendEmail(final YMParameters parameters) {
        return prepareRequest("sendemail", parameters);
    }

    /**
     * Education changes share the "user/education/" prefix, with add, edit and remove as suffixes.
     */
    public YMRequest addEducations(final YMParameters parameters) {
        return prepareRequest("education/add", parameters);
    }

    public YMRequest editEducations(final YMParameters parameters) {
        return prepareRequest("education/edit", parameters);
    }

    public YMRequest removeEducations(final YMParameters parameters) {
        return prepareRequest("education/remove", parameters);
    }

    public YMRequest getCalendar(final YMParameters parameters) {
        return prepareRequest("calendar", parameters);
    }

    /**
     * Produces "user/user/find", because the group prefix "user" is joined in front of the method
     * path "user/find".
     */
    public YMRequest getUsersByCoord(final YMParameters parameters) {
        return prepareRequest("user/find", parameters);
    }

    @Override
    protected String getMethodsGroup() {
        return "user";
    }
}
