package com.example.musicvideophotoeditior.unity.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import ads.AdManager;
import ads.NativeAdListener;
import admodel.AdInterstitial;
import config.RemoteConfigHelper;
import model.AppConfig;
import model.BundleInfo;
import model.Category;
import app.particle.ParticleBundleAdapter;
import app.particle.ParticleCategoryAdapter;
import ui.DialogHelper;
import app.util.Logger2;
import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.gallray.Imagefoldergallery.activity.ImageSelectionActivity;
import com.example.musicvideophotoeditior.gallray.imagevideogallerynew.activity.VideoImageGallaryActivity;
import com.example.musicvideophotoeditior.homedata.activity.HomeMainActivity;
import com.example.musicvideophotoeditior.search.MbitSearchActivity;
import com.example.musicvideophotoeditior.search.QuasaTixSearchActivity;
import com.example.musicvideophotoeditior.seeall.MaterialParticleEffectActivity;
import com.example.musicvideophotoeditior.seeall.MbitMainActivity;
import com.example.musicvideophotoeditior.seeall.QuasaTixSeeallActivity;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class UnityPlayerMainActivity extends AppCompatActivity implements View.OnClickListener, IUnityPlayerLifecycleEvents {
	
	public String clickAction;
	public ParticleBundleAdapter bundleAdapter;
	public int audioSampleRate;
	public RelativeLayout rootLayout;
	public int clickPosition;
	public RemoteConfigHelper remoteConfig;
	public int actionCode;
	public ConstraintLayout contentLayout;
	public Activity clickedActivity;
	public AdInterstitial backupInterstitialAd;
	public LinearLayout bottomLayout;
	public boolean isSaved;
	public RecyclerView mainRecycler;
	public ParticleCategoryAdapter categoryAdapter;
	public LinearLayout headerLayout;
	public RewardedInterstitialAd rewardedInterstitialAd;
	public LinearLayout optionLayout;
	public LinearLayout toolLayout;
	public LinearLayout menuLayout;
	public DialogHelper dialogHelper;
	public AppConfig appConfig;
	public LinearLayout actionLayout;
	public LinearLayout controlLayout;
	public boolean isInitialized = false;
	public ArrayList<Category> categoryList = new ArrayList<>();
	public LinkedHashMap<String, ArrayList<BundleInfo>> categoryMap = new LinkedHashMap<>();
	public String currentCategory2 = "";
	public boolean isDownloading = false;
	public int currentProgress = 0;
	public int outputResolution = 720;
	public int selectedIndex = 0;
	public boolean isPreviewMode = false;
	public String currentTemplateName = "";
	public boolean isAdShowing = false;
	public boolean isRewardEarned = false;
	public boolean isPaused = false;
	public long lastAdShownTime2 = 0L;
	public int selectedIndex2 = 0;
	public boolean isAdLoaded = false;
	
	/**
	 * Starts at most one of the two missing files per call, with a share of progress that depends
	 * on how many are missing. Returns without doing anything when both paths already exist.
	 */
	public final void startMissingDownloads() {
		// Reset on every call, including when nothing is missing and the method returns early.
		lastAdShownTime2 = 0;
		int missing = 0;
		if (!new File(appConfig.getDownloadPath()).exists()) missing++;
		if (!new File(appConfig.getOutputPath()).exists()) missing++;
		if (missing == 0) return;
		
		// 100 when one file is missing, 50 when both are
		int additionalProgress = (missing == 1) ? 100 : 50;
		
		// Output is checked first, so when both are missing only prepareOutputAfterAd runs, with
		// 50. downloadFile runs only once the output path exists.
		if (!new File(appConfig.getOutputPath()).exists()) {
			prepareOutputAfterAd(additionalProgress);
		} else if (!new File(appConfig.getDownloadPath()).exists()) {
			downloadFile(additionalProgress);
		}
	}
	
	/**
	 * Handles a template click and either navigates at once or shows an interstitial first and
	 * navigates when it is dismissed. The arguments are kept in the click fields before anything
	 * else runs.
	 */
	public void onThemeClick(Activity activity, String action, int downloadedAssets, int needOfDownload, int clickType) {
		clickedActivity = activity;
		clickAction = action;
		audioSampleRate = downloadedAssets;
		clickPosition = needOfDownload;
		actionCode = clickType;
		// Counts every click, including clicks where no ad is available.
		selectedIndex2++;
		if (backupInterstitialAd != null) {
			Logger2.log("ThemeClick", backupInterstitialAd.isLoaded() + " ShowIntAdForHomeScreen : " + selectedIndex2);
		}
		if (remoteConfig.getString("inter_template_click_on_off", "on").equalsIgnoreCase("on")) {
			// The interstitial is tried only from the third click on (counter above 2) and only
			// while the remote switch reads "on", with "on" passed as the fallback. Clicks 1 and 2
			// navigate directly. On click 3 a loaded ad is shown and navigation waits for its
			// dismissal.
			if (selectedIndex2 > 2) {
				// With no loaded ad the counter is not reset, so it keeps climbing, and the first
				// later click that finds a loaded ad shows it.
				if (backupInterstitialAd != null && backupInterstitialAd.isLoaded()) {
					AdManager.getInstance().showInterstitial(clickedActivity, backupInterstitialAd, new NativeAdListener() {
						@Override
						public void onAdDismissed() {
							super.onAdDismissed();
							// The counter restarts only after a dismissal, so two direct clicks
							// pass before the next ad is tried.
							selectedIndex2 = 0;
							setEditTextAdEligible(UnityPlayerMainActivity.this, false);
							setTemplateInterstitial(UnityPlayerMainActivity.this ,null);
							// Uses the captured arguments rather than the fields, so a later
							// onThemeClick that overwrites clickAction or clickedActivity before
							// dismissal does not change where this callback goes.
							if (action.equalsIgnoreCase("ExploreItem")) {
								activity.finish();
							} else if (action.equalsIgnoreCase("BackFromPreview")) {
								if (MyApplication.homeActivity != null) {
									MyApplication.homeActivity.finish();
								}
								if (MyApplication.getInstance().creationActivity != null) {
									MyApplication.getInstance().creationActivity.finish();
								}
								
								// Same rule as the direct path: the flag is read here before it is
								// set back to "1" further down.
								if (MyApplication.getInstance().defaultVideoFlag == "1") {
									startActivity(new Intent(UnityPlayerMainActivity.this, HomeMainActivity.class));
								} else if (MyApplication.getInstance().defaultVideoFlag == "2") {
									startActivity(new Intent(UnityPlayerMainActivity.this, QuasaTixSeeallActivity.class).putExtra("isPreview", true));
								} else if (MyApplication.getInstance().defaultVideoFlag == "3") {
									startActivity(new Intent(UnityPlayerMainActivity.this, QuasaTixSearchActivity.class).putExtra("isPreview", true));
								} else if (MyApplication.getInstance().defaultVideoFlag == "4") {
									startActivity(new Intent(UnityPlayerMainActivity.this, MbitMainActivity.class).putExtra("isPreview", true));
								} else if (MyApplication.getInstance().defaultVideoFlag == "5") {
									startActivity(new Intent(UnityPlayerMainActivity.this, MbitSearchActivity.class).putExtra("isPreview", true));
								} else if (MyApplication.getInstance().defaultVideoFlag == "6") {
									startActivity(new Intent(UnityPlayerMainActivity.this, MaterialParticleEffectActivity.class).putExtra("isPreview", true));
								} else {
									startActivity(new Intent(UnityPlayerMainActivity.this, HomeMainActivity.class));
								}
								
								MyApplication.getInstance().unityPlayerActivity.selectedIndex = 0;
								MyApplication.getInstance().unityLoadingPath = "";
								MyApplication.getInstance().unityPlayerActivity.currentCategory2 = "";
								MyApplication.getInstance().unityCallbackStatus = "0";
								MyApplication.getInstance().maxItemsPerPage = "50";
								MyApplication.getInstance().pendingTemplatePath = "";
								MyApplication.getInstance().lastChosenAudio = "";
								MyApplication.transitionPrefabName = "";
								MyApplication.filterPrefabName = "";
								MyApplication.getInstance().unityPlayerActivity.currentTemplateName = "";
								UnityPlayer.UnitySendMessage("TemplateLoader", "BackToHome", "");
								MyApplication.getInstance().getOriginalImageList().clear();
								MyApplication.cropPathMap.clear();
								MyApplication.getInstance().defaultVideoFlag = "1";
								
								try {
									File cropTempDir = new File(MyApplication.appFilesPath + File.separator + "CropTempImg" + File.separator);
									MyApplication.getInstance().deleteRecursive(cropTempDir);
									MyApplication.getInstance().deleteGameCaptureFiles();
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								switch (clickType) {
									case 2:
										UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", action);
										MyApplication.getInstance().unityPlayerActivity.setLoadMode("m");
										try {
											activity.finish();
											if (MyApplication.homeActivity != null) {
												MyApplication.homeActivity.finish();
											}
											
										} catch (Exception e) {
											e.printStackTrace();
										}
										try {
											if (MyApplication.mbitMainActivity != null) {
												MyApplication.mbitMainActivity.finish();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										break;
									case 1:
										startActivity(new Intent(UnityPlayerMainActivity.this, ImageSelectionActivity.class).putExtra("NoOfImages", MyApplication.getInstance().maxItemsPerPage).putExtra("isSlideShow", true));
										break;
									case 3:
										startActivity(new Intent(UnityPlayerMainActivity.this, VideoImageGallaryActivity.class).putExtra("NoOfImages", "8"));
										break;
									case 4:
										UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "LoadThemeFromStorage", MyApplication.getInstance().unityDataJson);
										try {
											if (MyApplication.homeActivity != null) {
												MyApplication.homeActivity.finish();
											}
											if (MyApplication.quasaTixSeeAllActivity != null) {
												MyApplication.quasaTixSeeAllActivity.finish();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										try {
											if (MyApplication.getInstance().sharePlayerActivity != null) {
												MyApplication.getInstance().sharePlayerActivity.finish();
											}
											if (MyApplication.getInstance().creationActivity != null) {
												MyApplication.getInstance().creationActivity.finish();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										try {
											if (MyApplication.quasaTixSearchActivity != null) {
												MyApplication.quasaTixSearchActivity.finish();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										break;
									case 0:
										UnityPlayer.UnitySendMessage("LoadDripData", "LoadDripTheme", MyApplication.getInstance().unityDataJson);
										
										try {
											if (MyApplication.homeActivity != null) {
												MyApplication.homeActivity.finish();
											}
											if (MyApplication.quasaTixSeeAllActivity != null) {
												MyApplication.quasaTixSeeAllActivity.finish();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										
										try {
											if (MyApplication.getInstance().sharePlayerActivity != null) {
												MyApplication.getInstance().sharePlayerActivity.finish();
											}
											if (MyApplication.getInstance().creationActivity != null) {
												MyApplication.getInstance().creationActivity.finish();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										try {
											if (MyApplication.quasaTixSearchActivity != null) {
												MyApplication.quasaTixSearchActivity.finish();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										break;
									case 5:
										activity.finish();
										break;
									case 6:
										try {
											UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", action);
										} catch (Exception e) {
											e.printStackTrace();
										}
										try {
											if (MyApplication.homeActivity != null) {
												MyApplication.homeActivity.finish();
											}
											if (MyApplication.quasaTixSeeAllActivity != null) {
												MyApplication.quasaTixSeeAllActivity.finish();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										try {
											if (MyApplication.getInstance().sharePlayerActivity != null) {
												MyApplication.getInstance().sharePlayerActivity.finish();
											}
											if (MyApplication.getInstance().creationActivity != null) {
												MyApplication.getInstance().creationActivity.finish();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										try {
											if (MyApplication.quasaTixSearchActivity != null) {
												MyApplication.quasaTixSearchActivity.finish();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										break;
								}
							}
							// Runs after every dismissal branch, including a clickType that
							// matches no case.
							loadTemplateInterstitial();
						}
						
						
					});
					// Skips the direct navigation below, since the dismissal callback repeats it
					// for this click.
					return;
				}
			}
		}
		
		Logger2.log("ThemeClick", "Esle  ShowIntAdForHomeThemes: "+selectedIndex2);
		// Action names take priority. "ExploreItem" and "BackFromPreview" ignore clickType, and
		// the switch is reached only for any other action. A clickType outside 0 to 6 does
		// nothing.
		if (action.equalsIgnoreCase("ExploreItem")) {
			activity.finish();
		} else if (action.equalsIgnoreCase("BackFromPreview")) {
			if (MyApplication.homeActivity != null) {
				MyApplication.homeActivity.finish();
			}
			if (MyApplication.getInstance().creationActivity != null) {
				MyApplication.getInstance().creationActivity.finish();
			}
			// The destination is chosen from the flag before the flag is reset to "1" below, so
			// this choice must stay above that reset.
			if (MyApplication.getInstance().defaultVideoFlag == "1") {
				startActivity(new Intent(this, HomeMainActivity.class));
			} else if (MyApplication.getInstance().defaultVideoFlag == "2") {
				startActivity(new Intent(this, QuasaTixSeeallActivity.class).putExtra("isPreview", true));
			} else if (MyApplication.getInstance().defaultVideoFlag == "3") {
				startActivity(new Intent(this, QuasaTixSearchActivity.class).putExtra("isPreview", true));
			} else if (MyApplication.getInstance().defaultVideoFlag == "4") {
				startActivity(new Intent(this, MbitMainActivity.class).putExtra("isPreview", true));
			} else if (MyApplication.getInstance().defaultVideoFlag == "5") {
				startActivity(new Intent(this, MbitSearchActivity.class).putExtra("isPreview", true));
			} else if (MyApplication.getInstance().defaultVideoFlag == "6") {
				startActivity(new Intent(this, MaterialParticleEffectActivity.class).putExtra("isPreview", true));
			} else {
				startActivity(new Intent(this, HomeMainActivity.class));
			}
			// These resets go through the activity registered in MyApplication, not through this.
			MyApplication.getInstance().unityPlayerActivity.selectedIndex = 0;
			MyApplication.getInstance().unityLoadingPath = "";
			MyApplication.getInstance().unityPlayerActivity.currentCategory2 = "";
			MyApplication.getInstance().unityCallbackStatus = "0";
			// "50" is the value clickType 1 later passes as "NoOfImages", so this restores that
			// count for the next selection.
			MyApplication.getInstance().maxItemsPerPage = "50";
			MyApplication.getInstance().pendingTemplatePath = "";
			MyApplication.getInstance().lastChosenAudio = "";
			MyApplication.transitionPrefabName = "";
			MyApplication.filterPrefabName = "";
			MyApplication.getInstance().unityPlayerActivity.currentTemplateName = "";
			// The Unity side is told to go back only after the shared paths and names above are
			// cleared.
			UnityPlayer.UnitySendMessage("TemplateLoader", "BackToHome", "");
			MyApplication.getInstance().getOriginalImageList().clear();
			MyApplication.cropPathMap.clear();
			// Restored only after the destination has already been picked from it above.
			MyApplication.getInstance().defaultVideoFlag = "1";
			
			// Cleanup runs after all resets and inside its own try, so a failure while deleting is
			// only logged and the navigation and resets above stand.
			try {
				File cropTempDir = new File(MyApplication.appFilesPath + File.separator + "CropTempImg" + File.separator);
				MyApplication.getInstance().deleteRecursive(cropTempDir);
				MyApplication.getInstance().deleteGameCaptureFiles();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			switch (clickType) {
				case 2:
					// For clickType 2 and 6 the action string itself is forwarded as the message
					// to LoadWholeData on the TemplateLoader object.
					UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", clickAction);
					MyApplication.getInstance().unityPlayerActivity.setLoadMode("m");
					// Each group of finish calls sits in its own try, so an exception in one group
					// still lets the following groups run.
					try {
						clickedActivity.finish();
						if (MyApplication.homeActivity != null) {
							MyApplication.homeActivity.finish();
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						if (MyApplication.mbitMainActivity != null) {
							MyApplication.mbitMainActivity.finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 1:
					// The image count comes from maxItemsPerPage, which "BackFromPreview" sets to
					// "50".
					startActivity(new Intent(UnityPlayerMainActivity.this, ImageSelectionActivity.class).putExtra("NoOfImages", MyApplication.getInstance().maxItemsPerPage).putExtra("isSlideShow", true));
					break;
				case 3:
					// The count is fixed at "8" here, unlike type 1.
					startActivity(new Intent(UnityPlayerMainActivity.this, VideoImageGallaryActivity.class).putExtra("NoOfImages", "8"));
					break;
				case 4:
					// Types 4 and 0 differ only in which Unity object and method receive
					// unityDataJson. Both then finish the same set of screens.
					UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "LoadThemeFromStorage", MyApplication.getInstance().unityDataJson);
					try {
						if (MyApplication.homeActivity != null) {
							MyApplication.homeActivity.finish();
						}
						if (MyApplication.quasaTixSeeAllActivity != null) {
							MyApplication.quasaTixSeeAllActivity.finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						if (MyApplication.getInstance().sharePlayerActivity != null) {
							MyApplication.getInstance().sharePlayerActivity.finish();
						}
						if (MyApplication.getInstance().creationActivity != null) {
							MyApplication.getInstance().creationActivity.finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						if (MyApplication.quasaTixSearchActivity != null) {
							MyApplication.quasaTixSearchActivity.finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 0:
					UnityPlayer.UnitySendMessage("LoadDripData", "LoadDripTheme", MyApplication.getInstance().unityDataJson);
					
					try {
						if (MyApplication.homeActivity != null) {
							MyApplication.homeActivity.finish();
						}
						if (MyApplication.quasaTixSeeAllActivity != null) {
							MyApplication.quasaTixSeeAllActivity.finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						if (MyApplication.getInstance().sharePlayerActivity != null) {
							MyApplication.getInstance().sharePlayerActivity.finish();
						}
						if (MyApplication.getInstance().creationActivity != null) {
							MyApplication.getInstance().creationActivity.finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						if (MyApplication.quasaTixSearchActivity != null) {
							MyApplication.quasaTixSearchActivity.finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// Type 5 only closes the calling screen and sends nothing to Unity.
				case 5:
					activity.finish();
					break;
				case 6:
					try {
						// Unlike type 2, this send has its own try and no load mode is set, and
						// the calling screen is not finished.
						UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", clickAction);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						if (MyApplication.homeActivity != null) {
							MyApplication.homeActivity.finish();
						}
						if (MyApplication.quasaTixSeeAllActivity != null) {
							MyApplication.quasaTixSeeAllActivity.finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						if (MyApplication.getInstance().sharePlayerActivity != null) {
							MyApplication.getInstance().sharePlayerActivity.finish();
						}
						if (MyApplication.getInstance().creationActivity != null) {
							MyApplication.getInstance().creationActivity.finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						if (MyApplication.quasaTixSearchActivity != null) {
							MyApplication.quasaTixSearchActivity.finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
		}
		
	}
	
}
