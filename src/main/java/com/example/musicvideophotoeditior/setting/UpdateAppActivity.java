/*
 * Shows either an update prompt or an About page, depending on how the stored latest version
 * compares with the installed versionName. When compareVersions reports the stored version as
 * newer, the update button appears and the stored description is shown as bullet lines. Otherwise
 * the header and body are filled with the app's built-in About text. Both cases end with a "Terms
 * of Service & Privacy Policy" line whose two clickable spans open the same privacy policy URL.
 * The update button opens the app's own store page through the static openPlayStore.
 */
package com.example.musicvideophotoeditior.setting;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import app.util.PrefsManager;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.firebaseCloudMesseging.notification.service.FirebaseNOtificationMessagingService;
import com.videoeditor.musicvideo.statusmaker.R;

import androidx.appcompat.app.AppCompatDelegate;
import delegate.DelegateWrapper;

public class UpdateAppActivity extends AppCompatActivity {

    public TextView versionText, whatsNewText;
    public Button updateButton;
    public Toolbar toolbar;
    public CardView whatsNewCard;
    public DelegateWrapper delegate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_app);
        initViews();
        init();
        setupListeners();
    }

    public final void initViews() {
        versionText = findViewById(R.id.tvVersionName);
        whatsNewText = findViewById(R.id.tvWhatsNew);
        updateButton = findViewById(R.id.btn_update);
        toolbar = findViewById(R.id.aToolbar);
        whatsNewCard = findViewById(R.id.cardWhatsNew);
    }

    public final void init() {
        // These fallbacks apply only when the package lookup fails.
        float curVer = 2;
        String curVerName = "2";

        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);

            curVer = Float.parseFloat(info.versionName);
            curVerName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The preference defaults to the current version's text, so with nothing stored, a
        // versionName like "1.5" compares equal and the About branch is taken.
        String newVerName = PrefsManager.getInstance(this).getString("pref_key_latest_app_version", curVer + "");
        // A stored value that is not a plain float, such as "1.2.3", throws NumberFormatException
        // here, and nothing in this method catches it.
        float newVer = Float.parseFloat(newVerName);
        versionText.setText(getString(R.string.app_name)+newVer);

        if (FirebaseNOtificationMessagingService.compareVersions(newVerName, curVerName) > 0) {
            updateButton.setVisibility(View.VISIBLE);

            String detail = PrefsManager.getInstance(this).getString("pref_key_description", "");

            if (!detail.equals("")) {
                // the text before the first '?' is skipped, each further part becomes a bullet line
                String[] details = detail.split("\\?");
                StringBuilder bulletList = new StringBuilder();
                // For example, "Fixes?Faster export?New themes" yields "* Faster export\n* New
                // themes\n".
                for (int i = 1; i < details.length; i++) {
                    String normalText = details[i];
                    bulletList.append("* ").append(normalText).append("\n");
                }
                whatsNewText.setText(bulletList);
            }

        } else {
            updateButton.setVisibility(View.GONE);
            TextView aboutTxt=findViewById(R.id.tvHeader);
            // The About branch replaces the header text and fills the body with the app_info
            // string.
            aboutTxt.setText(getString(R.string.app_name)+" is All in one app to create an amazing short videos.\n\nExample App includes :");
            whatsNewText.setText(R.string.app_info);
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();

        String termsStr = "Terms of Service";
        builder.append(termsStr);
        // The first span covers indices 0 to 16, which is "Terms of Service". Once " & " (3
        // characters) is appended, the second span runs from 33 - 14 = 19 to 33.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.privacy_policy_url)));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(UpdateAppActivity.this, "Something wrong, try after sometime", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Does not call super, so only the underline is set and the text keeps the
                // TextView's normal colour rather than the link colour.
                ds.setUnderlineText(true);
            }
        }, 0, builder.length(), 0);

        builder.append(" & ");

        String privacyStr = "Privacy Policy";
        builder.append(privacyStr);

        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.privacy_policy_url)));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(UpdateAppActivity.this, "Something wrong, try after sometime", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        }, builder.length() - privacyStr.length(), builder.length(), 0);

        TextView policyTxt = findViewById(R.id.tvPrivacyPolicy);
        // Without LinkMovementMethod, the TextView would not deliver taps to the ClickableSpans.
        policyTxt.setMovementMethod(LinkMovementMethod.getInstance());
        policyTxt.setText(builder, TextView.BufferType.SPANNABLE);

    }

    @Override
    public AppCompatDelegate getDelegate() {
        if (delegate == null) {
            delegate = new DelegateWrapper(super.getDelegate());
        }
        return delegate;
    }
    @Override
    public void onBackPressed() {
        MyApplication.getInstance().remainingAdDelay++;
        super.onBackPressed();
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            MyApplication.getInstance().hideSystemUi(this);
        }
    }

    public final void setupListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().remainingAdDelay++;
                openPlayStore(UpdateAppActivity.this);
            }
        });

    }

    /**
     * Static and only needs a Context. NEW_TASK allows starting from a context that is not an
     * activity. The market URI uses the caller's own package name, and a toast replaces the crash
     * when no store app handles it.
     */
    public static void openPlayStore(Context context){
        final Uri marketUri = Uri.parse("market://details?id=" + context.getPackageName());
        final Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            context.startActivity(marketIntent);
        } catch (final ActivityNotFoundException e) {

            Toast.makeText(context, context.getString(R.string.google_play_msg), Toast.LENGTH_SHORT).show();

        }
    }

}
