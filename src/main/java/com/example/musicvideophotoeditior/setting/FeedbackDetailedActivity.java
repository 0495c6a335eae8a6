/*
 * Runs a feedback form: one single-choice question, twelve category checkboxes and a free-text
 * answer, plus submit and cancel actions. A submit tap rejects a form with nothing answered.
 * Otherwise it builds a fresh UserFeedBackModelData with the app name, version name and a
 * timestamp, and adds each answered question's label and answer. Before the record is pushed to a
 * Firebase Realtime Database list, it needs an email: a saved one from PrefsManager, or one chosen
 * in the Google account picker, which resumes the flow in onActivityResult. The model and emailId
 * fields carry state between the click handler, onActivityResult and submitFeedback, so
 * submitFeedback must run only after the handler has filled the model.
 */
package com.example.musicvideophotoeditior.setting;

import android.accounts.AccountManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.util.Logger2;
import app.util.PrefsManager;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.model.UserFeedBackModelData;
import com.google.android.gms.common.AccountPicker;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.videoeditor.musicvideo.statusmaker.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FeedbackDetailedActivity extends AppCompatActivity {

    private RadioButton rb_QOneOne, rb_QOneTwo;
    private RadioGroup rgOne;
    private EditText edtAns;

    private TextView tvQueOne, tv_que_three, txt_que_eleven;

    private Toolbar aToolbar;
    private TextView txt_cancel_feedback, tvSubmitFeedback;

    private RadioButton selectedRadioButton;
    private CheckBox cb_Ans_Birthday, cb_Ans_Love, cb_Ans_Sad, cb_Ans_Friendship, cb_Ans_Festival,
            cb_Ans_Patriotic, cb_Ans_God, cb_Ans_Kids, cb_Ans_Dialogue, cb_Ans_Wishes, cb_Ans_Wedding,
            cb_Ans_AllCategories;

    private String emailId;
    private String optionalFeedBack = "";
    private UserFeedBackModelData mUserFeedBackModelData;
    /**
     * Created lazily by getDelegate and then reused, so every caller gets the same wrapper around
     * the platform delegate.
     */
    private delegate.DelegateWrapper mDvActivityDelegate;

    @Override
    public androidx.appcompat.app.AppCompatDelegate getDelegate() {
        // The null check builds the wrapper once per activity instance; later calls return that
        // same object instead of wrapping a new super delegate each time.
        if (mDvActivityDelegate == null) {
            mDvActivityDelegate = new delegate.DelegateWrapper(super.getDelegate());
        }
        return mDvActivityDelegate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_detailed_data);

        // Order matters: init and setupClickListeners use the views that bindViews looks up, so
        // reordering would hit null fields.
        bindViews();
        init();
        setupClickListeners();
    }

    private void bindViews() {
        aToolbar = findViewById(R.id.aToolbar);
        rgOne = findViewById(R.id.rgOne);
        txt_cancel_feedback = findViewById(R.id.txt_cancel_feedback);
        tvSubmitFeedback = findViewById(R.id.tvSubmitFeedback);

        tvQueOne = findViewById(R.id.tv_queOne);
        tv_que_three = findViewById(R.id.txt_que_three);
        txt_que_eleven = findViewById(R.id.txt_que_eleven);

        rb_QOneOne = findViewById(R.id.rb_QOneOne);
        rb_QOneTwo = findViewById(R.id.rb_QOneTwo);

        cb_Ans_Birthday = findViewById(R.id.cb_Ans_Birthday);
        cb_Ans_Love = findViewById(R.id.cb_Ans_Love);
        cb_Ans_Sad = findViewById(R.id.cb_Ans_Sad);
        cb_Ans_Friendship = findViewById(R.id.cb_Ans_Friendship);
        cb_Ans_Festival = findViewById(R.id.cb_Ans_Festival);
        cb_Ans_Patriotic = findViewById(R.id.cb_Ans_Patriotic);
        cb_Ans_God = findViewById(R.id.cb_Ans_God);
        cb_Ans_Kids = findViewById(R.id.cb_Ans_Kids);
        cb_Ans_Dialogue = findViewById(R.id.cb_Ans_Dialogue);
        cb_Ans_Wishes = findViewById(R.id.cb_Ans_Wishes);
        cb_Ans_Wedding = findViewById(R.id.cb_Ans_Wedding);
        cb_Ans_AllCategories = findViewById(R.id.cb_Ans_AllCategories);

        edtAns = findViewById(R.id.edt_Ans);
    }

    private void init() {
        setSupportActionBar(aToolbar);
        // setSupportActionBar has just installed aToolbar as the action bar, so
        // getSupportActionBar returns it here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        applyTitleTextSize();

        // Each submit tap replaces this model with a fresh one before filling it.
        mUserFeedBackModelData = new com.example.musicvideophotoeditior.model.UserFeedBackModelData();

    }

    /**
     * Looks through the toolbar's direct children for the TextView whose text equals the toolbar
     * title and sets it to 18sp; it stops at the first match and changes nothing if no child
     * matches.
     */
    public void applyTitleTextSize() {
        CharSequence title = aToolbar.getTitle();

        for (int i = 0; i < aToolbar.getChildCount(); i++) {
            View child = aToolbar.getChildAt(i);
            if (child instanceof TextView) {
                TextView tv = (TextView) child;
                if (tv.getText().equals(title)) {
                    tv.setTextSize(18);
                    break;
                }
            }
        }
    }

    private void setupClickListeners() {
        tvSubmitFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Bumped on every submit tap, including taps that are then rejected as empty.
                MyApplication.getInstance().remainingAdDelay++;

                // Each helper returns "" when its control is unanswered, so this rejects only a
                // form with no radio choice, no checked box and no non-blank text; text of only
                // spaces counts as empty.
                if (selectedOptionText().equals("") && birthdayText().equals("") && loveText().equals("") && sadText().equals("") && friendshipText().equals("") && festivalText().equals("") && patrioticText().equals("") && godText().equals("") && kidsText().equals("") && dialogueText().equals("") && wishesText().equals("") && weddingText().equals("") && allCategoriesText().equals("") && answerText().equals("")) {
                    Toast.makeText(FeedbackDetailedActivity.this, getString(R.string.empty_feedback), Toast.LENGTH_SHORT).show();
                    return;
                }

                mUserFeedBackModelData = new UserFeedBackModelData();
                mUserFeedBackModelData.setName(getString(R.string.app_name));
                PackageInfo pinfo;
                try {
                    // If the package lookup fails, the version is simply left unset and the
                    // submission still goes ahead.
                    pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    mUserFeedBackModelData.setVersion(pinfo.versionName);

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }


//                 Date Format

                DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                // SimpleDateFormat uses the device's default locale and time zone; HH gives a
                // zero-padded 24-hour clock.
                Date date = new Date();
                mUserFeedBackModelData.setDate(dateFormat.format(date).toString());


                // A question's label and answer are stored only when it was answered, so
                // unanswered questions leave their model fields unset.
                if (!selectedOptionText().equals("")) {
                    mUserFeedBackModelData.setQ1(tvQueOne.getText().toString());
                    mUserFeedBackModelData.setQ1a(selectedOptionText());
                }
                if (!(birthdayText().equals("") && loveText().equals("") && sadText().equals("")
                        && friendshipText().equals("") && festivalText().equals("") && patrioticText().equals("")
                        && godText().equals("") && kidsText().equals("") && dialogueText().equals("")
                        && wishesText().equals("") && weddingText().equals("") && allCategoriesText().equals(""))) {

                    mUserFeedBackModelData.setQ3(tv_que_three.getText().toString());
                    StringBuffer showanswerThree = new StringBuffer();
                    // All twelve slots are always joined in this fixed order, unchecked ones as
                    // empty text, so the positions stay fixed; with only Love and Kids checked the
                    // result starts ", Love, , , , , , Kids" and continues with empty slots.
                    String string = birthdayText() + ", " + loveText() + ", " + sadText() + ", " + friendshipText() + ", " + festivalText() + ", " + patrioticText() + ", " + godText() + ", " + kidsText() + ", " + dialogueText() + ", " + wishesText() + ", " + weddingText() + ", " + allCategoriesText();
                    showanswerThree.append(string);

                    Logger2.write("FEEDBACK", "StringBuffer : " + showanswerThree.toString());


                    mUserFeedBackModelData.setQ3a(showanswerThree.toString());
                }
                if (!answerText().equals("")) {
                    mUserFeedBackModelData.setQ4(txt_que_eleven.getText().toString());
                    mUserFeedBackModelData.setQ4a(answerText());
                }
                checkEmailAndSubmit(optionalFeedBack);
            }
        });
        txt_cancel_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().remainingAdDelay++;
                finish();
            }
        });
    }

    /**
     * Each checkbox helper returns the box's label text when it is checked and "" otherwise; the
     * submit handler relies on "" as its "not chosen" marker.
     */
    private String dialogueText() {
        if (cb_Ans_Dialogue.isChecked()) {
            return cb_Ans_Dialogue.getText().toString();
        }
        return "";
    }

    private String loveText() {
        if (cb_Ans_Love.isChecked()) {
            return cb_Ans_Love.getText().toString();
        }
        return "";
    }

    private String sadText() {
        if (cb_Ans_Sad.isChecked()) {
            return cb_Ans_Sad.getText().toString();
        }
        return "";
    }

    private String friendshipText() {
        if (cb_Ans_Friendship.isChecked()) {
            return cb_Ans_Friendship.getText().toString();
        }
        return "";
    }

    private String festivalText() {
        if (cb_Ans_Festival.isChecked()) {
            return cb_Ans_Festival.getText().toString();
        }
        return "";
    }

    private String patrioticText() {
        if (cb_Ans_Patriotic.isChecked()) {
            return cb_Ans_Patriotic.getText().toString();
        }
        return "";
    }

    private String godText() {
        if (cb_Ans_God.isChecked()) {
            return cb_Ans_God.getText().toString();
        }
        return "";
    }

    private String kidsText() {
        if (cb_Ans_Kids.isChecked()) {
            return cb_Ans_Kids.getText().toString();
        }
        return "";
    }

    private String weddingText() {
        if (cb_Ans_Wedding.isChecked()) {
            return cb_Ans_Wedding.getText().toString();
        }
        return "";
    }

    private String wishesText() {
        if (cb_Ans_Wishes.isChecked()) {
            return cb_Ans_Wishes.getText().toString();
        }
        return "";
    }

    private String birthdayText() {
        if (cb_Ans_Birthday.isChecked()) {
            return cb_Ans_Birthday.getText().toString();
        }
        return "";
    }

    private String allCategoriesText() {
        if (cb_Ans_AllCategories.isChecked()) {
            return cb_Ans_AllCategories.getText().toString();
        }
        return "";
    }


    /**
     * The blank test uses trimmed text but the return value is untrimmed: "   " gives "", while "
     * hi " gives " hi " with its spaces.
     */
    private String answerText() {
        if (edtAns.getText().toString().trim().length()>0) {
            return edtAns.getText().toString();
        }
        return "";
    }

    private String selectedOptionText() {
        // With no choice made, getCheckedRadioButtonId returns -1, findViewById finds no view, and
        // the method returns "".
        selectedRadioButton = findViewById(rgOne.getCheckedRadioButtonId());
        if (selectedRadioButton != null) return selectedRadioButton.getText().toString();
        return "";
    }

    /**
     * The feedback parameter is not read. Failure to log the analytics event is ignored so it
     * never blocks submission.
     */
    private void checkEmailAndSubmit(String feedback) {
        try {
            MyApplication.getInstance().onAnalyticsEvent("feedback_done", new Bundle());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // "no_email_id" is the stored default meaning no email has been saved yet.
            emailId = PrefsManager.getInstance(FeedbackDetailedActivity.this).getString("pref_key_email_id", "no_email_id");

            if (emailId.equalsIgnoreCase("no_email_id")) {
                // With no saved email, submission waits for the picker's result in
                // onActivityResult under request code 1.
                Intent googlePicker = AccountPicker.newChooseAccountIntent(new AccountPicker.AccountChooserOptions());

                try {
                    startActivityForResult(googlePicker, 1);
                } catch (android.content.ActivityNotFoundException e) {
                    e.printStackTrace();
                    submitFeedback();
                }

            } else {
                submitFeedback();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

        // Counts back presses the same way as the submit and cancel taps.
        MyApplication.getInstance().remainingAdDelay++;
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow goes through the same path as the system back button; with no
            // break, control reaches the super call afterwards.
            case android.R.id.home:
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Expects the submit handler to have filled the model and emailId to be set, either from
     * preferences or from the picker result.
     */
    private void submitFeedback() {
        mUserFeedBackModelData.setEmail(emailId);

        DatabaseReference reference = FirebaseDatabase.getInstance().getReference();
        // The write runs asynchronously; the activity finishes right after starting it without
        // waiting, so the result toasts appear after the screen closes.
        // Each submission gets its own pushed key; its date is in the record.
        reference.child("MBitUserFeedBackV97")
                .push()
                .setValue(mUserFeedBackModelData)
                .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Toast.makeText(FeedbackDetailedActivity.this, "Feedback successfully send.", Toast.LENGTH_SHORT).show();
                        Logger2.log("feedback", "feedback send successfully");
                    }
                })
                .addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(FeedbackDetailedActivity.this, "Something wrong, try after sometime", Toast.LENGTH_SHORT).show();
                        Logger2.log("feedback", "feedback not send successfully " + e.getMessage());
                        finish();
                    }
                });
        finish();


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String account = null;
        // Only a successful result for request 1 submits; if the picker is cancelled, nothing is
        // sent and the form stays open, and a later submit tap rebuilds the model.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            try {
                // If data is null, the exception is caught, emailId keeps its earlier value and
                // submitFeedback still runs below.
                account = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                emailId = account;

                // Saving the chosen account means later submissions skip the picker.
                PrefsManager.getInstance(FeedbackDetailedActivity.this).putString("pref_key_email_id", emailId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            submitFeedback();
            Logger2.log("feedback", "Account " + " " + account);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied each time the window regains focus, for example after the account picker
        // closes, because other windows may have shown the system bars.
        if (hasFocus) {
            MyApplication.getInstance().hideSystemUi(this);
        }
    }
}
