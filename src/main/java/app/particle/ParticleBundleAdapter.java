/*
 * Lists downloadable particle effects from UnityPlayerMainActivity's fileItems and lets the user
 * download one or apply it in Unity. A tap either applies an item already offline or starts a
 * download. Download callbacks update the item's downloading, offline and progress flags and
 * refresh its row, and binding turns those flags into icon and progress visibility. Applying
 * decrypts the downloaded file with a Blowfish key derived from the app's signing certificate and
 * sends the result to Unity. MyApplication.isBannerLoaded allows one download at a time: it is set
 * when one starts and cleared on completion or error.
 */
package app.particle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.download.DownloadManager;
import app.download.DownloadResponse;
import app.download.OnCancelListener;
import app.download.OnDownloadCompleteListener;
import app.download.OnPauseListener;
import app.download.OnProgressListener;
import app.download.OnStartListener;
import app.download.Progress;
import com.squareup.picasso.Picasso;
import app.model.PhotoStoryItem;
import app.util.AssetFileStore;
import app.util.FileUtils;
import app.util.Logger2;
import app.util.ThemeJsonParser;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.unity.activity.UnityPlayerMainActivity;
import com.example.musicvideophotoeditior.viewcustom.DonutProgress;
import com.unity3d.player.UnityPlayer;
import com.videoeditor.musicvideo.statusmaker.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ParticleBundleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
/**
 * Supplies the item list and serves as the context for toasts, decryption and the package lookup.
 */
public UnityPlayerMainActivity activity;
public boolean isBusy=false;

    public ParticleBundleAdapter(UnityPlayerMainActivity activity) {
        this.activity = activity;
        new FileUtils();
    }

    /*
     * Decrypt the File in Safely
     * */
    public final void decryptFileSafely(File input, File output, Context context) {
        // Any failure, such as a missing key or input that does not decrypt, is logged and
        // swallowed. Callers learn the result only by checking whether the output file exists.
        try {
            decryptFile(input, output, context);
            Logger2.log("Partical", "File decrypted successfully!");
        } catch (Exception e) {
            Logger2.log("Partical", "File Not decrypted successfully!");

            e.printStackTrace();
        }
    }


    /*
     * Decrypt the given File
     */
    public final void decryptFile(File input, File output, Context context) throws Exception {
        // The key is the Base64 text from getSignatureKey, so a file decrypts correctly only under
        // the same certificate it was encrypted for. A null key makes getBytes throw here, and
        // decryptFileSafely logs it.
        String key = getSignatureKey(context);
        SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), "Blowfish");
        // Giving only the algorithm name uses the provider's default mode and padding for
        // Blowfish.
        Cipher cipher = Cipher.getInstance("Blowfish");

        cipher.init(Cipher.DECRYPT_MODE, secretKey);

        // The whole file is read into one array sized from its length and decrypted in a single
        // doFinal call. Because the length is cast to int, the file must fit in one array.
        byte[] inputBytes = new byte[(int) input.length()];
        try (FileInputStream inStream = new FileInputStream(input)) {
            inStream.read(inputBytes);
        }

        // If doFinal throws, the output stream is never opened, so no output file is written by
        // this call.
        byte[] outputBytes = cipher.doFinal(inputBytes);

        try (FileOutputStream outStream = new FileOutputStream(output)) {
            outStream.write(outputBytes);
        }
    }


    /**
     * Starts a download of the item's URL into the transaction directory, named after the last
     * path segment; a URL ending in /snow.zip is saved as snow.zip.
     */
    public final void downloadParticle(PhotoStoryItem item, final int position) {

        String filename = item.getDownloadUrl().substring(item.getDownloadUrl().lastIndexOf("/") + 1);
        DownloadManager
                .newRequest(item.getDownloadUrl(), AssetFileStore.getTransecationDir(), filename)
                .build()
                .setOnStartListener(new OnStartListener() {
                    @Override
                    public void onStart() {
                        // Each callback first checks that position still exists and still holds an
                        // item with the same name. This keeps a list that changed during the
                        // download from having the wrong row refreshed. On a mismatch the item's
                        // own flags are left unchanged too.
                        if (position < activity.fileItems.size()) {
                            if (item.getName().equals(activity.fileItems.get(position).getName())) {
                                item.setDownloading(true);
                                item.setAvailableOffline(false);
                                notifyItemChanged(position);
                            }
                        }
                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {
                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        if (position < activity.fileItems.size()) {


                            if (item.getName().equals(activity.fileItems.get(position).getName())) {
                                // Whole-percent progress: 512 of 2048 bytes gives 512 * 100 / 2048
                                // = 25. Multiplying before dividing keeps the integer result from
                                // truncating to 0 for partial downloads.
                                long progressPercent = progress.currentBytes * 100L / progress.totalBytes;
                                Logger2.debug("PrProgress", "" + progressPercent);
                                Logger2.debug("OnProgressListener", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);
                                item.setDownloading(true);
                                item.setAvailableOffline(false);
                                item.setProgress((int) progressPercent);
                                notifyItemChanged(position);
                            }
                        }
                    }
                })
                .setOnDownloadCompleteListener(new OnDownloadCompleteListener() {
                    @Override
                    public void onDownloadComplete() {
                        Logger2.debug("OnProgressListener", "Complete");
                        // Clearing the flag here and in onError is what lets the next tap start
                        // another download.
                        MyApplication.isBannerLoaded = false;
                        if (position < activity.fileItems.size()) {
                            if (item.getName().equals(activity.fileItems.get(position).getName())) {
                                item.setDownloading(false);
                                // Marking the item offline makes its next tap apply it instead of
                                // downloading again.
                                item.setAvailableOffline(true);
                                notifyItemChanged(position);
                            }
                        }
                    }

                    @Override
                    public void onError(DownloadResponse response) {
                        Logger2.debug("OnProgressListener", "Error");
                        MyApplication.isBannerLoaded = false;
                        if (position < activity.fileItems.size()) {
                            if (item.getName().equals(activity.fileItems.get(position).getName())) {
                                item.setDownloading(false);
                                // After an error the item returns to its not-downloaded state, so
                                // the download icon comes back on rebind.
                                item.setAvailableOffline(false);
                                notifyItemChanged(position);
                            }
                        }
                    }
                });
    }


    public final void applyParticle(PhotoStoryItem item) {
        // The prefab name is recorded before decrypting, so onBindViewHolder highlights this item
        // even if decryption then fails.
        MyApplication.filterPrefabName = item.getPrefabName();
        try {
            File file = new File(item.getLocalPath());
            if (file.exists()) {
                File dir = new File(item.getDecryptedPath());
                decryptFileSafely(file, dir,activity);
                // decryptFileSafely reports nothing, so the existence of the output file is the
                // success test.
                if (dir.exists()) {
                    // Unity receives one string made of the decrypted path, a question mark, then
                    // the prefab name, e.g. /x/snow.dat?Snow; the same string is kept in
                    // unityDataJson.
                    MyApplication.getInstance().unityDataJson = item.getDecryptedPath() + "?" + item.getPrefabName();
                    UnityPlayer.UnitySendMessage("TemplateLoader", "ChangeImageTemplate", MyApplication.getInstance().unityDataJson);
                    // Rebinds every row so the selection highlight moves to the applied item.
                    this.notifyDataSetChanged();
                } else {
                    Toast.makeText(activity, "Something wrong, try again!", Toast.LENGTH_SHORT).show();

                }
            } else {
                Toast.makeText(activity, "Something wrong, try again!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final String getSignatureKey(Context context) {
        String key = "";
        try {

            /*Here we’re getting the name of our own package using getPackageName() and the flag GET_SIGNATURES
             to tell the PackageManager to give us the Signatures inside the PackageInfo instance.*/
            @SuppressLint("PackageManagerGetSignatures") PackageInfo info = context.getPackageManager().getPackageInfo( context.getPackageName(), PackageManager.GET_SIGNATURES);

            // With several signatures the loop overwrites key each time, so the last one's digest
            // is used. Each digest is SHA-1 of the certificate bytes, Base64-encoded in DEFAULT
            // mode, which ends the text with a line break that becomes part of the key.
            for (Signature signature : info.signatures) {

                //Calling update with this Signature byte array updates the digest using the specified array of bytes, and the digest function completes the hash computation by performing final operations such as padding. The computed hash is returned as a byte array.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = new String(Base64.encode(md.digest(), Base64.DEFAULT));
            }

            Logger2.log("HasKey", "key computed");
            return key;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception in the lookup or digest leads here, returning null instead of a key.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final ParticleViewHolder vh = (ParticleViewHolder) holder;
        final PhotoStoryItem item = activity.fileItems.get(position);
        Logger2.debug("isAvailableOffline", "" + item.isAvailableOffline());
        // Three states: offline hides both icon and ring, downloading shows the ring at the stored
        // percent, and anything else shows the download icon. Offline is checked first, so an item
        // flagged both offline and downloading shows as offline.
        if (item.isAvailableOffline()) {
            ((ParticleViewHolder) holder).downloadIcon.setVisibility( View.GONE);
            ((ParticleViewHolder) holder).progress.setVisibility( View.GONE);
        } else if (item.isDownloading()) {
            ((ParticleViewHolder) holder).downloadIcon.setVisibility( View.GONE);
            ((ParticleViewHolder) holder).progress.setVisibility( View.VISIBLE);
            ((ParticleViewHolder) holder).progress.setProgress(item.getProgress());
        } else {
            ((ParticleViewHolder) holder).downloadIcon.setVisibility( View.VISIBLE);
            ((ParticleViewHolder) holder).progress.setVisibility( View.GONE);
        }

        // Premium items, flagged "1", get the premium icon in place of the download one. The icon
        // is still hidden while the item is offline or downloading.
        if (item.getPremiumFlag().equals("1")) {
            ((ParticleViewHolder) holder).downloadIcon.setImageResource( R.drawable.ic_preminum_white);
        } else {
            ((ParticleViewHolder) holder).downloadIcon.setImageResource( R.drawable.ic_download);
        }

      // The row whose prefab was last applied is marked selected, which gives it the highlighted
      // look.
      if ( MyApplication.filterPrefabName.equals(item.getPrefabName()))
      {
          vh.thumbContainer.setSelected(true);
      }
      else
      {
          vh.thumbContainer.setSelected(false);
      }
        Picasso.get().load(item.getThumbnailUrl()).placeholder(R.color.color_secondary_base_background_card).into(vh.thumbnail);
        vh.categoryName.setText(item.getName());
        vh.titleText.setText(item.getName());


        vh.thumbnail.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().remainingAdDelay++;
                // Offline items apply at once. Other items start a download only when no download
                // is running and the network is available.
                if (item.isAvailableOffline()) {
                    applyParticle(item);
                }
                else
                {
                    if(!MyApplication.isBannerLoaded) {
                        if (!ThemeJsonParser.isNetworkAvailable(activity))
                        {
                            Toast.makeText(activity, R.string.no_internet_con, Toast.LENGTH_SHORT).show();
                        }
                        else {
                            // The flag is set and the ring shown before the download's own start
                            // callback fires, so a second tap in the meantime gets the wait
                            // message.
                            MyApplication.isBannerLoaded=true;
                            vh.downloadIcon.setVisibility( View.GONE);
                            vh.progress.setVisibility( View.VISIBLE);
                            // position is the adapter position at bind time; the download
                            // callbacks check it against the list before using it.
                            downloadParticle(item, position);
                        }
                    }
                    else {
                        Toast.makeText(activity, activity.getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                    }
                }

            }
        });



    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.preview_particle_bundle_item, parent, false);
        RecyclerView.ViewHolder innerVh = new ParticleViewHolder(itemView);
        return innerVh;
    }

    @Override
    public int getItemCount() {
        return activity.fileItems.size();
    }


    public class ParticleViewHolder extends RecyclerView.ViewHolder {
        public TextView categoryName;
        public RelativeLayout thumbContainer;
        public ImageView thumbnail;
        public TextView titleText;
        public ImageView downloadIcon;
        public DonutProgress progress;

        public ParticleViewHolder(View view) {
            super(view);
            this.categoryName = (TextView) view.findViewById(R.id.txt_cat_name);
            this.thumbnail = (ImageView) view.findViewById(R.id.img_iv_Thumb);
            thumbContainer = view.findViewById(R.id.rvThumb);
            this.downloadIcon=view.findViewById(R.id.img_iv_download);
            this.progress=view.findViewById(R.id.donut_progress);
            this.titleText = (TextView) view.findViewById(R.id.txt_name);

        }
    }

}
