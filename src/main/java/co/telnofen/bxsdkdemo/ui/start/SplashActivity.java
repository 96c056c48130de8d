/*
 * Forwards straight to MainActivity with the fixed home address as its url extra, then finishes so
 * Back from MainActivity never returns here.
 */
package co.telnofen.bxsdkdemo.ui.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import co.telnofen.bxsdkdemo.MainActivity;

/**
 * 启动页：打开商城首页
 */
public class SplashActivity extends Activity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("url", "http://m.shop.example/");
        startActivity(intent);
        finish();
    }
}
