/*
 * Takes a verification code, typed by hand or filled from a sign-in link that either launched the
 * activity or arrived as an SmsMessageHolder event. Verify sends the phone number and code through
 * SyncManager. Success arrives separately as a PersonName event on EventBus, not through the
 * verify callback. launchedFromLink decides every exit: a link launch goes to HomeActivity,
 * otherwise a RESULT_OK or RESULT_CANCELED result is returned to the caller.
 */
package com.drareren.eurogin2017.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.drareren.eurogin2017.App;
import com.drareren.eurogin2017.R;
import com.drareren.eurogin2017.database.NetworkUtils;
import com.drareren.eurogin2017.common.PersonName;
import com.drareren.eurogin2017.common.SmsMessageHolder;
import com.drareren.eurogin2017.sync.SyncManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VerificationActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText codeInput;
    private ProgressBar progressBar;
    /**
     * Set once in onCreate from whether the intent carried data. Back, cancel and login all branch
     * on it.
     */
    private boolean launchedFromLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        EventBus.getDefault().register(this);
        initViews();
        String message = "";
        if (getIntent().getData() != null) {
            message = getIntent().getDataString();
        }
        Log.i("VerificationActivity", "message data: " + message);
        // The message stays empty without intent data, so only an intent with a data URI counts as
        // a link launch.
        launchedFromLink = !message.isEmpty();
        if (launchedFromLink) {
            fillCodeFromUrl(message);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        if (launchedFromLink) {
            goHome();
        } else {
            setResult(Activity.RESULT_CANCELED);
            super.onBackPressed();
        }
    }

    @Subscribe
    public void onSmsReceived(SmsMessageHolder smsMessage) {
        fillCodeFromUrl(smsMessage.getBody());
    }

    /**
     * A successful login arrives as a PersonName event, and the stored verification code is
     * cleared first. A link launch also records the verification as done before going home.
     */
    @Subscribe
    public void onLoginEvent(PersonName response) {
        App.setVerificationCode("");
        Log.i("VerificationActivity", "We logged in successfully");
        progressBar.setVisibility(View.GONE);
        if (launchedFromLink) {
            App.getInstance().setAutoSignState(true);
            goHome();
        } else {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    private void goHome() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    private void initViews() {
        codeInput = (EditText) findViewById(R.id.edit_text_code);
        progressBar = (ProgressBar) findViewById(R.id.progressBar_verify);
        Button cancelButton = (Button) findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(this);
        Button verifyButton = (Button) findViewById(R.id.button_verify_code);
        verifyButton.setOnClickListener(this);
    }

    /**
     * Splits on the sign-in link prefix and puts the last piece in the field. For example, "Code:
     * <prefix>1234" splits into ["Code: ", "1234"] and fills in "1234". Text without the prefix
     * leaves the field unchanged.
     */
    private void fillCodeFromUrl(String message) {
        Log.d("VerificationActivity", "ReceivedSms: " + message);
        if (message.contains("http://eurogin2017.com/signin/")) {
            String[] parts = message.split("http://eurogin2017.com/signin/");
            if (parts.length > 0) {
                String code = parts[parts.length - 1];
                codeInput.setText(code);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_cancel:
                if (launchedFromLink) {
                    goHome();
                } else {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
                break;
            case R.id.button_verify_code:
                // Shown here and hidden again by the verify callback's onResult or by
                // onLoginEvent.
                progressBar.setVisibility(View.VISIBLE);
                verifyCode();
                break;
        }
    }

    /**
     * The code is sent exactly as typed, with no trimming or checks. The callback only hides the
     * progress bar, and navigation waits for the PersonName event.
     */
    private void verifyCode() {
        String phone = NetworkUtils.getPhoneNumber(this);
        String code = codeInput.getText().toString();
        SyncManager manager = SyncManager.getInstance();
        manager.verifyCode(phone, code, new SyncManager.SimpleCallback() {
            @Override
            public void onResult(String result) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

}
