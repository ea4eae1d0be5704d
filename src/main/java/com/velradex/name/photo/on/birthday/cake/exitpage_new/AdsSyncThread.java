/*
 * Keeps device-side lists of app entries (name, icon file, store link, version) in step with two
 * remote JSON files, as a Thread whose single run does the whole sync. syncAdsFromServer reads
 * four cached files, parses them, then, when the network is up, fetches the full app catalogue and
 * the selected number lists; a catalogue with a higher version replaces the local one. syncAds
 * maps each selected number to a catalogue entry by icon file name, resizes and updates the cached
 * main and exit lists in place, downloads icons into iconsDir, and hands changed data to
 * short-lived writer threads. The change flags and the cachedExitAds/cachedMainAds snapshot are
 * instance state shared by these helpers during the run. The listener hears about exit or main
 * completion only when that list is handed to a save.
 */
package com.velradex.name.photo.on.birthday.cake.exitpage_new;

import android.content.Context;
import android.os.Environment;

import com.velradex.name.photo.on.birthday.cake.exitpage_new.listener.ThreadCompleteListener;
import com.velradex.name.photo.on.birthday.cake.VersionUtils;

import network.NetworkUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.AppAd;
import model.AppNumbers;

public class AdsSyncThread extends Thread {
	
	/**
	 * Read from the field at each save call rather than captured once, so a null set by release
	 * takes effect for saves that come later in the run.
	 */
	private ThreadCompleteListener listener;
	/**
	 * Handed to syncAdsFromServer when run starts; after that only the parameter is used, for
	 * network checks and icon downloads.
	 */
	private Context appContext;
	
	/**
	 * Start false and are not reset in the code shown, so once updateAdEntry or syncAds sets one
	 * it stays set for the rest of this thread's single run and decides which files are rewritten.
	 */
	private boolean mainAdsChanged = false,exitAdsChanged = false, appNumbersChanged = false;
	
	/**
	 * Copies of the cached exit entries taken at the start of syncAds, before the live lists are
	 * edited in place, so findVersion can still see the old version numbers; cleared at the end of
	 * that branch.
	 */
	private final ArrayList<AppAd> cachedExitAds = new ArrayList<AppAd>();
	/**
	 * Same snapshot for the main list; filled, read and cleared together with cachedExitAds.
	 */
	private final ArrayList<AppAd> cachedMainAds = new ArrayList<AppAd>();
	
	static String playStoreLinks[] = {"market://details?id=com.example.funny_photo_editor",
			"market://details?id=com.example.romantic.photo.frames","market://details?id=com.example.voicediary",
			"market://details?id=com.example.videoeditor","market://details?id=com.example.backgroundchanger.eraser",
			"market://details?id=com.example.diary","market://details?id=com.example.love_photo_frames_hd",
			"market://details?id=com.example.waterfall.photoframes2","market://details?id=com.example.pic.frames.collage"};
	
static String appTitles[] = {"Funny Photo Editor","Romantic Love Photo Frames","Voice Diary","Vid Edit",
			"Background Changer","Diary","Love Photo Frames HD","Waterfall Photo Frames 2",
			"Pic Frames Collage"};
	
	/**
	 * Fixed in the constructor; the four files hold JSON text written by the write methods and
	 * read back by the read methods, and iconsDir ends with a slash so a filename can be appended
	 * directly.
	 */
	private final String appNumbersFile, mainAdsFile, exitAdsFile , allAppsFile, iconsDir;
	/**
	 * Stays null until syncAdsFromServer sets it, and every icon filename and server icon link is
	 * built from it, so it must be set before any parsing or merging.
	 */
	private String iconFileSuffix;

	public AdsSyncThread(Context context,ThreadCompleteListener listener) {
		this.appContext = context;
		this.listener = listener;

		// Chooses between the app's own external files directory and the shared external storage
		// root; both branches build the same relative layout under .Studio.
		if (VersionUtils.useAppSpecificStorage()) {
			appNumbersFile = appContext.getExternalFilesDir(null).getAbsolutePath()+"/.Studio/scripts/vs_appsnumbers.txt";
			mainAdsFile = appContext.getExternalFilesDir(null).getAbsolutePath()+"/.Studio/scripts/vs_mainAds.txt";
			exitAdsFile = appContext.getExternalFilesDir(null).getAbsolutePath()+"/.Studio/scripts/vs_exitAds.txt";
			allAppsFile = appContext.getExternalFilesDir(null).getAbsolutePath()+"/.Studio/scripts/vs_allapps.txt";
			iconsDir = appContext.getExternalFilesDir(null).getAbsolutePath()+"/.Studio/apps/";
		}else{
			appNumbersFile = Environment.getExternalStorageDirectory()+"/.Studio/scripts/vs_appsnumbers.txt";
			mainAdsFile = Environment.getExternalStorageDirectory()+"/.Studio/scripts/vs_mainAds.txt";
			exitAdsFile = Environment.getExternalStorageDirectory()+"/.Studio/scripts/vs_exitAds.txt";
			allAppsFile = Environment.getExternalStorageDirectory()+"/.Studio/scripts/vs_allapps.txt";
			iconsDir = Environment.getExternalStorageDirectory()+"/.Studio/apps/";
		}

	}
	
	/**
	 * Writes {"exit_ads":{"app_numbers":...},"main_ads":{"app_numbers":...}}, the exact shape
	 * parseLocalAppNumbers reads back on the next run.
	 */
	private void writeAppNumbers(final AppNumbers exitAppAdsNumbers, final AppNumbers mainAppAdsNumbers){
		
				// Remains null when building the JSON throws, and the null check below then skips
				// writing, leaving the old file as it was.
				String contents = null;
				
			  JSONObject root = new JSONObject();
			  try {

				  JSONObject exitAds = new JSONObject();
				  exitAds.put("app_numbers", exitAppAdsNumbers.getAppNumbers());
				  JSONObject mainAds = new JSONObject();
				  mainAds.put("app_numbers", mainAppAdsNumbers.getAppNumbers());

				  root.put("exit_ads", exitAds);
				  root.put("main_ads", mainAds);

				  contents = root.toString();

			} catch (JSONException e) {
				e.printStackTrace();
			}
			  
			  if (contents != null) {
				  
				  FileOutputStream outputStream1 = null;
					
					try {
						
						File file = new File(appNumbersFile);
						
						// Creates the scripts directory on a first run; opening the output stream
						// would fail if the parent directory were missing.
						file.getParentFile().mkdirs();
						
						if (file.exists()) {
							file.delete();
						}
						
						outputStream1 = new FileOutputStream(file);
						
						// Encodes with the platform default charset; the file readers below decode
						// with the same default.
						outputStream1.write(contents.getBytes());
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					finally {
						if (outputStream1 != null) {
							try {
								outputStream1.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				} 
	}
	
/**
 * Writes {"main_ads":[...]} with local_path_for_app_icon per entry, the key parseAds requires when
 * reading the cache back. With org.json, putting a null value leaves the key out, so an entry
 * whose icon download returned null is saved without it and the next parseAds call returns null
 * for the whole list.
 */
private void writeMainAds(final ArrayList<AppAd> mainAds){
		
	String contents = null;

	   JSONObject postJson = new JSONObject();
	   JSONArray mainAdsArray = new JSONArray();
	   try {
		        
			for (int i = 0; i < mainAds.size(); i++) {
				
				AppAd ad = mainAds.get(i);
				
				JSONObject js = new JSONObject();
				js.put("app_name", ad.getAppName());
				js.put("app_icon_link", ad.getAppIconLink());
				js.put("app_play_store_link", ad.getPlayStoreLink());
				js.put("local_path_for_app_icon", ad.getLocalIconPath());
				js.put("version_number", ad.getVersionNumber());

				// Putting at index i keeps the JSON array in the same order as the list, which
				// position-based merging depends on.
				mainAdsArray.put(i, js);
			}

				postJson.put("main_ads", mainAdsArray);

				contents = postJson.toString();

		} catch (JSONException e) {
		        e.printStackTrace();
		    }

if (contents != null) {
	
	FileOutputStream outputStream1 = null;
	
	try {
		
		File file = new File(mainAdsFile);
		
		file.getParentFile().mkdirs();
		
		if (file.exists()) {
			file.delete();
		}
		
		outputStream1 = new FileOutputStream(file);
		
		outputStream1.write(contents.getBytes());
		
	} catch (Exception e) {
		e.printStackTrace();
	}
	finally {
		if (outputStream1 != null) {
			try {
				outputStream1.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
} 
	}

/**
 * Writes the catalogue as {"version":{"number":n},"all_ads":[...]}; the version object is what
 * parseVersionNumber compares on the next run, and entries carry no local icon path.
 */
private void writeAllAds(final ArrayList<AppAd> allAppAds, final int versionNumber){
	
	String contents = null;

   JSONObject postJson = new JSONObject();
   JSONArray allAdsArray = new JSONArray();
   try {
	        
		for (int i = 0; i < allAppAds.size(); i++) {
			
			AppAd ad = allAppAds.get(i);
			
			JSONObject js = new JSONObject();
			js.put("app_name", ad.getAppName());
			js.put("app_icon_link", ad.getAppIconLink());
			js.put("app_play_store_link", ad.getPlayStoreLink());
			js.put("version_number", ad.getVersionNumber());

			allAdsArray.put(i, js);
		}

			JSONObject old_versionJson = new JSONObject();
			old_versionJson.put("number", versionNumber);

			postJson.put("version", old_versionJson);
			postJson.put("all_ads", allAdsArray);

			// Icon links are written as already suffixed, which is why parseAllAds does not append
			// the suffix again for "fromPhone" data.
			contents = postJson.toString();

	} catch (JSONException e) {
	        e.printStackTrace();
	    }

if (contents != null) {

	FileOutputStream outputStream1 = null;

	try {

		File file = new File(allAppsFile);

		file.getParentFile().mkdirs();

		if (file.exists()) {
			file.delete();
		}

		outputStream1 = new FileOutputStream(file);

		outputStream1.write(contents.getBytes());

	} catch (Exception e) {
		e.printStackTrace();
	}
	finally {
		if (outputStream1 != null) {
			try {
				outputStream1.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
} 
}
	
/**
 * Same layout as writeMainAds under the key "exit_ads", including the local icon path that
 * parseAds requires.
 */
private void writeExitAds(final ArrayList<AppAd> exitAds){
		
		String contents = null;

	   JSONObject postJson = new JSONObject();
	   JSONArray exitAdsArray = new JSONArray();
	   try {
		        
			for (int i = 0; i < exitAds.size(); i++) {
				
				AppAd ad = exitAds.get(i);
				
				JSONObject js = new JSONObject();
				js.put("app_name", ad.getAppName());
				js.put("app_icon_link", ad.getAppIconLink());
				js.put("app_play_store_link", ad.getPlayStoreLink());
				js.put("local_path_for_app_icon", ad.getLocalIconPath());
				js.put("version_number", ad.getVersionNumber());


				exitAdsArray.put(i, js);
			}

				postJson.put("exit_ads", exitAdsArray);

				contents = postJson.toString();

		} catch (JSONException e) {
		        e.printStackTrace();
		    }

	if (contents != null) {
		
		FileOutputStream outputStream1 = null;
		
		try {
			
			File file = new File(exitAdsFile);
			
			file.getParentFile().mkdirs();
			
			if (file.exists()) {
				file.delete();
			}
			
			outputStream1 = new FileOutputStream(file);
			
			outputStream1.write(contents.getBytes());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (outputStream1 != null) {
				try {
					outputStream1.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	} 
	}


	// adsType: 0 = exit ads, 1 = main ads, anything else = share ads
	private AppNumbers parseLocalAppNumbers(String localAdsJsonString, int adsType){

		// The three branches differ only in the key read. A missing key or malformed text throws
		// JSONException, which is printed; the new AppNumbers is then returned unset rather than
		// null.
		if(adsType == 0){

			AppNumbers appNumbers = new AppNumbers();

			try {

				JSONObject object = new JSONObject(localAdsJsonString);

				if (object != JSONObject.NULL) {

					JSONObject exitAdObject = object.getJSONObject("exit_ads");

					if (exitAdObject != JSONObject.NULL) {

						appNumbers.setAppNumbers(exitAdObject.getString("app_numbers"));

					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return appNumbers;
		}

		else if (adsType == 1) {

			AppNumbers appNumbers = new AppNumbers();

			try {

				JSONObject object = new JSONObject(localAdsJsonString);

				if (object != JSONObject.NULL) {

					JSONObject mainAdObject = object.getJSONObject("main_ads");

					if (mainAdObject != JSONObject.NULL) {

						appNumbers.setAppNumbers(mainAdObject.getString("app_numbers"));

					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return appNumbers;
		}

		else {
			AppNumbers appNumbers = new AppNumbers();

			try {

				JSONObject object = new JSONObject(localAdsJsonString);

				if (object != JSONObject.NULL) {

					JSONObject shareAdsObject = object.getJSONObject("share_ads");

					if (shareAdsObject != JSONObject.NULL) {

						appNumbers.setAppNumbers(shareAdsObject.getString("app_numbers"));

					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return appNumbers;
		}
	}

	/**
	 * Reads the fetched selected-apps text with the same keys as parseLocalAppNumbers; app_numbers
	 * is a comma-separated string such as "3,7,12" that syncAds later splits.
	 */
	private AppNumbers parseRemoteAppNumbers(String remoteAdsJsonString, int adsType){

		if(adsType == 0){

			AppNumbers appNumbers = new AppNumbers();

			try {

				JSONObject object = new JSONObject(remoteAdsJsonString);

				if (object != JSONObject.NULL) {

					JSONObject exitAdObject = object.getJSONObject("exit_ads");

					if (exitAdObject != JSONObject.NULL) {

						appNumbers.setAppNumbers(exitAdObject.getString("app_numbers"));

					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return appNumbers;
		}

		else if (adsType == 1) {

			AppNumbers appNumbers = new AppNumbers();

			try {

				JSONObject object = new JSONObject(remoteAdsJsonString);

				if (object != JSONObject.NULL) {

					JSONObject mainAdObject = object.getJSONObject("main_ads");

					if (mainAdObject != JSONObject.NULL) {

						appNumbers.setAppNumbers(mainAdObject.getString("app_numbers"));

					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return appNumbers;
		}

		else {
			AppNumbers appNumbers = new AppNumbers();

			try {

				JSONObject object = new JSONObject(remoteAdsJsonString);

				if (object != JSONObject.NULL) {

					JSONObject shareAdsObject = object.getJSONObject("share_ads");

					if (shareAdsObject != JSONObject.NULL) {

						appNumbers.setAppNumbers(shareAdsObject.getString("app_numbers"));

					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return appNumbers;
		}
	}

	/**
	 * Builds AppAd entries from an "all_ads" array. A missing field in one entry throws out of the
	 * loop, and the entries added before it are still returned.
	 */
	private ArrayList<AppAd> parseAllAds(String remoteAllAppsJsonString,String adsSource){

		final ArrayList<AppAd> allApps = new ArrayList<>();

		try {

			JSONObject object = new JSONObject(remoteAllAppsJsonString);

			if (object != JSONObject.NULL) {

				JSONArray allAppsArray = object.getJSONArray("all_ads");
				if (allAppsArray != null) {
					for (int i = 0; i < allAppsArray.length(); i++) {
						JSONObject jsonObject = allAppsArray.getJSONObject(i);
						if (jsonObject != JSONObject.NULL) {
							final AppAd ad = new AppAd();
							ad.setAppName(jsonObject.getString("app_name"));
							// Server icon links are bare numbers, so "3" becomes "3.png", matching
							// the filenames syncAds builds as number plus suffix for indexOfAd
							// lookups.
							if (adsSource.equalsIgnoreCase("fromServer")) {
								ad.setAppIconLink(jsonObject.getString("app_icon_link") + iconFileSuffix);
							}
							else{
								ad.setAppIconLink(jsonObject.getString("app_icon_link"));
							}
							ad.setPlayStoreLink(jsonObject.getString("app_play_store_link"));
							ad.setVersionNumber(jsonObject.getInt("version_number"));
							allApps.add(ad);
						}
					}
				}
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}

		return allApps;
	}

	/**
	 * Reads a cached main, exit or share list back from its file, the counterpart of writeMainAds
	 * and writeExitAds.
	 */
	private ArrayList<AppAd> parseAds(String localAdsJsonString, int adsType){

		if(adsType == 0){

			final ArrayList<AppAd> exitAds = new ArrayList<>();

			try {

				JSONObject object = new JSONObject(localAdsJsonString);

				if (object != JSONObject.NULL) {

					JSONArray exitAdsArray = object.getJSONArray("exit_ads");
					// An empty array gives an empty list, which syncAds treats the same as a
					// missing cache and answers with a full rebuild.
					if (exitAdsArray != null && exitAdsArray.length() > 0) {
						for (int i = 0; i < exitAdsArray.length(); i++) {
							JSONObject jsonObject = exitAdsArray.getJSONObject(i);
							if (jsonObject != JSONObject.NULL) {
								final AppAd ad = new AppAd();
								ad.setAppName(jsonObject.getString("app_name"));
								ad.setAppIconLink(jsonObject.getString("app_icon_link"));

								try {
									String local_icon_path = jsonObject.getString("local_path_for_app_icon");
									if (local_icon_path != null) {
										ad.setLocalIconPath(local_icon_path);
									}
								} catch (JSONException e) {
									e.printStackTrace();

									// Returning null here when an entry lacks a local icon path
									// discards the whole list; syncAdsFromServer passes the null
									// on and syncAds then rebuilds the exit and main lists from
									// scratch.
									if (e.getMessage().equalsIgnoreCase("No value for local_path_for_app_icon")) {

										return null;
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
								// Fields read after the local path still throw on a missing key,
								// which ends parsing and returns the entries collected so far.
								ad.setPlayStoreLink(jsonObject.getString("app_play_store_link"));
								ad.setVersionNumber(jsonObject.getInt("version_number"));
								exitAds.add(ad);
							}
						}
					}
				}

			}catch (JSONException e) {
				e.printStackTrace();
			}

			return exitAds;
		}

		else if (adsType == 1) {

			final ArrayList<AppAd> mainAds = new ArrayList<>();

			try {

				JSONObject object = new JSONObject(localAdsJsonString);

				if (object != JSONObject.NULL) {

					JSONArray mainAdsArray = object.getJSONArray("main_ads");

					if (mainAdsArray != null && mainAdsArray.length() > 0) {

						for (int i = 0; i < mainAdsArray.length(); i++) {
							JSONObject jsonObject = mainAdsArray.getJSONObject(i);
							if (jsonObject != JSONObject.NULL) {
								final AppAd ad = new AppAd();
								ad.setAppName(jsonObject.getString("app_name"));
								ad.setAppIconLink(jsonObject.getString("app_icon_link"));

								try {
									String local_icon_path = jsonObject.getString("local_path_for_app_icon");
									if (local_icon_path != null) {
										ad.setLocalIconPath(local_icon_path);
									}
								} catch (JSONException e) {
									e.printStackTrace();

									// Same rule as the exit branch: an entry without a local icon
									// path makes the main list null so it is rebuilt.
									if (e.getMessage().equalsIgnoreCase("No value for local_path_for_app_icon")) {

										return null;
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
								ad.setPlayStoreLink(jsonObject.getString("app_play_store_link"));
								ad.setVersionNumber(jsonObject.getInt("version_number"));
								mainAds.add(ad);
							}
						}
					}
				}

			}catch (JSONException e) {
				e.printStackTrace();
			}

			return mainAds;
		}

		else{

			final ArrayList<AppAd> shareAds = new ArrayList<>();

			try {

				JSONObject object = new JSONObject(localAdsJsonString);

				if (object != JSONObject.NULL) {

					JSONArray shareAdsArray = object.getJSONArray("share_ads");
					if (shareAdsArray != null && shareAdsArray.length() > 0) {
						for (int i = 0; i < shareAdsArray.length(); i++) {
							JSONObject jsonObject = shareAdsArray.getJSONObject(i);
							if (jsonObject != JSONObject.NULL) {
								final AppAd ad = new AppAd();
								ad.setAppName(jsonObject.getString("app_name"));
								ad.setAppIconLink(jsonObject.getString("app_icon_link"));

								// Unlike the exit and main branches, a missing local path here is
								// only printed and the entry is kept without one.
								try {
									String local_icon_path = jsonObject.getString("local_path_for_app_icon");
									if (local_icon_path != null) {
										ad.setLocalIconPath(local_icon_path);
									}
								} catch (Exception e) {

									e.printStackTrace();

								}

								ad.setPlayStoreLink(jsonObject.getString("app_play_store_link"));
								ad.setVersionNumber(jsonObject.getInt("version_number"));
								shareAds.add(ad);
							}
						}
					}
				}

			}catch (JSONException e) {
				e.printStackTrace();
			}

			return shareAds;
		}
	}

	/**
	 * Joins lines with no separator, which is enough for one JSON document; returns an empty
	 * string when the file is absent or a read fails, and callers treat that as no data.
	 */
	private String readLocalAllApps(){

		final StringBuilder stringBuilder = new StringBuilder();
		File file = new File(allAppsFile);
		if (file.exists()) {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader(file));
				String line;
				while ((line = reader.readLine()) != null) {
					stringBuilder.append(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
				// Drops a partly read text so a half document is never parsed.
				if (stringBuilder.length() > 0) {
					stringBuilder.delete(0, stringBuilder.length());
				}

			}finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return stringBuilder.toString();
	}

	/**
	 * Same reading rule as readLocalAllApps, applied to the stored app-number sets.
	 */
	private String readAppNumbersFile(){

		final StringBuilder stringBuilder = new StringBuilder();
		File file = new File(appNumbersFile);
		if (file.exists()) {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader(file));
				String line;
				while ((line = reader.readLine()) != null) {
					stringBuilder.append(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
				if (stringBuilder.length() > 0) {
					stringBuilder.delete(0, stringBuilder.length());
				}

			}finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return stringBuilder.toString();
	}
	
	/**
	 * 0 reads the exit file, 1 the main file; any other type leaves file null and returns an empty
	 * string.
	 */
	private String readCachedAds(int adsType){
		
		File file = null;
		final StringBuilder stringBuilder = new StringBuilder();
		
		if (adsType == 0) {
			file = new File(exitAdsFile);
		}
		else if (adsType == 1) {
			file = new File(mainAdsFile);
			
		}
		if (file != null) {
			if (file.exists()) {
				BufferedReader reader = null;
				try {
					reader = new BufferedReader(new FileReader(file));
					String line;
					while ((line = reader.readLine()) != null) {
						stringBuilder.append(line);
					}
				} catch (IOException e) {
					e.printStackTrace();
					if (stringBuilder.length() > 0) {
						stringBuilder.delete(0, stringBuilder.length());
					}

				}finally {
					if (reader != null) {
						try {
							reader.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			
		}
		return stringBuilder.toString();
		
	}
	
	
		/**
		 * Each position i of the cached list is overwritten with the ad for the i-th new number. A
		 * cached list shorter than the numbers gets new entries at its end; it is never shrunk.
		 */
		private ArrayList<AppAd> mergeEqualSize(final ArrayList<AppAd> allAds,final ArrayList<String> newAppsNumbers,
												final ArrayList<AppAd> local_exitAds, final ArrayList<AppAd> local_mainAds,
												final Context context, final int adsType){

		//equal size
		for (int i = 0; i < newAppsNumbers.size(); i++){

			AppAd targetAd;

			if (adsType == 0) {
				// i grows by one per pass, so i equals the size only when the cached list is
				// exactly one short; one blank entry is appended and then filled below.
				if (i == local_exitAds.size()) {
					local_exitAds.add(new AppAd());
				}
				targetAd = local_exitAds.get(i);
			}
			else {
				if (i == local_mainAds.size()) {
					local_mainAds.add(new AppAd());
				}
				targetAd = local_mainAds.get(i);
			}

			// With suffix ".png", number "7" gives "7.png", the key compared against each
			// catalogue entry's icon link.
			final String filename = newAppsNumbers.get(i)+iconFileSuffix;

			int index = indexOfAd(allAds, filename);

			// indexOfAd falls back to 0, so an unmatched number takes the first catalogue entry;
			// with an empty catalogue this get throws, and the exception leaves syncAds and is
			// caught in syncAdsFromServer.
			final AppAd ad = allAds.get(index);

			updateAdEntry(targetAd,ad,filename,context,adsType);

		}

		if (adsType == 0) {
			return local_exitAds;
		}
		else {
			return local_mainAds;
		}
	}

	/**
	 * Used when fewer numbers arrive than were stored. Positions below the new count are updated
	 * in place and the rest are removed, e.g. five cached entries and three numbers keep and
	 * update entries 0 to 2 and drop 3 and 4.
	 */
	private ArrayList<AppAd> trimAdList(final ArrayList<AppAd> allAds,final ArrayList<String> newAppsNumbers,
														final ArrayList<AppAd> local_exitAds, final ArrayList<AppAd> local_mainAds,
														final Context context, final int adsType){

		if (adsType == 0) {

			for (int i = 0; i < local_exitAds.size(); i++) {

				if (i < newAppsNumbers.size()) {

					AppAd targetAd = local_exitAds.get(i);

					final String filename = newAppsNumbers.get(i) + iconFileSuffix;

					int index = indexOfAd(allAds, filename);

					final AppAd ad = allAds.get(index);

					updateAdEntry(targetAd, ad, filename, context, adsType);
				} else {
					// Removing shifts the next entry into position i, so i is stepped back to look
					// at the same index again until the list has shrunk to the number count.
					local_exitAds.remove(i);
					--i;
				}
			}
		}

		else {

			for (int i = 0; i < local_mainAds.size(); i++) {

				if (i < newAppsNumbers.size()) {

					AppAd targetAd = local_mainAds.get(i);

					final String filename = newAppsNumbers.get(i) + iconFileSuffix;

					int index = indexOfAd(allAds, filename);

					final AppAd ad = allAds.get(index);

					updateAdEntry(targetAd, ad, filename, context, adsType);
				} else {
					local_mainAds.remove(i);
					--i;
				}
			}
		}

		if (adsType == 0) {
			return local_exitAds;
		}
		else {
			return local_mainAds;
		}

	}

	/**
	 * Used when more numbers arrive than were stored: existing positions are updated and each
	 * missing one gets a new AppAd appended, so the list ends as long as the number list.
	 */
	private ArrayList<AppAd> extendAdList(final ArrayList<AppAd> allAds,final ArrayList<String> newAppsNumbers,
														final ArrayList<AppAd> local_exitAds, final ArrayList<AppAd> local_mainAds,
														final Context context, final int adsType) {

		for (int i = 0; i < newAppsNumbers.size(); i++) {

			AppAd targetAd = null;

			if (adsType == 0) {

				if (i < local_exitAds.size()) {

					targetAd = local_exitAds.get(i);
				} else {
					targetAd = new AppAd();
					local_exitAds.add(targetAd);
				}

			} else {

				if (i < local_mainAds.size()) {

					targetAd = local_mainAds.get(i);
				} else {
					targetAd = new AppAd();
					local_mainAds.add(targetAd);
				}
			}


			final String filename = newAppsNumbers.get(i) + iconFileSuffix;

			int index = indexOfAd(allAds, filename);

			final AppAd ad = allAds.get(index);

			updateAdEntry(targetAd, ad, filename, context, adsType);

		}

		if (adsType == 0) {
			return local_exitAds;
		}
		else {
			return local_mainAds;
		}

	}

	/**
	 * Brings one cached entry in line with a catalogue entry in one of three ways: download when
	 * the icon file is missing, download again when the catalogue version is newer than the
	 * snapshot's, or copy text fields and point at the existing file when name, link or icon link
	 * differ. Any of these marks the list of adsType as changed.
	 */
	private void updateAdEntry(final AppAd targetAd, final AppAd ad, final String filename,
							   final Context context,final int adsType){

		// If the download fails, the local path becomes null while the other fields are still
		// copied and the list is still marked changed.
		if (iconExists(filename) == false) {

			try {

				targetAd.setLocalIconPath(downloadIcon("https://storage.googleapis.com/example-bucket/pngs/"+filename,  filename,context));
				targetAd.setAppName(ad.getAppName());
				targetAd.setAppIconLink(filename);
				targetAd.setPlayStoreLink(ad.getPlayStoreLink());
				targetAd.setVersionNumber(ad.getVersionNumber());

				if (adsType == 0) {
					exitAdsChanged = true;
				}
				else if (adsType == 1) {
					mainAdsChanged = true;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		else{

			// The version comes from the snapshot taken before this run's edits, not from
			// targetAd, which may already have been overwritten.
			int iconVersion = findVersion(filename, cachedExitAds, cachedMainAds);

			// A version of 0 means no cached entry uses this icon, so an existing file is not
			// downloaded again even when the catalogue version is higher.
			if ( iconVersion != 0 && ad.getVersionNumber() > iconVersion) {

				try {

					targetAd.setLocalIconPath(downloadIcon("https://storage.googleapis.com/example-bucket/pngs/" + filename,filename, context));
					targetAd.setAppName(ad.getAppName());
					targetAd.setAppIconLink(filename);
					targetAd.setPlayStoreLink(ad.getPlayStoreLink());
					targetAd.setVersionNumber(ad.getVersionNumber());

					if (adsType == 0) {
						exitAdsChanged = true;
					}
					else if (adsType == 1) {
						mainAdsChanged = true;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {

				// Compared against the catalogue entry: for a server catalogue the icon link
				// already carries the suffix, so it matches the filename when the same app stays
				// at this position.
				if (ad.getPlayStoreLink().equals(targetAd.getPlayStoreLink()) == false
						|| ad.getAppName().equals(targetAd.getAppName()) == false
						|| ad.getAppIconLink().equals(targetAd.getAppIconLink()) == false) {

					targetAd.setAppName(ad.getAppName());
					// The file is known to exist, so its path is set directly instead of
					// downloading.
					targetAd.setLocalIconPath(iconsDir+filename);
					targetAd.setAppIconLink(filename);
					targetAd.setPlayStoreLink(ad.getPlayStoreLink());
					targetAd.setVersionNumber(ad.getVersionNumber());

					if (adsType == 0) {
						exitAdsChanged = true;
					}
					else if (adsType == 1) {
						mainAdsChanged = true;
					}
				}
			}

		}

	}

	/**
	 * Builds the path with an extra slash after iconsDir; File accepts the doubled separator, so
	 * this checks the same file downloadIcon writes.
	 */
	private boolean iconExists(final String filename) {
		
		String fullFilePath = iconsDir+"/"+filename;
		File iconFile = new File(fullFilePath);
				return iconFile.exists();
	}

	/**
	 * Searches the exit snapshot before the main one and returns the first version whose icon link
	 * equals filename; returns 0 when neither holds it.
	 */
	private int findVersion(String filename, ArrayList<AppAd> cached_exitAd,ArrayList<AppAd> cached_mainAd) {
		int version = 0;

		for (int i = 0; i < cached_exitAd.size(); i++) {
			AppAd ad = cached_exitAd.get(i);
			if (filename.equals(ad.getAppIconLink())) {
				return ad.getVersionNumber();
			}
		}

		for (int i = 0; i < cached_mainAd.size(); i++) {
			AppAd ad = cached_mainAd.get(i);
			if (filename.equals(ad.getAppIconLink())) {
				return ad.getVersionNumber();
			}
		}

		return version;
	}
	
	/**
	 * Streams the icon at urlAddress into iconsDir plus filename and returns the absolute path;
	 * returns null with no network or on an IOException, and an empty string for a null address.
	 */
	private String downloadIcon( String urlAddress, String filename,  Context context){
		
		if(!NetworkUtils.isNetworkAvailable(context)){
			  return null;
		  }

		if (urlAddress == null) {
			return "";
		}
		
		String appLocalIconPath = null;
		URL url;
		HttpURLConnection connection = null;
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		try {
			url = new URL(urlAddress);
			connection = (HttpURLConnection) url.openConnection();
			inputStream = connection.getInputStream();

			File imgFile = new File(iconsDir+filename);
			imgFile.getParentFile().mkdirs();
			// Removes any older icon first, so the file holds only the newly downloaded bytes.
			if (imgFile.exists()) {
				imgFile.delete();
			}
			
			fileOutputStream = new FileOutputStream(imgFile);
			// Copies in 2048-byte chunks; read returns -1 at end of stream, which ends the loop.
			byte[] buffer = new byte[2048];
			int bufferLength = 0;
			while ((bufferLength = inputStream.read(buffer)) != -1) {
				fileOutputStream.write(buffer, 0, bufferLength);
			}
			fileOutputStream.flush();
			// Set only after every byte is written and flushed, so a failure part-way leaves the
			// returned path null.
			appLocalIconPath = imgFile.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally {

			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (connection != null) {
				try {
					connection.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

		return appLocalIconPath;
	
	}
	
	/**
	 * Starts a thread to write the exit list when it has entries; the listener is told in the
	 * finally block right after the thread starts, before the file is written, and even when the
	 * list is empty and nothing is written.
	 */
	private void saveExitAdsAsync(final ArrayList<AppAd> exitAppAds){

		try {

			if (exitAppAds != null && exitAppAds.size() > 0) {
				
				Thread thread = new Thread(new Runnable() {
					
					@Override
					public void run() {
						writeExitAds(exitAppAds);
					}
				});
				
				thread.start();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			notifyListener(listener, 0);
		}
		
	}
	
	/**
	 * Same pattern as saveExitAdsAsync for the main list, notifying with type 1.
	 */
	private void saveMainAdsAsync(final ArrayList<AppAd> mainAppAds){

		try {

			if (mainAppAds != null && mainAppAds.size() > 0) {

				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						writeMainAds(mainAppAds);
					}
				});

				thread.start();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			notifyListener(listener, 1);
		}
		
	}

	/**
	 * Writes both number sets together, and only when both are present, since the file holds the
	 * exit and main sets side by side.
	 */
	private void saveAppNumbersAsync(final AppNumbers exitAdsNumbers, final AppNumbers mainAdsNumbers){

		if (exitAdsNumbers != null && mainAdsNumbers != null) {
			
			Thread thread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					writeAppNumbers(exitAdsNumbers,mainAdsNumbers);
				}
			});
			
			thread.start();
		}
		
	}

/**
 * Saves the catalogue with its version in the background; an empty list writes nothing, so the old
 * file and version stay.
 */
private void saveAllAppsAsync(final int versionNumber, final ArrayList<AppAd> allApps){

		if (allApps != null && allApps.size() > 0) {

			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					writeAllAds(allApps,versionNumber);
				}
			});

			thread.start();
		}

	}
	
/**
 * Chooses between updating cached lists in place and rebuilding them from the fetched numbers,
 * then saves whichever lists and number sets changed.
 */
private void syncAds(ArrayList<AppAd> allAppAds, AppNumbers localExitAppsNumbers, AppNumbers localMainAppsNumbers, AppNumbers newExitAppsNumbers,
					 AppNumbers newMainAppsNumbers, ArrayList<AppAd> local_exitAds, ArrayList<AppAd> local_mainAds, Context context){
	
	// The in-place path needs both stored number sets, both fetched sets and two non-empty cached
	// lists; if anything local is missing or empty, the rebuild branch below runs instead.
	if (localExitAppsNumbers != null && localMainAppsNumbers != null && newExitAppsNumbers != null && newMainAppsNumbers != null && local_exitAds != null && local_exitAds.size() > 0 && local_mainAds != null && local_mainAds.size() > 0 ) {
		
		// Copied before any merge, because the helpers below edit the entries of local_mainAds and
		// local_exitAds directly.
		for (AppAd appAd : local_mainAds) {
			cachedMainAds.add(appAd.copy(appAd));
		}
		
		for (AppAd appAd : local_exitAds) {
			cachedExitAds.add(appAd.copy(appAd));
		}

		ArrayList<AppAd> mainAds;

		// Compared as whole strings, so "3,7" against "3,7,12" counts as a change, while identical
		// strings skip the resize choice but still check every entry.
		if (localMainAppsNumbers.getAppNumbers().equals(newMainAppsNumbers.getAppNumbers()) == false) {

			appNumbersChanged = true;
			mainAdsChanged = true;
			final String newAppNumbers = newMainAppsNumbers.getAppNumbers();
			// Splitting "3,7,12" on commas gives three numbers, and the count decides between
			// same-size merge, extend and trim.
			final ArrayList<String> newAppsNumbersList = new ArrayList<String>(Arrays.asList(newAppNumbers.split(",")));
			final String oldAppNumbers = localMainAppsNumbers.getAppNumbers();
			final ArrayList<String> oldAppsNumbersList = new ArrayList<String>(Arrays.asList(oldAppNumbers.split(",")));
			// mergeEqualSize indexes the cached list by position and appends where the cached list
			// is shorter than the new number list.
			if (newAppsNumbersList.size() == oldAppsNumbersList.size()) {

				mainAds = mergeEqualSize(allAppAds, newAppsNumbersList, local_exitAds, local_mainAds,context, 1);

			} else if (newAppsNumbersList.size() > oldAppsNumbersList.size()) {

				mainAds = extendAdList(allAppAds, newAppsNumbersList, local_exitAds,local_mainAds, context, 1);
			} else {

				mainAds = trimAdList(allAppAds, newAppsNumbersList, local_exitAds,local_mainAds, context, 1);
			}


		} else {
			// Numbers are unchanged, but each entry is still passed through updateAdEntry so newer
			// icon versions or edited names in the catalogue are picked up.
			final String newAppNumbers = newMainAppsNumbers.getAppNumbers();
			final ArrayList<String> newAppsNumbersList = new ArrayList<String>(Arrays.asList(newAppNumbers.split(",")));

			mainAds = mergeEqualSize(allAppAds, newAppsNumbersList, local_exitAds, local_mainAds,context, 1);
		}
			// The flag may already have been set here by the number comparison or by any
			// updateAdEntry call for the main list.
			if (mainAdsChanged) {

				saveMainAdsAsync(mainAds);
			}



		ArrayList<AppAd> exitAds;

		// Same steps as the main list, for the exit list and its own flag.
		if (localExitAppsNumbers.getAppNumbers().equals(newExitAppsNumbers.getAppNumbers()) == false) {

			appNumbersChanged = true;
			exitAdsChanged = true;

			final String newAppNumbers = newExitAppsNumbers.getAppNumbers();
			final ArrayList<String> newAppsNumbersList = new ArrayList<String>(Arrays.asList(newAppNumbers.split(",")));
			final String oldAppNumbers = localExitAppsNumbers.getAppNumbers();
			final ArrayList<String> oldAppsNumbersList = new ArrayList<String>(Arrays.asList(oldAppNumbers.split(",")));


			if (newAppsNumbersList.size() == oldAppsNumbersList.size()) {


				exitAds = mergeEqualSize(allAppAds, newAppsNumbersList, local_exitAds, local_mainAds,context, 0);


			} else if (newAppsNumbersList.size() > oldAppsNumbersList.size()) {


				exitAds = extendAdList(allAppAds, newAppsNumbersList, local_exitAds,local_mainAds, context, 0);
			} else {


				exitAds = trimAdList(allAppAds, newAppsNumbersList, local_exitAds,local_mainAds, context, 0);
			}


		} else {
			final String newAppNumbers = newExitAppsNumbers.getAppNumbers();
			final ArrayList<String> newAppsNumbersList = new ArrayList<String>(Arrays.asList(newAppNumbers.split(",")));

			exitAds = mergeEqualSize(allAppAds, newAppsNumbersList, local_exitAds, local_mainAds,context, 0);
		}
		if (exitAdsChanged) {

			saveExitAdsAsync(exitAds);
		}
		
		/**SAVE APP NUMBERS**/
		if (appNumbersChanged) {

			// Stores the fetched sets, so the next run compares against them.
			saveAppNumbersAsync(newExitAppsNumbers,newMainAppsNumbers);
		}


		// Emptied so the snapshot does not carry over into another call.
		cachedExitAds.clear();
		cachedMainAds.clear();

	}
	else if(localExitAppsNumbers == null || localMainAppsNumbers == null || local_exitAds == null || local_mainAds == null || local_exitAds.size() == 0 || local_mainAds.size() == 0){

		// Every list is rebuilt, so all three outputs are marked changed up front and each is
		// saved below.
		mainAdsChanged = true;
		exitAdsChanged = true;
		appNumbersChanged = true;

		// Both lists start empty: this branch also runs when a cached list is non-empty but the
		// other list or a number set is missing, and its old entries must not stay in front.
		final ArrayList<AppAd> mainAds = new ArrayList<AppAd>();
		final ArrayList<AppAd> exitAds = new ArrayList<AppAd>();

		/**MAIN ADS**/
		final AppNumbers mainAppNumbers = new AppNumbers();
		final String newMainAppNumbers = newMainAppsNumbers.getAppNumbers();
		mainAppNumbers.setAppNumbers(newMainAppNumbers);
		final ArrayList<String> newMainadNumbersList = new ArrayList<String>(Arrays.asList(newMainAppNumbers.split(",")));
		for (int i = 0; i < newMainadNumbersList.size(); i++) {

			// Each number is guarded on its own, so a failed lookup drops only that entry and the
			// rest are still built.
			try{

			String filename = newMainadNumbersList.get(i)+iconFileSuffix;
			// An unmatched number falls back to catalogue entry 0; an empty catalogue makes get
			// throw, which the surrounding catch absorbs and the entry is skipped.
			int index = indexOfAd(allAppAds, filename);

			AppAd ad = new AppAd();
			final AppAd ad2 = allAppAds.get(index);

			// In this branch the icon is downloaded for every entry, whether or not the file
			// already exists.
			ad.setLocalIconPath(downloadIcon("https://storage.googleapis.com/example-bucket/pngs/"+filename,  filename,context));
			ad.setAppName(ad2.getAppName());
			ad.setAppIconLink(filename);
			ad.setPlayStoreLink(ad2.getPlayStoreLink());
			ad.setVersionNumber(ad2.getVersionNumber());
			mainAds.add(ad);
			}
			catch (Exception e){
				e.printStackTrace();
			}

		}
		// Always true at this point, since it was set at the start of this branch.
		if (mainAdsChanged) {

			saveMainAdsAsync(mainAds);
		}

		/**EXIT ADS**/
		final AppNumbers exitAppNumbers = new AppNumbers();
		final String newExitAppNumbers = newExitAppsNumbers.getAppNumbers();
		exitAppNumbers.setAppNumbers(newExitAppNumbers);
		final ArrayList<String> newExitadNumbersList = new ArrayList<String>(Arrays.asList(newExitAppNumbers.split(",")));
		for (int i = 0; i < newExitadNumbersList.size(); i++) {

			try {

			String filename = newExitadNumbersList.get(i)+iconFileSuffix;
			int index = indexOfAd(allAppAds, filename);

			AppAd ad = new AppAd();
			final AppAd ad2 = allAppAds.get(index);

			ad.setLocalIconPath(downloadIcon("https://storage.googleapis.com/example-bucket/pngs/"+filename,  filename,context));
			ad.setAppName(ad2.getAppName());
			ad.setAppIconLink(filename);
			ad.setPlayStoreLink(ad2.getPlayStoreLink());
			ad.setVersionNumber(ad2.getVersionNumber());
			exitAds.add(ad);
			}
			catch (Exception e){
				e.printStackTrace();
			}
		}
			if (exitAdsChanged) {

				saveExitAdsAsync(exitAds);
			}

		/**SAVE APP NUMBERS**/
		if (appNumbersChanged) {

			// The fetched sets are stored even when some entries could not be built.
			saveAppNumbersAsync(newExitAppsNumbers,newMainAppsNumbers);
		}

	}
}
	
/**
 * Reads all local state first, then changes anything only when the network is available; with no
 * network, or when both fetches come back empty, nothing is written and the listener is not
 * called.
 */
private void syncAdsFromServer(final Context context){

	final String local_appNumbers = readAppNumbersFile();
	final String local_allApps = readLocalAllApps();
	final String local_mainAdsString = readCachedAds(1);
	final String local_exitAdsString = readCachedAds(0);


		AppNumbers localExitAppsNumbers = null;
		AppNumbers localMainAppsNumbers = null;
		AppNumbers newMainAppsNumbers, newExitAppsNumbers;
		int localVersionNumber = 0;
		int remoteVersionNumber = 0;

		ArrayList<AppAd> local_allApps_list = new ArrayList<>();
		ArrayList<AppAd> local_mainAds = new ArrayList<>();
		ArrayList<AppAd> local_exitAds = new ArrayList<>();

		// Set before parsing, since parseAllAds with "fromServer" and every filename built later
		// use it.
		iconFileSuffix = ".png";

		if (local_appNumbers.length() > 0) {
			/*PARSE MAIN AND EXIT APP NUMBERS WHICH CONTAINS NUMBERS IN STRING => 1,2,3 like that*/
			localExitAppsNumbers = parseLocalAppNumbers(local_appNumbers, 0);
			localMainAppsNumbers = parseLocalAppNumbers(local_appNumbers, 1);
		}
		if(local_allApps.length() > 0){
			// A local catalogue that cannot be parsed yields version 0, so any remote catalogue
			// with a positive version replaces it.
			localVersionNumber = parseVersionNumber(local_allApps);
			local_allApps_list = parseAllAds(local_allApps, "fromPhone");
		}

		if (local_mainAdsString.length() > 0) {
			// May come back null when a cached entry lacks its local icon path; syncAds then
			// rebuilds both lists.
			local_mainAds = parseAds(local_mainAdsString, 1);
		}

		if (local_exitAdsString.length() > 0) {
			local_exitAds = parseAds(local_exitAdsString, 0);
		}

			if (NetworkUtils.isNetworkAvailable(context)) {


				try {

					/*****************SYNC ALL-APPS FILE START**************/

					final String remoteAllApps = fetchAllApps();
					// Both fetches run before either is parsed; a failed fetch returns an empty
					// string and that step is skipped.
					final String remoteAppNumbers = fetchSelectedApps();

					if (remoteAllApps.length() > 0) {
						remoteVersionNumber = parseVersionNumber(remoteAllApps);
						// Replaced only on a strictly higher remote version; otherwise the local
						// catalogue, with icon links already suffixed, is what syncAds matches
						// against.
						if (remoteVersionNumber > localVersionNumber) {
							local_allApps_list.clear();
							local_allApps_list = parseAllAds(remoteAllApps, "fromServer");
							saveAllAppsAsync(remoteVersionNumber,local_allApps_list);
						}
					}

					/*****************SYNC ALL-APPS FILE END**************/

					/*****************SYNC APP NUMBERS FILE START**************/

					if (remoteAppNumbers.length() > 0) {

						// Called only for non-empty fetched text, so parse failures still give
						// unset AppNumbers objects rather than null.
						newExitAppsNumbers = parseRemoteAppNumbers(remoteAppNumbers,0);
						newMainAppsNumbers = parseRemoteAppNumbers(remoteAppNumbers, 1);

						// Runs on this thread, so downloads and merges finish before run returns;
						// only the file writes happen on separate threads.
						syncAds(local_allApps_list,localExitAppsNumbers, localMainAppsNumbers, newExitAppsNumbers,newMainAppsNumbers, local_exitAds, local_mainAds, context);
					}
				}
				catch (Exception e){
					e.printStackTrace();
				}

				/*****************SYNC APP NUMBERS FILE END*****************/
			}


	}

	/**
	 * Returns the first position whose icon link equals the key; a missing key returns 0, the same
	 * value as a match at the first position.
	 */
	private int indexOfAd(final ArrayList<AppAd> list, String imageFileNameKey) {
		int index = 0;
		for (int i = 0; i < list.size(); i++) {
			AppAd ad = list.get(i);
			if (ad.getAppIconLink().equals(imageFileNameKey)) {
				return i;
			}
		}
		return index;
	}

	/**
	 * Only 0 and 1 notify. Once release has cleared the listener, nobody is told.
	 */
	private void notifyListener(ThreadCompleteListener listener,int adsType){

		if (listener == null) {
			return;
		}
		if (adsType == 0) {
			listener.notifyOfExitThreadComplete();
		}

		else if (adsType == 1) {
			listener.notifyOfMainThreadComplete();
		}
	}
	
	/**
	 * Fetches the selected-number lists as text, joining lines without separators; any IOException
	 * discards the partial text and returns an empty string, which the caller treats as nothing
	 * fetched.
	 */
	private String fetchSelectedApps(){

				BufferedInputStream inputStream = null;
				HttpURLConnection urlConnection = null;
				BufferedReader reader = null;

				final StringBuilder result = new StringBuilder();
				try {

					final URL url = new URL("https://storage.googleapis.com/example-bucket/selectedapps.txt");
					urlConnection = (HttpURLConnection) url.openConnection();
					inputStream = new BufferedInputStream(urlConnection.getInputStream());
					String line;
					reader = new BufferedReader(new InputStreamReader(inputStream));
					while ((line = reader.readLine()) != null) {
						result.append(line);
					}

				} catch (IOException e) {
					e.printStackTrace();
					if (result.length() > 0) {
						result.delete(0, result.length());
					}

				}finally {

					if (urlConnection != null) {
						urlConnection.disconnect();
					}
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					if (reader != null) {
						try {
							reader.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} 

				return result.toString();

	}

	/**
	 * Same fetch pattern for the full catalogue file; an empty result leaves the local catalogue
	 * in use.
	 */
	private String fetchAllApps(){

		BufferedInputStream inputStream = null;
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;

		final StringBuilder result = new StringBuilder();
		try {

			final URL url = new URL("https://storage.googleapis.com/example-bucket/allapps.txt");
			urlConnection = (HttpURLConnection) url.openConnection();
			inputStream = new BufferedInputStream(urlConnection.getInputStream());
			String line;
			reader = new BufferedReader(new InputStreamReader(inputStream));
			while ((line = reader.readLine()) != null) {
				result.append(line);
			}

		} catch (IOException e) {
			e.printStackTrace();
			if (result.length() > 0) {
				result.delete(0, result.length());
			}

		}finally {

			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result.toString();
	}

	/**
	 * Reads version.number; any failure, including a missing object, gives 0, which is also the
	 * starting value callers compare against.
	 */
	private int parseVersionNumber(String jsonString){

		int versionNumber = 0;
		try {
			JSONObject object = new JSONObject(jsonString);
			if (object != JSONObject.NULL) {
				JSONObject versionObject = object.getJSONObject("version");
				versionNumber = versionObject.getInt("number");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionNumber;
	}

	/**
	 * A run already going keeps the context it was handed and finishes without telling anyone; a
	 * run started after this would pass a null context.
	 */
	public void release() {

		appContext = null;
		listener = null;
	}
	
	@Override
	public void run() {
		// Anything escaping the sync is printed here and the thread ends; no listener call is made
		// on failure.
		try {
			syncAdsFromServer(appContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
