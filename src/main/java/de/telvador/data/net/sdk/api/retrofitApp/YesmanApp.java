/*
 * Builds the Retrofit client for YesmanApi and publishes it in a static field that the rest of the
 * code reads after start() has run.
 */
package de.telvador.data.net.sdk.api.retrofitApp;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.telvador.data.net.sdk.util.YMServerUrl;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class YesmanApp {
  private static final String SERVER = "https://api.yesman.example/";
  /**
   * Stays null until start() is called; each later call builds a new client and replaces this
   * reference.
   */
  public static YesmanApi apiService;

  public void start() {

    // Lenient parsing lets Gson accept JSON that strict mode would reject, such as unquoted names.
    Gson gson = new GsonBuilder().setLenient().create();
    Retrofit retrofit = new Retrofit.Builder().baseUrl(YMServerUrl.map(SERVER))
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build();

    apiService = retrofit.create(YesmanApi.class);
  }
}
