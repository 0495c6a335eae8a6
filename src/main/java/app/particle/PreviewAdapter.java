/*
 * Lists template items from the activity as thumbnails and turns a tap into either a download or a
 * template load in the Unity player. A tap on a downloaded item goes through handleItemClick,
 * which writes several fields of the shared MyApplication instance and dispatches on template
 * type. Particle items may first need BundleExtractTask to decrypt and unzip in the background,
 * while photo_story and drip items are decrypted on the calling thread. Bundles are decrypted with
 * Blowfish keyed by a hash of the app's signing certificate. pendingItem carries the particle item
 * from handleItemClick to sendDataToUnity, and activity.lastImagePath decides which thumbnail is
 * highlighted and which taps are ignored.
 */
package app.particle;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.unity.activity.UnityPlayerMainActivity;
import com.example.musicvideophotoeditior.viewcustom.CustomProgressBarView;
import com.example.musicvideophotoeditior.viewcustom.DonutProgress;
import com.unity3d.player.UnityPlayer;
import com.videoeditor.musicvideo.statusmaker.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import app.model.PhotoStoryItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.squareup.picasso.Picasso;

import app.util.FileUtils;
import app.util.Logger2;
import app.util.ThemeJsonParser;

import app.dialog.GallerySelectDialog;

import app.download2.QuasaTixDownloader;
import app.download2.SoundDownloader;

public class PreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public UnityPlayerMainActivity activity;
    /**
     * Particle item chosen by the latest handleItemClick; sendDataToUnity and BundleExtractTask
     * read it and assume it is non-null.
     */
    public PhotoStoryItem pendingItem;
    /**
     * Shown while particle bundles are extracted and dismissed in onPostExecute.
     */
    public CustomProgressBarView progressDialog;

    public PreviewAdapter(UnityPlayerMainActivity activity) {
        this.activity = activity;
        progressDialog = new CustomProgressBarView(this.activity);
    }
  
  /**
   * Returns the media duration in milliseconds, or 0 when MediaPlayer.create cannot open the path
   * (it returns null then) or anything throws; the player is released right after the duration is
   * read.
   */
  public static int getVideoDuration(String path, Context context){
        int duration = 0;

        try{
            MediaPlayer mp = MediaPlayer.create(context, Uri.parse(path));
            if(mp != null){
                duration = mp.getDuration();
                mp.release();
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return duration;
    }

    /**
     * Wraps decryptFile so any failure, including a null key from getSignatureHash, becomes false
     * plus a log line instead of an exception; callers use the result to abort a load.
     */
    public final boolean decryptFileQuietly(File encryptedFile, File decryptedFile, Context context) {
        try {
            decryptFile(encryptedFile, decryptedFile, context);
            Logger2.log("Partical", "File decrypted successfully!");
            return true;
        } catch (Exception e) {
            Logger2.log("Partical", "File Not decrypted successfully!");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads the whole encrypted file into one array sized from its length, decrypts it with a
     * single doFinal, and only then opens the output file, so a failed decryption leaves any
     * existing output untouched. The key is the bytes of the Base64 signature hash string, and the
     * cipher uses the provider's default mode and padding for Blowfish.
     */
    public final void decryptFile(File encryptedFile, File decryptedFile, Context context) throws Exception {
        String key = getSignatureHash(context);
        SecretKeySpec skeyspec = new SecretKeySpec(key.getBytes(), "Blowfish");
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(Cipher.DECRYPT_MODE, skeyspec);
        FileInputStream fis = new FileInputStream(encryptedFile);
        byte[] decrypted;
        try {
            byte[] encryptedData = new byte[(int) encryptedFile.length()];
            fis.read(encryptedData);
            decrypted = cipher.doFinal(encryptedData);
        } finally {
            fis.close();
        }
        FileOutputStream fos = new FileOutputStream(decryptedFile);
        try {
            fos.write(decrypted);
        } finally {
            fos.close();
        }
    }
  
  /**
   * Builds the Unity load JSON for pendingItem and routes it. Audio comes from the shared
   * unityLoadingPath with its stored start and end values when that path is set, otherwise from
   * the item's own song, played from 0 to its length in whole seconds. with_img items are then
   * sent straight to TemplateLoader; other items go through sendLoadMessage when cropped images
   * exist, or open the gallery picker with the JSON saved for later.
   */
  public final void sendDataToUnity() {
        // Marks a song as chosen; handleItemClick reads this flag on the next photo_story tap.
        MyApplication.getInstance().isSongSelected = true;
        JSONObject object = new JSONObject();

        try {
            object.put("TransitionBundlePath", pendingItem.getTransitionBundlePath());
            object.put("TransitionPrefabName", pendingItem.getTransitionPrefabName());
            object.put("ParticleBundlePath", pendingItem.getParticleBundlePath());
            object.put("PrefabName", pendingItem.getPrefabName());

        if (!MyApplication.getInstance().unityLoadingPath.equals("")) {
          
          object.put("SongPath", MyApplication.getInstance().unityLoadingPath);
          object.put("AudioStartTime", MyApplication.getInstance().lastSplashTime);
            object.put("AudioEndTime", MyApplication.getInstance().storyApiIntervalSeconds);
        } else {
          try {
          // The duration is truncated to whole seconds: 95,400 ms gives an end time of 95. An
          // unreadable song gives 0 ms and so an end time of 0.
          int milliSeconds = getVideoDuration(pendingItem.getSongPath(), activity);
          long totalSeconds = TimeUnit.MILLISECONDS.toSeconds(milliSeconds);

                        object.put("SongPath", pendingItem.getSongPath());
                        object.put("AudioStartTime", "0");
                        object.put("AudioEndTime", totalSeconds);
                    } 
          catch (JSONException e) 
          {
                        // Fallback used only if one of the puts above throws; it ends the audio at
                        // 30.
                        object.put("SongPath", pendingItem.getSongPath());
                        object.put("AudioStartTime", "0");
                        object.put("AudioEndTime", "30");
                        e.printStackTrace();
                    }
          
                }
            object.put("FilterBundlePath", "");
            object.put("FilterPrefabName", "");
            object.put("CurrentSize", "0");
            object.put("VideoPath", "");
            object.put("videoStartPosition", "0");
            object.put("videoEndPosition", "10000");
            object.put("IsVideo", "0");
            // Saved before any image paths are added; each branch below stores the JSON again,
            // with imagesPath where that branch adds it.
            MyApplication.getInstance().unityDataJson = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (pendingItem.getImageType().equalsIgnoreCase("with_img")) {
            try {
                JSONArray mImagePath = new JSONArray();
                // Lists the unzipped image directory; listFiles returns null when it is missing or
                // not a directory, which skips the bundled images.
                File[] imagesFiles = new File(pendingItem.getImagesDirPath() + java.io.File.separator + pendingItem.getBundleName()).listFiles();

                // User crops take priority over the bundled images, and the music player
                // visibility flag is set to match; crop entries are read by keys 0 up to size
                // minus one.
                if (MyApplication.cropPathMap.size() > 0) {
                    MyApplication.getInstance().isMusicPlayerVisible = false;
                    for (int i = 0; i < MyApplication.cropPathMap.size(); i++) {
                        mImagePath.put(MyApplication.cropPathMap.get(i).getPath());
                    }
                } else {
                  MyApplication.getInstance().isMusicPlayerVisible = true;
                    if (imagesFiles != null) {
                        for (File file : imagesFiles) {
                            mImagePath.put(file.getAbsolutePath());
                        }
                        MyApplication.getInstance().selectedSongsJson = mImagePath;
                    }
                }
                Logger2.logInfo("SSSSSSSSSS", " > " + new File(pendingItem.getImagesDirPath() + java.io.File.separator + pendingItem.getBundleName()).isDirectory());

                JSONArray selectedImagesJArray = new JSONArray();
                // selectedSongsJson ends up as the bundled file list whenever the directory can be
                // listed, even when crops were used for imagesPath.
                if(imagesFiles != null) {
                  for (File file : imagesFiles) {
                          selectedImagesJArray.put(file.getAbsolutePath());
                      }
                      MyApplication.getInstance().selectedSongsJson = selectedImagesJArray;
                }
                  object.put("imagesPath", mImagePath);
                  setPendingSongFlag(pendingItem);
                  MyApplication.getInstance().unityDataJson = object.toString();
                  MyApplication.getInstance().unityPlayerActivity.lastImagePath = pendingItem.getName();
                  // Sends the full JSON to the TemplateLoader object's LoadWholeData, then signals
                  // load code 0 with an empty payload.
                  UnityPlayer.UnitySendMessage("TemplateLoader","LoadWholeData",object.toString());
                  MyApplication.getInstance().unityPlayerActivity.sendLoadMessage(MyApplication.getInstance().unityPlayerActivity, 0, "", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
          // Sent first for every item without with_img, before choosing between the crops and the
          // gallery.
          UnityPlayer.UnitySendMessage("TemplateLoader", "Transition_with_withOut_Image","");
          if (MyApplication.cropPathMap.size() != 0) {
                try {
                    JSONArray imagesArray = new JSONArray();
                    for (int i = 0; i < MyApplication.cropPathMap.size(); i++) {
                        imagesArray.put(MyApplication.cropPathMap.get(i).getPath());
                    }
                    object.put("imagesPath", imagesArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                MyApplication.getInstance().unityDataJson = object.toString();
                MyApplication.getInstance().unityPlayerActivity.lastImagePath = pendingItem.getName();
                setPendingSongFlag(pendingItem);
                // Code 1 carries the JSON with the crop paths as its payload.
                MyApplication.getInstance().unityPlayerActivity.sendLoadMessage(MyApplication.getInstance().unityPlayerActivity, 1, object.toString(), true);
            } else {

                // A premium value of "1" enables the activity flag before the picker opens; the
                // JSON stored here has no imagesPath.
                if (pendingItem.getPremium().equals("1")) {
                    activity.enabled = true;
                } else {
                    activity.enabled = false;
                }

                MyApplication.getInstance().unityDataJson = object.toString();
                MyApplication.getInstance().activeTabName = pendingItem.getName();
                GallerySelectDialog selectDialog = new GallerySelectDialog(activity);
                selectDialog.show();
            }
        }

        // Rebinds so the thumbnail highlight reflects the updated lastImagePath.
        notifyDataSetChanged();
    }

    /**
     * Ignores a tap on the item already loaded, then records the item's title, image limit, song
     * and type in MyApplication and dispatches on template type. Types other than particle,
     * photo_story and drip only update those fields. Only NullPointerException is caught, so other
     * runtime errors reach the caller.
     */
    public final void handleItemClick(PhotoStoryItem item) {
        try {
            if (activity.lastImagePath.equals(item.getName())) {
                return;
            } else {
                MyApplication.getInstance().unityPlayerActivity.lastTitle = item.getTitle();
              // A limit of unlimited is stored as 50; any other value is copied as given, so 10
              // stays 10.
              if(item.getMaxImages().equalsIgnoreCase("unlimited"))
              {
                MyApplication.getInstance().maxItemsPerPage = "50";
              }
              else
              {
                MyApplication.getInstance().maxItemsPerPage = item.getMaxImages();
              }
              MyApplication.getInstance().lastSongTitle = item.getSongPath();
                MyApplication.getInstance().pendingTemplatePath = item.getTemplateType();

                if (item.getImageType().equalsIgnoreCase("with_img")) {
                    MyApplication.getInstance().pendingSearchKey = "with_img";
                } else {
                    MyApplication.getInstance().pendingSearchKey = "without_img";
                }

                // A particle load needs the transition bundle, the particle bundle and, for
                // with_img, the unzipped image directory; if all exist the data goes out at once,
                // otherwise extraction runs first and sends it when done.
                if (item.getTemplateType().equalsIgnoreCase("particle")) {

                    pendingItem = item;

                    try {

                        boolean isUnzipDirExist = true;
                        File transitionBundle = new File(item.getTransitionBundlePath());
                        File particleBundle = new File(item.getParticleBundlePath());

                        if (item.getImageType().equalsIgnoreCase("with_img")) {
                            File unzipImagesDir = new File(item.getImagesDirPath() + java.io.File.separator + item.getBundleName());
                            if (unzipImagesDir.isDirectory()) {
                                //exist.
                            } else {
                                //does not exist.
                                isUnzipDirExist = false;
                            }
                        }

                        if (transitionBundle.exists() && particleBundle.exists() && isUnzipDirExist) {
                            sendDataToUnity();
                        } else {  // some part of the particle is missing

                            if (progressDialog != null) {
                                progressDialog.show();
                            }

                            // Runs off the main thread; sendDataToUnity is called from
                            // onPostExecute only if both decryptions succeed.
                            new BundleExtractTask().execute();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (item.getTemplateType().equalsIgnoreCase("photo_story")) {

                    // When a song was chosen earlier, the current crops and, if a loading path is
                    // set, the sound are pushed to LoadSlideshowBundle before the new bundle is
                    // prepared.
                    if (MyApplication.getInstance().isSongSelected) {
                        String images = null;
                        if (MyApplication.cropPathMap.size() != 0) {
                            for (int i = 0; i < MyApplication.cropPathMap.size(); i++) {
                                if (MyApplication.cropPathMap.get(i).getPath() != null) {
                                    // Non-null crop paths are joined with ?, so a.jpg and b.jpg
                                    // give a.jpg?b.jpg; if every path is null the message carries
                                    // null.
                                    if (images == null)
                                        images = MyApplication.cropPathMap.get(i).getPath();
                                    else
                                        images = images + "?" + MyApplication.cropPathMap.get(i).getPath();

                                }

                            }
                            UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "ChangeImages", images);

                        }
                        if (!MyApplication.getInstance().unityLoadingPath.equals("")) {
                            UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "ParticleSoundApplyQuasaTix", "");
                        }
                    }
                    // Cleared on every photo_story tap, so the push above needs sendDataToUnity to
                    // set the flag again.
                    MyApplication.getInstance().isSongSelected = false;

                    File encrypt_Bundle = new File(item.getEncryptedBundlePath());
                    File decrypt_Bundle = new File(item.getBundlePath());

                    // Decryption runs synchronously on the caller's thread; on failure the tap
                    // ends with no load and no rebind.
                    if (!decryptFileQuietly(encrypt_Bundle, decrypt_Bundle, activity))
                        return;


                    // Unity gets a ?-separated string here: bundle path, bundle name, song path,
                    // the literal 1 and the page limit, ending in ?1?50 for an unlimited item.
                    MyApplication.getInstance().unityDataJson = item.getBundlePath() + "?" + item.getBundleName() + "?" + item.getSongPath() + "?1?" + MyApplication.getInstance().maxItemsPerPage;
                    if (item.getImageType().equalsIgnoreCase("with_img")) {
                        setPendingSongFlag(item);
                        MyApplication.getInstance().unityPlayerActivity.lastImagePath = item.getName();
                        // Codes 2 and 3 both pass the literal mImagePaths as payload; the real
                        // data travels in unityDataJson.
                        MyApplication.getInstance().unityPlayerActivity.sendLoadMessage(MyApplication.getInstance().unityPlayerActivity, 2, "mImagePaths", true);

                    } else {
                        if (MyApplication.cropPathMap.size() != 0) {
                            setPendingSongFlag(item);
                            MyApplication.getInstance().unityPlayerActivity.lastImagePath = item.getName();
                            MyApplication.getInstance().unityPlayerActivity.sendLoadMessage(MyApplication.getInstance().unityPlayerActivity, 3, "mImagePaths", true);
                        } else {
                            if (item.getPremium().equals("1")) {
                                activity.enabled = true;
                            } else {
                                activity.enabled = false;
                            }

                            MyApplication.getInstance().activeTabName = item.getName();
                            GallerySelectDialog selectDialog = new GallerySelectDialog(activity);
                            selectDialog.show();
                        }
                    }
                } else if (item.getTemplateType().equalsIgnoreCase("drip")) {
                    File inputEncryptFile = new File(item.getEncryptedBundlePath());
                    File outputDecryFile = new File(item.getBundlePath());

                    if (!decryptFileQuietly(inputEncryptFile, outputDecryFile, activity))
                        return;

                    // Without a loading path the drip data goes as JSON that includes the item's
                    // own song; with one, only the bundle path and name are sent as a ?-separated
                    // string, using code 5 instead of 4.
                    if (MyApplication.getInstance().unityLoadingPath.equals("")) {
                        JSONObject jsonObject = new JSONObject();

                        try {
                            jsonObject.put("DripBundlePath", item.getBundlePath());
                            jsonObject.put("DripPrefabName", item.getBundleName());
                            jsonObject.put("SongPath", item.getSongPath());
                            MyApplication.getInstance().unityDataJson = jsonObject.toString();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        MyApplication.getInstance().unityPlayerActivity.sendLoadMessage(MyApplication.getInstance().unityPlayerActivity, 4, "mImagePaths", true);

                    } else {
                        MyApplication.getInstance().unityDataJson = item.getBundlePath() + "?" + item.getBundleName();
                        MyApplication.getInstance().unityPlayerActivity.sendLoadMessage(MyApplication.getInstance().unityPlayerActivity, 5, "mImagePaths", true);
                    }
                }
            }


            notifyDataSetChanged();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores the item's name as musicPath for premium items and clears it for all others.
     */
    public void setPendingSongFlag(PhotoStoryItem item) {

        if (item.getPremium().equals("1")) {
            MyApplication.getInstance().musicPath = item.getName();
        } else {
            MyApplication.getInstance().musicPath = "";
        }

    }

    /**
     * Hashes each signing certificate with SHA-1 and Base64-encodes the digest with flag 0
     * (Base64.DEFAULT), which ends the string with a newline; only the last signature's hash is
     * kept. Returns null on any failure, which makes decryptFile throw and decryptFileQuietly
     * return false.
     */
    public final String getSignatureHash(Context context) {
        try {
            String key = "";
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);

            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());

                key = new String(Base64.encode(md.digest(), 0));

            }
            Logger2.log("HasKey", "key computed");
            return key;

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
  
  /**
   * Decrypts the pending particle item's transition and particle bundles and unzips its images in
   * the background, then hands the result back to the main thread.
   */
  public class BundleExtractTask extends AsyncTask<Void, Integer, String> {
        public String TAG = this.getClass().getSimpleName();

        @Override
        public String doInBackground(Void... strings) {
            Logger2.log(TAG + " DoINBackGround", "On doInBackground...");
            //unzip or extract the bundles...
            File inputEncryptFile = new File(pendingItem.getEncryptedTransitionBundlePath());
            File outputDecryptFile = new File(pendingItem.getTransitionBundlePath());
            boolean decrypted = decryptFileQuietly(inputEncryptFile, outputDecryptFile, activity);

            inputEncryptFile = new File(pendingItem.getEncryptedParticleBundlePath());
            outputDecryptFile = new File(pendingItem.getParticleBundlePath());
            // The second decryption runs even if the first failed; decrypted stays true only when
            // both succeeded.
            decrypted &= decryptFileQuietly(inputEncryptFile, outputDecryptFile, activity);
            if (pendingItem.getImageType().equalsIgnoreCase("with_img")) {
                try {
                    // An unzip failure is only logged and does not change the result.
                    FileUtils.unzip(new File(pendingItem.getImagesZipPath()), new File(pendingItem.getImagesDirPath()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Any non-null string means success to onPostExecute; null means at least one bundle
            // failed.
            return decrypted ? "You are at PostExecute" : null;
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            Logger2.log(TAG + " onProgressUpdate", "You are in progress update ... " + values[0]);
        }

        @Override
        public void onPostExecute(String aVoid) {
            super.onPostExecute(aVoid);

            // The dialog is dismissed whether or not extraction succeeded.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (aVoid != null)
                sendDataToUnity();
            Logger2.log(TAG + " onPostExecute", "" + aVoid);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            Logger2.log(TAG + " PreExceute", "On pre Exceute......");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.preview_particle_bundle_item, parent, false);
        return new ThumbViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ThumbViewHolder thumbHolder = (ThumbViewHolder) holder;
        // Reads the activity's clipItems live, as getItemCount does.
        final PhotoStoryItem item = activity.clipItems.get(position);

        // Downloaded items show the premium badge or nothing; downloading items show the progress
        // ring with the item's progress; the rest show the premium badge or a download icon.
        if (item.isDownloaded()) {

            if (item.getPremium().equals("1")) {
                thumbHolder.downloadIcon.setVisibility(View.VISIBLE);
                thumbHolder.downloadIcon.setImageResource(R.drawable.ic_preminum_white);
            } else {
                thumbHolder.downloadIcon.setVisibility(View.GONE);
                thumbHolder.downloadIcon.setImageResource(R.drawable.ic_download);
            }

            thumbHolder.progressView.setVisibility(View.GONE);

        } else if (item.isDownloading()) {

            thumbHolder.downloadIcon.setVisibility(View.GONE);
            thumbHolder.progressView.setVisibility(View.VISIBLE);
            thumbHolder.progressView.setProgress(item.getProgress());

        } else {

            if (item.getPremium().equals("1")) {
                thumbHolder.downloadIcon.setVisibility(View.VISIBLE);
                thumbHolder.downloadIcon.setImageResource(R.drawable.ic_preminum_white);
            } else {
                thumbHolder.downloadIcon.setVisibility(View.VISIBLE);
                thumbHolder.downloadIcon.setImageResource(R.drawable.ic_download);
            }

            thumbHolder.progressView.setVisibility(View.GONE);

        }

        // The thumbnail whose name equals activity.lastImagePath is highlighted.
        if (activity.lastImagePath.equals(item.getName())) {
            thumbHolder.thumbLayout.setSelected(true);
        } else {
            thumbHolder.thumbLayout.setSelected(false);
        }

        // Picasso loads the thumbnail asynchronously, showing the card background colour until it
        // arrives.
        Picasso.get().load(item.getThumbUrl()).placeholder(R.color.color_base_background_card).into(thumbHolder.thumbImage);

        thumbHolder.titleText.setText(item.getName());

        thumbHolder.thumbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every thumbnail tap adds to the ad delay, whether downloaded or not.
                MyApplication.getInstance().remainingAdDelay++;

                if (item.isDownloaded()) {

                    handleItemClick(item);

                } else {
                    // isAppInBackground acts as a one-at-a-time download gate here: it is set true
                    // when a download starts, and while it stays true further taps on undownloaded
                    // items only show a wait message.
                    if (!MyApplication.isAppInBackground) {

                        if (!ThemeJsonParser.isNetworkAvailable(activity)) {
                            Toast.makeText(activity, R.string.no_internet_con, Toast.LENGTH_SHORT).show();
                        } else {

                            MyApplication.isAppInBackground = true;
                            // The tapped row switches to the progress ring at once, before the
                            // downloader reports anything.
                            thumbHolder.downloadIcon.setVisibility(View.GONE);
                            thumbHolder.progressView.setVisibility(View.VISIBLE);

                            // Particle templates use one downloader and every other type the
                            // other; both are constructed with the item and the activity.
                            if (item.getTemplateType().equalsIgnoreCase("particle")) {
                                new QuasaTixDownloader(item, activity);
                            } else {
                                new SoundDownloader(item, activity);
                            }

                        }

                    } else {
                        Toast.makeText(activity, activity.getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                    }

                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return activity.clipItems.size();
    }

    /**
     * Views for one thumbnail row, looked up once when the row is created.
     */
    public class ThumbViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public ImageView thumbImage, downloadIcon;
        public RelativeLayout thumbLayout;
        public DonutProgress progressView;

        public ThumbViewHolder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.txt_cat_name);
            thumbImage = (ImageView) itemView.findViewById(R.id.img_iv_Thumb);
            thumbLayout = (RelativeLayout) itemView.findViewById(R.id.rvThumb);
            downloadIcon = (ImageView) itemView.findViewById(R.id.img_iv_download);
            progressView = (DonutProgress) itemView.findViewById(R.id.donut_progress);

        }
    }
}
