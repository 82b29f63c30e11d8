package com.ixrovik.respondidos;

import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ixrovik.Respondidos.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class Rivales extends AppCompatActivity implements MoPubInterstitial.InterstitialAdListener {

    public Boolean saveSession;
    JSONArray games;
    String userId;
    String accessToken;
    ScrollView scrollView;
    LinearLayout opponentsLayout;
    TextView responseView;
    Bundle extras;
    private AdView adView;
    MoPubInterstitial interstitial;
    private InterstitialAd interstitialAd;
    Integer adCounter;

    /**
     * Método: onCreate
     * Desc: Punto de partida principal. Incluye ejecución de rutinas para lectura de variables, banners (publicidad) y otros
     * En:  - None
     * Out: - None
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rivales);

        extras = getIntent().getExtras();

        this.accessToken = extras.getString("access_token");
        this.userId = extras.getString("user_id");

        scrollView = findViewById(R.id.scrollView);
        opponentsLayout = findViewById(R.id.oponentes);
        responseView = findViewById(R.id.respuesta);
        responseView.setMovementMethod(new ScrollingMovementMethod());

        // Iniciar los anuncios (Banners)
        adView = this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adCounter = 0;
        interstitial = new MoPubInterstitial(this, "YOUR_MOPUB_AD_UNIT_ID");
        interstitial.setInterstitialAdListener(this);
        interstitial.load();
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPref.edit();

        // Variables de sesión | activa o desactiva el guardado en memoria de los accessToken
        saveSession = sharedPref.getBoolean("save_session", false);
        if (saveSession && userId.length() > 0 && accessToken.length() > 0) {
            editor.putString("user_id", extras.getString("user_id"));
            editor.putString("access_token", extras.getString("access_token"));
            editor.commit();
        }
    }

    /**
     * Método: isNetworkAvailable
     * Desc: Verifica si la conexión a la red está disponible en el dispositivo
     * En:  - None
     * Out: - Valor booleano con el estado de la conexión
     */
    private Boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo == null || !networkInfo.isConnected()) ? false : true;
    }

    /**
     * Método: fetchDashboard
     * Desc: realiza la conexión a la API de Preguntados para obtener el listado de juegos
     * En: - userId
     *     - accessToken
     * Out: - result: String con la respuesta en formato JSON o el error precedido de "Error: "
     */
    private static String fetchDashboard(String userId, String accessToken) {

        String result="";
        HttpClient httpClient = new DefaultHttpClient();
        String URL = System.getProperty("api.url", "https://api.preguntados.com")+"/api/users/"+userId+"/dashboard?app_config_version=437339120";
        HttpGet request = new HttpGet(URL);
        request.setHeader("Content-type", "application/json");
        request.setHeader("User-Agent", "Android/SDK-19(samsung GT-I9500) Package:com.etermax.preguntados.lite/Version:2.3.3");
        request.setHeader("Content-Type", "application/json; charset=utf-8");
        request.setHeader("Cookie", "ap_session="+accessToken);
        request.setHeader("Connection", "Keep-Alive");
        request.setHeader("Eter-Agent", "1|And-And|samsung GT-I9500|0|Android 19|0|2.3.3|es|es|US|11");
        try {
            HttpResponse response = httpClient.execute(request);
            InputStream inputStream = response.getEntity().getContent();
            result = readStream(inputStream);
        } catch (Exception ex) {
            result="Error: "+ex;
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return result;
    }

    /**
     * Método: readStream
     * Desc: Lee el flujo completo de la respuesta y lo cierra
     * En: - InputStream: Flujo de entrada
     * Out: - String result: Contenido leído
     */
    private static String readStream(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        String line = "";
        String result = "";
        while ((line = reader.readLine()) != null) {
            result += line;
        }
        in.close();
        return result;
    }

    /**
     * Método: actualizarPartidas
     * Desc: Inicia la búsqueda de nuevas partidas
     * En:  - None
     * Out: - None
     */
    public void actualizarPartidas(View view) {
        new GameListTask().execute();
    }

    /**
     *  Subclase
     * Desc: Verificación de actividad en la red, invocación a consulta API / JSON, actualización de UI
     */
    private class GameListTask extends AsyncTask<String, Void, String> {

        protected String doInBackground(String... urls) {
            String returnedText="";
            if(isNetworkAvailable()) {
                returnedText = fetchDashboard(userId, accessToken);
            } else {
                returnedText = "Offline";
            }
            return returnedText;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            if (jsonString.matches("Offline")) {
                // Sin conexión a internet
                Toast.makeText(getBaseContext(), "Offline", Toast.LENGTH_LONG).show();
            } else if (jsonString.startsWith("Error: ")) {
                responseView.setText(jsonString);
            } else {
                try {
                    // Control de cantidad de actualizaciones para inicio de banners
                    adCounter++;
                    if (adCounter == 10) {
                        interstitialAd.loadAd(new AdRequest.Builder().build());
                    } else if (adCounter == 20) {
                        interstitial.load();
                        adCounter = 0;
                    }
                    responseView.setText("");
                    responseView.scrollTo(0,0);
                    JSONObject json = new JSONObject(jsonString);
                    JSONArray games = json.getJSONArray("list");
                    Log.d("Respondidos", games.toString());
                    Rivales.this.games = games;
                    clearGameButtons();
                    String myTurn, gameStatus, opponent = "" , gameId="";
                    for (int i = 0; i < games.length(); i++) {
                        myTurn = games.getJSONObject(i).getString("my_turn");
                        gameStatus = games.getJSONObject(i).getString("game_status");
                        gameId = games.getJSONObject(i).getString("id");
                        if (myTurn.equals("true") && (gameStatus.equals("ACTIVE") || gameStatus.equals("PENDING_APPROVAL"))) {
                            if (games.getJSONObject(i).getString("type").equals("DUEL_GAME")) {
                                opponent = games.getJSONObject(i).getString("name");
                            } else {
                                opponent = games.getJSONObject(i).getJSONObject("opponent").getString("username");
                            }
                            addGameButton(gameId,opponent);
                        }
                    }
                } catch (Exception e) {
                    responseView.setText("onpostexecute:" + e.getMessage());
                }
            }
        }
    }

    private Integer findGameIndex(String gameId) {
        Integer gameIndex = -1;
        for (int i = 0; i < games.length(); i++) {
            try {
                if (gameId.equals(games.getJSONObject(i).getString("id"))) {
                    gameIndex = i;
                    break;
                }
            } catch (Exception e) {
                responseView.setText("idpartida:"+e.getMessage());
            }
        }
        return gameIndex;
    }

    private void clearGameButtons() {
        int childCount = opponentsLayout.getChildCount();
        for (int i = 0; i <= childCount; i++) {
            opponentsLayout.removeView(opponentsLayout.findViewById(i));
        }
    }

    private void addGameButton(String gameId, String opponent) {
        Button oButton = new Button(this); // adding new button
        oButton.setText(opponent+" ("+gameId+")");
        oButton.setId(opponentsLayout.getChildCount()+1);
        oButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String buttonText = ((Button)v).getText().toString();
                Integer idStart = buttonText.lastIndexOf("(") + 1;
                Integer idEnd = buttonText.lastIndexOf(")");
                String fullGameId = buttonText.substring(idStart, idEnd);
                // El id va en el último par de paréntesis; si es "tm", se busca tras el primer ")"
                if (fullGameId.equals("tm")) {
                    idStart = buttonText.indexOf(")") + 1;
                    idEnd = buttonText.indexOf(")", idStart);
                    fullGameId = buttonText.substring(idStart, idEnd + 1);
                    idStart = fullGameId.indexOf("(") + 1;
                    idEnd = fullGameId.indexOf(")", idStart);
                    fullGameId = fullGameId.substring(idStart, idEnd);
                }
                showGame(fullGameId);
            }
        });
        opponentsLayout.addView(oButton);
    }

    private void showGame(String gameId) {
        Integer gameIndex = findGameIndex(gameId);
        try {
            if (games.getJSONObject(gameIndex).getString("type").equals("DUEL_GAME")) {
                responseView.setText("--------\n");
                responseView.setText( responseView.getText() + "Nombre: " + games.getJSONObject(gameIndex).getString("name"));
                responseView.setText( responseView.getText() + "\n");
                responseView.setText( responseView.getText() + "Tipo: DUELO\n");
                responseView.setText( responseView.getText() + "--------\n");
                responseView.setText( responseView.getText() + "\n");
                for (int i = 0; i <= (games.getJSONObject(gameIndex).getJSONArray("questions").length()-1); i++) {
                    String category = games.getJSONObject(gameIndex).getJSONArray("questions").getJSONObject(i).getString("category");
                    String text = games.getJSONObject(gameIndex).getJSONArray("questions").getJSONObject(i).getString("text");
                    Integer correctAnsNum = games.getJSONObject(gameIndex).getJSONArray("questions").getJSONObject(i).getInt("correct_answer");
                    correctAnsNum++;
                    responseView.setText( responseView.getText() + "\n");
                    responseView.setText( responseView.getText() + "Categoria: " + category);
                    responseView.setText( responseView.getText() + "\n\n");
                    responseView.setText( responseView.getText() + "Pregunta: " + text);
                    responseView.setText( responseView.getText() + "\n\n");
                    responseView.setText( responseView.getText() + "Respuesta correcta: " + correctAnsNum.toString() + ") " + games.getJSONObject(gameIndex).getJSONArray("questions").getJSONObject(i).getJSONArray("answers").getString(games.getJSONObject(gameIndex).getJSONArray("questions").getJSONObject(i).getInt("correct_answer")));
                    responseView.setText( responseView.getText() + "\n\n");
                    responseView.setText( responseView.getText() + "--------\n");
                }
            } else {
                JSONArray spins = games.getJSONObject(gameIndex).getJSONObject("spins_data").getJSONArray("spins");
                responseView.setText( "--------\n");
                responseView.setText( responseView.getText() + "Oponente: " + games.getJSONObject(gameIndex).getJSONObject("opponent").getString("username"));
                responseView.setText( responseView.getText() + "\n");
                if (spins.getJSONObject(0).getString("type").equals("NORMAL")) {
                    String category = spins.getJSONObject(0).getJSONArray("questions").getJSONObject(0).getJSONObject("question").getString("category");
                    String text = spins.getJSONObject(0).getJSONArray("questions").getJSONObject(0).getJSONObject("question").getString("text");
                    Integer correctAnsNum = spins.getJSONObject(0).getJSONArray("questions").getJSONObject(0).getJSONObject("question").getInt("correct_answer");
                    correctAnsNum++;
                    responseView.setText( responseView.getText() + "Tipo: NORMAL\n");
                    responseView.setText( responseView.getText() + "--------\n");
                    responseView.setText( responseView.getText() + "\n");
                    responseView.setText( responseView.getText() + "Categoria: " + category);
                    responseView.setText( responseView.getText() + "\n\n");
                    responseView.setText( responseView.getText() + "Pregunta: " + text);
                    responseView.setText( responseView.getText() + "\n\n");
                    responseView.setText( responseView.getText() + "Respuesta correcta: " + correctAnsNum.toString() + ") " + spins.getJSONObject(0).getJSONArray("questions").getJSONObject(0).getJSONObject("question").getJSONArray("answers").getString(spins.getJSONObject(0).getJSONArray("questions").getJSONObject(0).getJSONObject("question").getInt("correct_answer")));
                } else {
                    if (spins.getJSONObject(0).getString("type").equals("CROWN")) {
                        responseView.setText( responseView.getText() + "Tipo: CORONA\n");
                        responseView.setText( responseView.getText() + "--------\n");
                        for (int i = 0; i <= (spins.getJSONObject(0).getJSONArray("questions").length()-1); i++) {
                            String category = spins.getJSONObject(0).getJSONArray("questions").getJSONObject(i).getJSONObject("question").getString("category");
                            String text = spins.getJSONObject(0).getJSONArray("questions").getJSONObject(i).getJSONObject("question").getString("text");
                            Integer correctAnsNum = spins.getJSONObject(0).getJSONArray("questions").getJSONObject(i).getJSONObject("question").getInt("correct_answer");
                            correctAnsNum++;
                            responseView.setText( responseView.getText() + "\n");
                            responseView.setText( responseView.getText() + "Categoria: " + category);
                            responseView.setText( responseView.getText() + "\n\n");
                            responseView.setText( responseView.getText() + "Pregunta: " + text);
                            responseView.setText( responseView.getText() + "\n\n");
                            responseView.setText( responseView.getText() + "Respuesta correcta: " + correctAnsNum.toString() + ") " + spins.getJSONObject(0).getJSONArray("questions").getJSONObject(i).getJSONObject("question").getJSONArray("answers").getString(spins.getJSONObject(0).getJSONArray("questions").getJSONObject(i).getJSONObject("question").getInt("correct_answer")));
                            responseView.setText( responseView.getText() + "\n\n");
                            responseView.setText( responseView.getText() + "--------\n");
                        }
                    } else {
                        if (spins.getJSONObject(0).getString("type").equals("DUEL")) {
                            responseView.setText( responseView.getText() + "Tipo: DUELO\n");
                            responseView.setText( responseView.getText() + "--------\n");
                            for (int i = 0; i <= (spins.getJSONObject(0).getJSONArray("questions").length()-1); i++) {
                                String category = spins.getJSONObject(0).getJSONArray("questions").getJSONObject(i).getJSONObject("question").getString("category");
                                String text = spins.getJSONObject(0).getJSONArray("questions").getJSONObject(i).getJSONObject("question").getString("text");
                                Integer correctAnsNum = spins.getJSONObject(0).getJSONArray("questions").getJSONObject(i).getJSONObject("question").getInt("correct_answer");
                                correctAnsNum++;
                                responseView.setText( responseView.getText() + "\n");
                                responseView.setText( responseView.getText() + "Categoria: " + category);
                                responseView.setText( responseView.getText() + "\n\n");
                                responseView.setText( responseView.getText() + "Pregunta: " + text);
                                responseView.setText( responseView.getText() + "\n\n");
                                responseView.setText( responseView.getText() + "Respuesta correcta: " + correctAnsNum.toString() + ") " + spins.getJSONObject(0).getJSONArray("questions").getJSONObject(i).getJSONObject("question").getJSONArray("answers").getString(spins.getJSONObject(0).getJSONArray("questions").getJSONObject(i).getJSONObject("question").getInt("correct_answer")));
                                responseView.setText( responseView.getText() + "\n\n");
                                responseView.setText( responseView.getText() + "--------\n");
                            }
                        }
                    }
                }
                if (spins.length() > 1) {
                    if (spins.getJSONObject(1).getString("type").equals("DUEL")) {
                        responseView.setText( responseView.getText() + "Tipo: DUELO\n");
                        responseView.setText( responseView.getText() + "--------\n");
                        for (int i = 0; i <= (spins.getJSONObject(1).getJSONArray("questions").length()-1); i++) {
                            String category = spins.getJSONObject(1).getJSONArray("questions").getJSONObject(i).getJSONObject("question").getString("category");
                            String text = spins.getJSONObject(1).getJSONArray("questions").getJSONObject(i).getJSONObject("question").getString("text");
                            Integer correctAnsNum = spins.getJSONObject(1).getJSONArray("questions").getJSONObject(i).getJSONObject("question").getInt("correct_answer");
                            correctAnsNum++;
                            responseView.setText( responseView.getText() + "\n");
                            responseView.setText( responseView.getText() + "Categoria: " + category);
                            responseView.setText( responseView.getText() + "\n\n");
                            responseView.setText( responseView.getText() + "Pregunta: " + text);
                            responseView.setText( responseView.getText() + "\n\n");
                            responseView.setText( responseView.getText() + "Respuesta correcta: " + correctAnsNum.toString() + ") " + spins.getJSONObject(1).getJSONArray("questions").getJSONObject(i).getJSONObject("question").getJSONArray("answers").getString(spins.getJSONObject(1).getJSONArray("questions").getJSONObject(i).getJSONObject("question").getInt("correct_answer")));
                            responseView.setText( responseView.getText() + "\n\n");
                            responseView.setText( responseView.getText() + "--------\n");
                        }
                    }
                }
            }
            responseView.invalidate();
            responseView.scrollTo(0,0);
        } catch (Exception e) {
            responseView.setText("verpartida: "+gameId+" "+e.getMessage());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_rivales, menu);
        return true;
    }
    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        if(interstitial.isReady()) this.interstitial.show();
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        this.interstitial.load();
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) { }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) { }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) { }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case R.id.action_settings:
                this.finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
