/*
 * Login screen that prefills its three fields from the default shared preferences. On click it
 * stores only the checkbox state, then starts Rivales with the typed id and token as extras.
 * user_id and access_token are read here but never written by this class.
 */
package com.ixrovik.respondidos;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.ixrovik.Respondidos.R;

public class Inicio extends AppCompatActivity {

    /**
     * Package-private rather than private because InicioTest sets and reads these views directly.
     */
    EditText userIdView;
    EditText accessTokenView;
    CheckBox saveSessionView;

    /**
     * Método: onCreate
     * Desc: Pantalla de inicio. Rellena los campos con la sesión guardada por Rivales, si la hay
     * En:  - None
     * Out: - None
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inicio);

        userIdView = findViewById(R.id.user_id);
        accessTokenView = findViewById(R.id.access_token);
        saveSessionView = findViewById(R.id.save_session);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // Absent keys fall back to empty text and an unchecked box, so a first launch shows blank
        // fields.
        userIdView.setText(sharedPref.getString("user_id", ""));
        accessTokenView.setText(sharedPref.getString("access_token", ""));
        saveSessionView.setChecked(sharedPref.getBoolean("save_session", false));
    }

    /**
     * Método: abrirRivales
     * Desc: Guarda la preferencia save_session y abre Rivales con el usuario y el token escritos
     * En:  - None
     * Out: - None
     */
    public void abrirRivales(View view) {
        // commit() writes synchronously, unlike apply(), so the flag is stored before Rivales is
        // started.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean("save_session", saveSessionView.isChecked()).commit();
        Intent intent = new Intent(this, Rivales.class);
        intent.putExtra("user_id", userIdView.getText().toString());
        intent.putExtra("access_token", accessTokenView.getText().toString());
        startActivity(intent);
    }
}
