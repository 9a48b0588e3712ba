/*
 * Acts as a splash entry point: it applies the splash theme, starts MainActivity at once, finishes
 * itself and swaps the closing animation for a fade-out.
 */
package org.belneno;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import okhttp3.MediaType;

import org.json.JSONObject;

public class WelcomeActivity extends AppCompatActivity	
{

	private JSONObject userSettingsJson = new JSONObject();
	
	private static final MediaType jsonMediaType = MediaType.get("application/json; charset=utf-8");

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		//Устанавливаем тему заставки
		setTheme(R.style.SplashTheme);
		// setTheme runs before super.onCreate so the splash theme is in place when the window is
		// created.
		super.onCreate(savedInstanceState);
		//Запускаем MainActivity
		startActivity(new Intent(this, MainActivity.class));
		//Закрываем WelcomeActivity
		finish();
		// An enter animation of 0 means MainActivity appears without one, while this activity
		// fades out.
		overridePendingTransition(0, R.anim.my_splash_fade_out);
	}
}
