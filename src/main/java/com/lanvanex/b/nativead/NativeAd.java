package com.lanvanex.b.nativead;

import com.lanvanex.core.AlarmScheduler;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeAd {
	private String adId;
	private String appName;
	private String packageName;
	private String imageUrl;
	private String description;
	private String size;
	private String link;
	private int versionCode;

	private JSONObject json;

	/**
	 * Keys missing from the JSON leave their field null, or versionCode at 0. A vc that is not a
	 * number makes getInt throw JSONException. The passed object is kept and later reused by
	 * toJson.
	 */
	NativeAd(JSONObject json) throws JSONException {
		this.json = json;

		if (json.has("adid")) {
			adId = json.getString("adid");
		}
		if (json.has("app_name")) {
			appName = json.getString("app_name");
		}
		if (json.has("pkg")) {
			packageName = json.getString("pkg");
		}
		if (json.has("img")) {
			imageUrl = json.getString("img");
		}
		if (json.has("desc")) {
			description = json.getString("desc");
		}
		if (json.has("size")) {
			size = json.getString("size");
		}
		if (json.has("link")) {
			link = json.getString("link");
		}
		if (json.has("vc")) {
			versionCode = json.getInt("vc");
		}
	}

	/**
	 * 
	 * @return the id that corresponds to this ad
	 */
	public String getAdId() {
		return adId;
	}

	/**
	 * 
	 * @return the package name that this ad is meant to promote, or null if no
	 *         app is promoted
	 */
	public String getPackageName() {
		return packageName;
	}

	/**
	 * 
	 * @return the url of the image meant for this ad
	 */
	public String getImageUrl() {
		// Returns the stored value without the base URL that toString adds.
		return imageUrl;
	}

	/**
	 * Returns null when the base is null. With a base set, a null imageUrl is appended as the text
	 * "null".
	 */
	private String buildImageUrl() {
		return AlarmScheduler.imageBaseUrl == null ? null : AlarmScheduler.imageBaseUrl + imageUrl;
	}

	/**
	 * 
	 * @return the version code of the application that this ad is meant to
	 *         promote
	 */
	public int getVersionCode() {
		return versionCode;
	}

	/**
	 * Writes into the same object given to the constructor, so that object changes too. Putting a
	 * null value removes the key. versionCode is not written back, so a vc from the source JSON
	 * stays as it was.
	 */
	final JSONObject toJson() throws JSONException {
		if (json == null) {
			json = new JSONObject();
		}

		json.put("adid", adId);
		json.put("app_name", appName);
		json.put("pkg", packageName);
		json.put("img", imageUrl);
		json.put("desc", description);
		json.put("size", size);
		json.put("link", link);
		return json;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Ad Id : ").append(adId).append("\n");
		builder.append("App Name : ").append(appName).append("\n");
		builder.append("Package Name : ").append(packageName).append("\n");
		// Shows the built URL, not the raw imageUrl.
		builder.append("Image Url : ").append(buildImageUrl()).append("\n");
		builder.append("Description : ").append(description).append("\n");
		builder.append("Size : ").append(size).append("\n");
		builder.append("Link : ").append(link);
		return builder.toString();
	}
}
