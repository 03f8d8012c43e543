/*
 * Declares the Retrofit endpoints of the app server: a nearby-places lookup built from query
 * parameters, and two token-authenticated POSTs whose bodies are serialized by the converter that
 * YesmanApp installs.
 */
package de.telvador.data.net.sdk.api.retrofitApp;

import de.telvador.data.net.sdk.api.model.ModelUpdate;
import de.telvador.data.net.sdk.api.model.POJO.Example;
import de.telvador.data.net.sdk.api.model.POJO.RequestLoadSkills;
import de.telvador.data.net.sdk.api.model.POJO.ResponseLoadAllSkills.ResponseLoadAllSkills;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface YesmanApi {

  @GET("api/place/nearbysearch/json?sensor=true&key=YOUR_API_KEY")
  Call<Example> getNearbyPlaces(@Query("type") String type, @Query("location") String location,
      @Query("radius") int radius);

  /**
   * The leading slash makes Retrofit resolve this path from the host root of the base URL,
   * dropping any path segment the base URL carries; the token goes in the x-api-token header.
   */
  @POST("/category/find")
  Call<ResponseLoadAllSkills> loadAllSkills(@Header("x-api-token") String token,
      @Body RequestLoadSkills requestLoadSkills);

  /**
   * Same token header and root-relative path as loadAllSkills; the response is declared as a
   * JSONObject, so the Gson converter must produce it.
   */
  @POST("/user/profile/update") Call<JSONObject> updateProfile(@Header("x-api-token") String token,
      @Body ModelUpdate modelUpdate);
}
