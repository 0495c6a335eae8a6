/*
 * Loads the song themes from the "searchlist" JSON and marks each one downloaded when its files
 * are on disk. It shows them in a two-column grid that is refiltered on every change to the search
 * box. Download callbacks find a theme by id, update its flags and redraw the whole grid. One
 * MediaPlayer plays previews: it is reset on pause and released on destroy. Back leaves through
 * HomeMainActivity when the screen was opened as a preview.
 */
package com.example.musicvideophotoeditior.search;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.gallray.Imagefoldergallery.view.EmptyRecyclerView;
import com.example.musicvideophotoeditior.homedata.activity.HomeMainActivity;
import com.videoeditor.musicvideo.statusmaker.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import app.model.MusicItem;
import app.quasatix.SearchVideoAdapter;
import app.util.AssetFileStore;

/**
 * Searches the song ("Mbit") themes saved under "searchlist" by name. Rows, filtering and the
 * download/use flow are SearchVideoAdapter's; ThemeDownloader reports progress here.
 */
public class MbitSearchActivity extends AppCompatActivity {
    public ArrayList<MusicItem> songList = new ArrayList<>();
    public MediaPlayer mediaPlayer;
    public EmptyRecyclerView resultList;
    public SearchVideoAdapter adapter;
    public boolean isPreview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mbit_search);
        // Registered on the application so code outside this activity can reach the download
        // callbacks; onDestroy clears it only while it still points here.
        MyApplication.getInstance().mbitSearchActivity = this;
        isPreview = getIntent().getBooleanExtra("isPreview", false);
        // When parsing returns null, songList keeps the empty list from its field initializer, so
        // the grid shows its empty view instead of failing.
        ArrayList<MusicItem> all = AssetFileStore.parseSoundThemes(AssetFileStore.readThemeMbitJson("searchlist"), this);
        if (all != null) {
            songList = all;
        }
        // Same rule as ThemeFragment.refreshDownloadStatus: sound on disk, and the bundle if any.
        for (MusicItem item : songList) {
            // Example: a theme with an empty anim path counts as downloaded once its sound file
            // exists; with an anim path, its bundle file must exist too.
            item.setDownloaded(new File(item.getSoundPath()).exists()
                    && (item.getAnimPath().equals("") || new File(item.getBundlePath()).exists()));
        }
        resultList = findViewById(R.id.rvSearch);
        resultList.setLayoutManager(new GridLayoutManager(this, 2));
        // Shown by the grid whenever the adapter has no rows, for example when the filter matches
        // nothing.
        resultList.setEmptyView(findViewById(R.id.list_empty));
        adapter = new SearchVideoAdapter(this, songList, false, this);
        resultList.setAdapter(adapter);
        ((EditText) findViewById(R.id.inputSearch)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // The filter gets the whole current text each time, not just the edited
                // characters.
                adapter.getFilter().filter(s.toString());
            }
        });
    }

    /** With play, any previous player is released and the url starts once prepared; else pauses. */
    public void playAudio(String url, boolean play) {
        // When nothing has played yet, mediaPlayer is null; the catch absorbs that
        // NullPointerException as well as a pause in a wrong player state.
        if (!play) {
            try {
                mediaPlayer.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // The old player is released before a new one is built, so only one preview plays and its
        // native resources are freed.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(url);
            // Playback starts only once the asynchronous prepare finishes, so loading the url does
            // not block the UI thread.
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear, case-insensitive match on id; the first match wins, and null comes back when none
     * matches, which is why every callback checks for null.
     */
    public MusicItem findItem(String id) {
        for (MusicItem item : songList) {
            if (item.getId().equalsIgnoreCase(id)) {
                return item;
            }
        }
        return null;
    }

    public void onDownloadStarted(String id) {
        // Reuses the progress path so the row shows as downloading at 0 right away.
        onDownloadProgress(0, id, 0);
    }

    public void onDownloadProgress(int unused, String id, long progress) {
        MusicItem item = findItem(id);
        if (item != null) {
            item.setDownloading(true);
            // The long progress is narrowed to int for the item; for example 42 is shown as 42.
            item.setProgress((int) progress);
            adapter.notifyDataSetChanged();
        }
    }

    public void onDownloadComplete(int unused, String id, String path) {
        MusicItem item = findItem(id);
        if (item != null) {
            item.setDownloading(false);
            item.setDownloaded(true);
            adapter.notifyDataSetChanged();
        }
    }

    public void onDownloadError(String id) {
        MusicItem item = findItem(id);
        if (item != null) {
            item.setDownloading(false);
            adapter.notifyDataSetChanged();
        }
        // The toast is shown even when no theme has the given id.
        Toast.makeText(this, getString(R.string.no_internet_con), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the write-settings screen opened by BottomRingtonePlayDialog.
        if (Build.VERSION.SDK_INT >= 23 && requestCode == 111 && Settings.System.canWrite(this)) {
            MyApplication.setAsRingtone(MyApplication.lastSearchText, this);
        }
    }

    @Override
    public void onPause() {
        if (mediaPlayer != null) {
            // reset rather than release keeps the player object, so playAudio can release it
            // later; clearing the playing flags stops any row from still showing as playing.
            mediaPlayer.reset();
        }
        for (MusicItem item : songList) {
            item.setPlaying(false);
        }
        adapter.notifyDataSetChanged();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Guards against clearing a newer instance that has already registered itself.
        if (MyApplication.getInstance().mbitSearchActivity == this) {
            MyApplication.getInstance().mbitSearchActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The flag is set before leaving on either path; only a preview launch starts
        // HomeMainActivity before finishing.
        MyApplication.getInstance().defaultVideoFlag = "1";
        if (isPreview) {
            startActivity(new Intent(this, HomeMainActivity.class));
        }
        finish();
    }
}
