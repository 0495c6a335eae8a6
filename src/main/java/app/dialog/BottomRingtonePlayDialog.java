/*
 * Shows a bottom-sheet player for one audio file and lets the user play or pause it, set it as the
 * phone ringtone, share it, or start a video creation from it. newInstance packs the path and
 * display name into arguments, and onViewCreated reads them, binds the views, wires the listeners
 * and starts playback at once. A single MediaPlayer and a Handler ticker shared by all callbacks
 * keep the seek bar and elapsed time in step every 100 ms. The ticker is cleared on pause, on
 * completion and in onDestroy. Setting the ringtone copies the file on a background thread, then
 * registers it through MediaStore or the media scanner, depending on the API level.
 */
package app.dialog;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.gallray.imagevideogallerynew.activity.VideoImageGallaryActivity;
import com.example.musicvideophotoeditior.viewcustom.Indicator;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.videoeditor.musicvideo.statusmaker.R;

import app.util.FileUtils;
import app.util.Logger2;
import androidx.core.content.ContextCompat;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

public class BottomRingtonePlayDialog extends BottomSheetDialogFragment implements View.OnClickListener {
    public static String TAG = BottomRingtonePlayDialog.class.getSimpleName();
    /**
     * Assigned in onAttach and cast to Activity in several places, so this fragment must be
     * attached to an Activity.
     */
    public Context context;
    public ImageView playPauseButton;
    public ImageView imageClose;
    public LinearLayout ringtoneLayout, shareLayout, createLayout;
    public Indicator animationIndicator;
    public SeekBar seekBar;
    public TextView startTimeView;
    public TextView endTimeView;
    public TextView songNameView;
    /**
     * Drives the repeating 100 ms progress ticker; removeCallbacksAndMessages(null) on it is how
     * every path stops that ticker.
     */
    public Handler handler = new Handler();
    /**
     * Null until playback first starts, and set back to null when a track completes or the
     * fragment is destroyed; togglePlayback uses that null to decide whether to create a new
     * player.
     */
    public MediaPlayer mediaPlayer;
    public String songName;
    public String songPath;
    public TextView ringtoneLabel, shareLabel;
    public ImageView closeButton;
    public LinearLayout rootLayout;

    public BottomRingtonePlayDialog() {
    }

    /**
     * Copies inFile byte for byte into outFile, creating outDir first. Any existing outFile is
     * overwritten, and errors are only logged, so callers cannot tell that a copy failed.
     */
    public static void copyFile(String inFile, String outFile, String outDir) {
        try {
            //create output directory if it doesn't exist
            File dir = new File(outDir);

            if (!dir.exists()) {
                dir.mkdirs();
            }
            try (InputStream in = new FileInputStream(inFile);
                 OutputStream out = new FileOutputStream(outFile)) {
            
            // Copies in 1 KB chunks until read() returns -1 at end of file; only the bytes
            // actually read are written, so the last partial chunk is not padded.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.flush();
            out.close();
            }
        } catch (FileNotFoundException fnfe1) {
            Logger2.error("tag", fnfe1.getMessage());
        } catch (Exception e) {
            Logger2.error("tag", e.getMessage());

        }
    }


    /*Get mime type from a file path*/
    public static String getMimeType(String url) {
        String type = null;
        // The extension is taken from the path string only, so a path without a recognised
        // extension gives null.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }


    /*Get rintone sound instance*/
    public static BottomRingtonePlayDialog newInstance(String songImagePath, String songName) {

        Bundle bundle = new Bundle();

        // An empty name is replaced by one derived from the path, so the dialog always has a title
        // to show.
        if (songName.equalsIgnoreCase("")) {
            songName = MyApplication.getFileNameFromPath(songImagePath);
        }
        bundle.putString("songName", songName);
        bundle.putString("songPath", songImagePath);

        BottomRingtonePlayDialog bottomRingtonePlayDialog = new BottomRingtonePlayDialog();
        bottomRingtonePlayDialog.setArguments(bundle);

        return bottomRingtonePlayDialog;
    }

    /*Active ringtone on phone*/
    public static void setAsRingtone(File file, Context context) {
        // Inserts a new MediaStore audio row flagged as a ringtone, streams the file's bytes into
        // it and then makes that row's Uri the default ringtone. Any I/O failure returns before
        // the default is changed or the toast is shown.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        // From API 30 the MIME type comes from the file extension; older versions always record
        // audio/mp3.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                values.put(MediaStore.MediaColumns.MIME_TYPE, getMimeType(file.getAbsolutePath()));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        }
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        Uri uri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);

        try (OutputStream os = context.getContentResolver().openOutputStream(uri)) {
            // The whole file is read into one array sized by file.length(), so memory use grows
            // with the file size.
            byte[] bytes = new byte[(int) file.length()];
            try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file))) {
                bis.read(bytes, 0, bytes.length);
                bis.close();
                os.write(bytes);
                os.close();
                os.flush();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // finally, set the uri as default ringtone
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The toast must be shown on the UI thread because this method is called from
                // setRingtone's worker thread.
                Toast.makeText(context, context.getString(R.string.rintone_seted), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Does the copy and registration on a new thread, because copyFile and the MediaStore write do
     * blocking disk I/O. A null path does nothing.
     */
    public static void setRingtone(String songPath, Context context) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    if (songPath != null) {
                        final String musicPath = songPath;
                        // Every call writes to the same ringtone.mp3 under the app folder, so each
                        // new ringtone overwrites the last copy.
                        final String outFile = FileUtils.appFolder + File.separator + "Ringtone" + File.separator + "ringtone.mp3";
                        File file = new File(outFile);
                        final File ringTone_folder = new File(FileUtils.appFolder + File.separator + "Ringtone");
                        copyFile(songPath, outFile, ringTone_folder.toString());
                        // From API 29 the copy is registered through MediaStore. Older versions
                        // scan the original musicPath, not the copy, and use the Uri the scanner
                        // returns.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            setAsRingtone(file, context);

                        } else {
                            MediaScannerConnection.scanFile(context,
                                    new String[]{new File(musicPath).getAbsolutePath()}, null,
                                    new MediaScannerConnection.OnScanCompletedListener() {
                                        public void onScanCompleted(String path, Uri uri) {
                                            // The scanner reports a null Uri when it could not
                                            // index the file; the default ringtone is then left
                                            // unchanged.
                                            if (uri == null) return;
                                            Logger2.info("onScanCompleted", uri.getPath());
                                            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);
                                            Logger2.debug("Ringtone", "New Uri : " + uri.toString());
                                        }
                                    });
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // This toast is queued right after the scan request rather
                                    // than in onScanCompleted, so it appears before the ringtone
                                    // is actually applied.
                                    Toast.makeText(context, context.getString(R.string.rintone_seted), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Saved for view, drawable and MediaPlayer calls made after attachment.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.bottomDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // With the dialog non-cancelable, the back key is handled explicitly by the key listener
        // set in onViewCreated.
        setCancelable(false);
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.bottom_ringtone_play_dialog, container, false);
    }

    /**
     * Fills songPath and songName from the bundle built in newInstance; a null bundle leaves both
     * null, which stops startPlayback from playing anything.
     */
    public final void readArguments(Bundle getArguments) {
        if (getArguments != null) {
            songPath = getArguments.getString("songPath");
            songName = getArguments.getString("songName");
        }
    }

    // Method to format milliseconds to HH:mm:ss format
    public String formatTime(long milliseconds) {
        // Example: 3725000 ms gives 1 hour, 62 % 60 = 2 minutes, and 3725 - 62*60 = 5 seconds, so
        // the result is "01:02:05".
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(milliseconds),
                TimeUnit.MILLISECONDS.toMinutes(milliseconds) % 60,
                TimeUnit.MILLISECONDS.toSeconds(milliseconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds)));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must be read before startPlayback below, which plays songPath.
        readArguments(getArguments());

        if (getDialog() != null) {
            // Back dismisses the dialog even though it was made non-cancelable; any other key is
            // passed on by returning false.
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }
        seekBar = view.findViewById(R.id.sSeekbarSong);
        imageClose = view.findViewById(R.id.img_close);
        startTimeView = view.findViewById(R.id.txt_start_counter_time);
        endTimeView = view.findViewById(R.id.txt_end_counter_time);
        songNameView = view.findViewById(R.id.txt_song_name);
        playPauseButton = view.findViewById(R.id.ivPlayPause);
        ringtoneLayout = view.findViewById(R.id.llr_ringtone);
        shareLayout = view.findViewById(R.id.llShare);
        createLayout = view.findViewById(R.id.llCreate);
        animationIndicator = view.findViewById(R.id.animation);
        ringtoneLabel = view.findViewById(R.id.tvRingtone);
        shareLabel = view.findViewById(R.id.tvShare);
        closeButton = view.findViewById(R.id.ivClose);
        rootLayout = view.findViewById(R.id.root_layout);

        // Expansion waits for the show event so that rootLayout has already been measured.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                final BottomSheetDialog dialogs = (BottomSheetDialog) dialog;
                expandBottomSheet(dialogs);

            }
        });

        // Views must be bound before listeners are set and before playback updates the play button
        // and seek bar.
        setClickListeners();
        startPlayback(songPath);

    }

    // Expands the bottom sheet to the height of the root layout once the dialog is shown
    public final void expandBottomSheet(BottomSheetDialog dialog) {
        // Looks up the material library's sheet container inside the dialog and resizes it to the
        // content's measured height, then forces the expanded state so the whole player shows
        // without dragging.
        FrameLayout bottomSheet =  dialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);

        // using layout params to update and assign new value
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();

        if (layoutParams != null) {
            layoutParams.height = rootLayout.getMeasuredHeight();
        }

        // setting the layout height to the previously set value
        bottomSheet.setLayoutParams(layoutParams);

        // set the behavior state to expanded
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public final void setClickListeners() {
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing adds one to the application-wide remainingAdDelay counter, the same as
                // every click handled in onClick.
                MyApplication.getInstance().remainingAdDelay += 1;
                dismiss();
            }
        });
        playPauseButton.setOnClickListener(this);
        seekBar.setClickable(false);
        ringtoneLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        createLayout.setOnClickListener(this);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Show the progress value as elapsed time
                float seconds = (float) Math.ceil(progress / 1000.0f);
                // Progress is counted in 100 ms steps, so multiplying by 100 gives milliseconds;
                // progress 123 shows "00:00:12".
                String time = formatTime((long) progress * 100);
                startTimeView.setText(time);
                if (progress > 0) {
                    {
                        // While the player is paused, any progress change is snapped back to the
                        // player's position, so dragging has no effect until playback resumes.
                        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                            playPauseButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icon_play));
                            // Keep the seek bar at the paused position
                            int mCurrentPosition = mediaPlayer.getCurrentPosition() / 100; // In steps of 100 ms
                            seekBar.setProgress(mCurrentPosition);
                        }
                    }
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A seek is applied only while playing; progress 450 seeks to 45000 ms.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    // Progress is kept in steps of 100 ms
                    mediaPlayer.seekTo(seekBar.getProgress() * 100);
                }
            }
        });
    }

    public final void startPlayback(String path) {
        try {
            // The path is only checked for null here; togglePlayback reads the songPath field
            // itself. With no player yet, the call creates and starts one.
            if (path != null) {
                togglePlayback();
                playPauseButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icon_pause));
                animationIndicator.setVisibility(View.VISIBLE);
            }
            if (songName != null) {
                songNameView.setText(songName);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public final void togglePlayback() {
        try {
            // Pausing also clears the ticker, so the seek bar stops moving until playback resumes.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                handler.removeCallbacksAndMessages(null);
                playPauseButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icon_play));
                animationIndicator.setVisibility(View.GONE);
            } else {
                if (mediaPlayer == null) {
                    // MediaPlayer.create returns null when the source cannot be prepared; start()
                    // then throws a NullPointerException, which the catch at the end of this
                    // method handles.
                    mediaPlayer = MediaPlayer.create(context, Uri.parse(songPath));
                    mediaPlayer.start();
                    animationIndicator.setVisibility(View.VISIBLE);
                    // On completion the player is released and nulled, so the next tap creates a
                    // fresh player from songPath and starts from the beginning.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            // Song has finished playing, do something here
                            handler.removeCallbacksAndMessages(null);
                            mediaPlayer.stop();
                            mediaPlayer.reset();
                            mediaPlayer.release();
                            mediaPlayer = null;
                            seekBar.setProgress(0);
                            startTimeView.setText("0:00");
                            handler.removeCallbacksAndMessages(null);
                            playPauseButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icon_play));
                            animationIndicator.setVisibility(View.GONE);

                        }
                    });
                    // The seek bar works in 100 ms units; a 65000 ms track gets max 650.
                    seekBar.setMax(mediaPlayer.getDuration() / 100); // In steps of 100 ms
                    // The create option appears only for tracks of at least 10 s; an 8500 ms track
                    // hides it, and a 10000 ms track shows it.
                    if (mediaPlayer.getDuration() < 10000) {
                        createLayout.setVisibility(View.GONE);
                    } else {
                        createLayout.setVisibility(View.VISIBLE);
                    }
                    endTimeView.setText(formatTime(mediaPlayer.getDuration()));

                    // Update the seek bar and time text as the song plays
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // runOnUiThread runs this at once when already on the UI thread; after
                            // that it re-posts itself through the handler every 100 ms until the
                            // handler's callbacks are removed.
                            if (mediaPlayer != null) {
                                int mCurrentPosition = mediaPlayer.getCurrentPosition() / 100; // In steps of 100 ms
                                seekBar.setProgress(mCurrentPosition);
                                float remainingTimeInSeconds = (float) Math.ceil(mediaPlayer.getCurrentPosition() / 1000);
                                String time = formatTime(mediaPlayer.getCurrentPosition());
                                startTimeView.setText(time);
                            }

                            handler.postDelayed(this, 100);
                        }
                    });

                    playPauseButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icon_pause));
                    animationIndicator.setVisibility(View.VISIBLE);

                } else {
                    // Resumes an existing paused player. The completion listener, seek bar range
                    // and ticker are set up again exactly as in the create branch.
                    mediaPlayer.start();
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            // Song has finished playing, do something here
                            handler.removeCallbacksAndMessages(null);
                            mediaPlayer.stop();
                            mediaPlayer.reset();
                            mediaPlayer.release();
                            mediaPlayer = null;
                            seekBar.setProgress(0);
                            startTimeView.setText("0:00");
                            handler.removeCallbacksAndMessages(null);
                            playPauseButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icon_play));
                            animationIndicator.setVisibility(View.GONE);
                        }
                    });
                    seekBar.setMax(mediaPlayer.getDuration() / 100); // In steps of 100 ms
                    if (mediaPlayer.getDuration() < 10000) {
                        createLayout.setVisibility(View.GONE);
                    } else {
                        createLayout.setVisibility(View.VISIBLE);
                    }
                    endTimeView.setText(formatTime(mediaPlayer.getDuration()));

                    // Update the seek bar and time text as the song plays
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mediaPlayer != null) {
                                int mCurrentPosition = mediaPlayer.getCurrentPosition() / 100; // In steps of 100 ms
                                seekBar.setProgress(mCurrentPosition);
                                float remainingTimeInSeconds = (float) Math.ceil(mediaPlayer.getCurrentPosition() / 1000);
                                String time = formatTime(mediaPlayer.getCurrentPosition());
                                startTimeView.setText(time);

                            }
                            handler.postDelayed(this, 100);
                        }
                    });
                    playPauseButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icon_pause));
                    animationIndicator.setVisibility(View.VISIBLE);
                }
            }
        } catch (IllegalStateException e) {
            // Player state errors and a null player are only printed, leaving the UI as it was
            // before the failure.
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true only on API 23+ when the app may already write system settings. Otherwise it
     * opens the settings screen and returns false, so the user must tap again after granting
     * access.
     */
    public final boolean checkWriteSettingsPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!(Settings.System.canWrite(context))) {
                requestWriteSettings();
                return false;
            } else
                return true;
        } else
            return false;
    }

    public final void requestWriteSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            // The request goes through the host activity with request code 111; this dialog does
            // not handle the result itself.
            getActivity().startActivityForResult(intent, 111);
        }
    }

    @Override
    public void onClick(View v) {
        // The ad delay counter is increased before dispatch, so every click on a registered view
        // counts, including play/pause.
        MyApplication.getInstance().remainingAdDelay += 1;
        switch (v.getId()) {

            case R.id.ivClose: {
                dismiss();
                break;
            }
            case R.id.ivPlayPause: {
                try {
                    togglePlayback();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.llCreate: {
                // Sets application-wide creation state, including songPath as the picked path,
                // before opening the gallery with a NoOfImages extra of "8". The dialog then
                // dismisses itself.
                MyApplication.getInstance().creationSourceTag = "created_video_from_ringtone";
                MyApplication.getInstance().unityCallbackStatus = "null";
                MyApplication.getInstance().lastPickedImagePath = songPath;
                MyApplication.isCreationRunning = true;
                MyApplication.getInstance().viewMode = "m";
                startActivity(new Intent(context, VideoImageGallaryActivity.class).putExtra("NoOfImages", "8"));
                dismiss();
                break;
            }
            case R.id.llShare: {
                shareRingtone(songPath);
                break;
            }
            case R.id.llr_ringtone: {
                // The song path is stored in the application's lastSearchText before the ringtone
                // is applied.
                MyApplication.lastSearchText = songPath;
                applyRingtone();
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the ticker first so that it cannot read a released player, then releases the
        // player.
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }

    /*Pause playback when the dialog goes to the background*/
    @Override
    public void onPause() {
        super.onPause();
        // Only the player is paused here. The ticker keeps running, and onResume shows the paused
        // state.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /*Show the paused state when coming back*/
    @Override
    public void onResume() {
        super.onResume();
        // When returning to a paused player, shows the play icon and moves the seek bar to the
        // player's position, e.g. 12345 ms becomes progress 123.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            playPauseButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icon_play));
            // Keep the seek bar at the paused position
            int mCurrentPosition = mediaPlayer.getCurrentPosition() / 100; // In steps of 100 ms
            seekBar.setProgress(mCurrentPosition);
            animationIndicator.setVisibility(View.GONE);
        }
    }

    /*Active ringtone on phone*/
    public final void applyRingtone() {

        MyApplication.getInstance().onAnalyticsEvent("tap_set_ringtone", new Bundle());

        try {
            if (songPath != null) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // On API 23+ the ringtone is set only once write-settings access is
                        // granted; otherwise checkWriteSettingsPermission has already opened the
                        // settings screen.
                        if (checkWriteSettingsPermission()) {
                            if (songPath != null)
                                setRingtone(songPath, context);
                        }
                    } else {
                        // Below API 23 no write-settings check is needed, so the ringtone is set
                        // directly.
                        setRingtone(songPath, context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, getString(R.string.unable_to_set_ringtone), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void shareRingtone(String path) {

        MyApplication.getInstance().onAnalyticsEvent("tap_share_ringtone", new Bundle());

        File file = new File(path);
        Intent sendMessageIntent = new Intent(Intent.ACTION_SEND);

        sendMessageIntent.setType("audio/*");
        sendMessageIntent
                .putExtra(
                        Intent.EXTRA_SUBJECT,
                        context.getString(R.string.app_name));
        sendMessageIntent.putExtra(Intent.EXTRA_TEXT, " Get Popular Ringtone at "
                + getString(R.string.app_name) + " https://app.adjust.com/TRACKER_TOKEN?label=SampleApp");

        sendMessageIntent.putExtra(Intent.EXTRA_TITLE,
                getString(R.string.app_name));

        // The FileProvider authority is the package name, so a provider with exactly that
        // authority must cover the file's directory, or getUriForFile throws.
        sendMessageIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName(), file));

        // Lets the receiving app read the content Uri without needing file permissions of its own.
        sendMessageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(sendMessageIntent, context.getString(R.string.share_audio)));

    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
      }
}
