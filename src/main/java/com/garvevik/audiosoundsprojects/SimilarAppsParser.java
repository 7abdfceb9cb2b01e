/*
 * Turns a JSON list of related apps into a map from package name to per-language titles, then
 * draws a random set of titles in the device language. readFileText supplies the JSON text,
 * parseSimilarApps builds the map, and pickRandomTitles consumes that map, removing each entry it
 * picks from it.
 */
package com.garvevik.audiosoundsprojects;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SimilarAppsParser {


	/**
	 * Expects similarapps as an array of objects, each with a package name and a namesArray of
	 * two-element arrays holding a lang object and then a title object. On a JSON error it returns
	 * the entries finished so far, which may be none. A repeated package or language keeps the
	 * last value.
	 */
	public HashMap<String, HashMap<String, String>> parseSimilarApps(String jsonString) {
	    HashMap<String, HashMap<String, String>> similarApps = new HashMap<String, HashMap<String, String>>();
		try {
			JSONObject obj = new JSONObject(jsonString);

			JSONArray appArray = obj.getJSONArray("similarapps");

			for (int i = 0; i < appArray.length(); i++) {
				JSONObject appEntry = appArray.getJSONObject(i);
				String packageName = appEntry.getString("package");
				
				JSONArray namesArray = appEntry.getJSONArray("namesArray");
				HashMap<String, String> namesHashMap = new HashMap<String, String>();
				for (int j = 0; j < namesArray.length(); j++) {
					JSONArray pairArray = namesArray.getJSONArray(j);
					String language = pairArray.getJSONObject(0).getString("lang");
					String title = pairArray.getJSONObject(1).getString("title");
					namesHashMap.put(language, title);
				}
				similarApps.put(packageName, namesHashMap);					
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return similarApps;
	} 

	/**
	 * Returns an empty map if similarApps is null or has fewer than quantity entries. Otherwise it
	 * picks quantity distinct packages, using the title in the default locale's language and
	 * falling back to en, which can still leave a null title.
	 */
	public HashMap<String, String> pickRandomTitles(HashMap<String, HashMap<String, String>> similarApps, int quantity) {
	    String language = Locale.getDefault().getLanguage();
	    Log.d("ZDNPLX_JSON", "language = " + language);
		HashMap<String, String> pickedApps = new HashMap<String, String>();
		if (similarApps != null) {
			int allSize = similarApps.size();
			if (allSize >= quantity) { 
		   		List<String> packageIds = new ArrayList<String>(similarApps.keySet());
				for (int i = 0; i < quantity; i++) {
					// similarApps and packageIds shrink together, so this stays a valid bound for
					// the index; with 5 apps and a quantity of 2, the bounds are 5 and then 4.
					int allRemainingSize = similarApps.size();
		        	Log.d("ZDNPLX_JSON", "allSize = " + allRemainingSize);
					String packageId = packageIds.get(new Random().nextInt(allRemainingSize));
		        	Log.d("ZDNPLX_JSON", "packageId = " + packageId);
					HashMap<String, String> appNamesHashMap = similarApps.get(packageId);
		        	String title = appNamesHashMap.get(language);
			    	if (title == null) {
		        		title = appNamesHashMap.get("en");
			    	}
					pickedApps.put(packageId, title);
					// Removing the entry is what keeps the picks distinct, and it also leaves the
					// caller's map without them afterwards.
					similarApps.remove(packageId);
					packageIds.remove(packageId);
				}
			}
		}
		return pickedApps;
	}
	
	
	/**
	 * Reads into a buffer sized by available() and decodes it as UTF-8. Returns an empty string
	 * when file is null or missing, or when an IOException occurs.
	 */
	public String readFileText(File file) {
		String text = "";
		if (file != null && file.exists()) {
			try {
				InputStream is = new FileInputStream(file);
				int size = is.available();
				byte[] buffer = new byte[size];
				is.read(buffer);
				is.close();
				text = new String(buffer, "UTF-8");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return text;
	}

}
