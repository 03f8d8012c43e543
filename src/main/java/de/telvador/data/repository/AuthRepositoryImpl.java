package de.telvador.data.repository;

import de.telvador.data.api.ApiClient;
import de.telvador.data.api.bodies.SignInWithSocialBody;
import de.telvador.data.api.services.Auth;

import io.reactivex.Single;

import org.json.JSONObject;

/**
 * Wraps social sign-in as a lazily created singleton. sendTokenToServer packs the provider
 * credentials into a request body, posts it through the Auth service, and turns the raw response
 * text into a JSONObject.
 */
public class AuthRepositoryImpl {

  private static volatile AuthRepositoryImpl instance = null;

  private AuthRepositoryImpl() {
  }

  /**
   * Double-checked locking on the volatile field creates one instance even when several threads
   * race. The lock object is DataRepositoryImpl.class, the same lock used by the other
   * repositories' getInstance methods.
   */
  public static AuthRepositoryImpl getInstance() {
    AuthRepositoryImpl localInstance = instance;

    if (localInstance == null) {
      synchronized (DataRepositoryImpl.class) {
        localInstance = instance;

        if (localInstance == null) {
          instance = localInstance = new AuthRepositoryImpl();
        }
      }
    }
    return localInstance;
  }

  public Single<JSONObject> sendTokenToServer(String socialProvider, String language,
      String socialId, String accessToken, String refreshToken) {

    SignInWithSocialBody bodyObject =
        new SignInWithSocialBody(socialProvider, language, socialId, accessToken, refreshToken);

    return ApiClient.getInstance()
        .create(Auth.class)
        .signInWithSocial(bodyObject)
        .map(responseBody -> new JSONObject(responseBody.string()));
  }
}
