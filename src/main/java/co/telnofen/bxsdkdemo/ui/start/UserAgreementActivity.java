/*
 * Inflates the agreement layout and fills tv_agreement_content by formatting the
 * user_agreement_content string with the company_name extra.
 */
package co.telnofen.bxsdkdemo.ui.start;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import co.telnofen.bxsdkdemo.R;

/**
 * 用户协议：协议正文中的公司名称由 intent 的 company_name 给出
 */
public class UserAgreementActivity extends Activity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        // When the extra is absent this is null, and it is passed to the format unchanged.
        String companyName = getIntent().getStringExtra("company_name");
        ((TextView) findViewById(R.id.tv_agreement_content))
                .setText(getString(R.string.user_agreement_content, companyName));
    }
}
