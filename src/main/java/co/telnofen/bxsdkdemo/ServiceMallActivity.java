/*
 * Inflates activity_service_mall and does nothing more; it reads no intent extras and keeps no
 * state.
 */
package co.telnofen.bxsdkdemo;

import android.app.Activity;
import android.os.Bundle;

/**
 * 客服
 */
public class ServiceMallActivity extends Activity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_mall);
    }
}
