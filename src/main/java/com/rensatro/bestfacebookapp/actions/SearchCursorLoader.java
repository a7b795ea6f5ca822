/*
 * Runs searches and loads search history, turning each JSON answer into a MatrixCursor shaped by
 * COLUMNS. Both requests post the builder held in form, which is the inherited formBuilder itself.
 * search adds to it the token, seven type filters, a context and a result limit of 10, then posts
 * with the query appended to the URL. A non-200 answer gives a null cursor rather than an empty
 * one.
 */
package com.rensatro.bestfacebookapp.actions;

import android.database.MatrixCursor;
import android.util.Log;

import okhttp3.Response;
import okhttp3.Request;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.activity.FBApplication;
import com.rensatro.bestfacebookapp.core.storage.TripleDesCipher;
import com.rensatro.bestfacebookapp.utils.AppConstants;
import com.rensatro.bestfacebookapp.utils.Utils;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchCursorLoader extends BaseLoader {

	/**
	 * Column order matters, because toCursor fills each row by position and not by column name.
	 */
	public static String[] COLUMNS = new String[] {"_id", "FB_URL", "FB_ICON", "TEXT", "SUB_TEXT"};

	private okhttp3.MultipartBody.Builder form = formBuilder;
	
	public MatrixCursor search(String query) throws Exception
	{
		MatrixCursor cursor=null;
		String key = Utils.getDecryptKey(FBApplication.instance);
		String filter = TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.pr_filter), key);

		form.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.ajx), key), Utils.CurrentUser.getToken());

		form.addFormDataPart(filter + "[0]", "user");
		form.addFormDataPart(filter + "[1]", "page");
		form.addFormDataPart(filter + "[2]", "group");
		form.addFormDataPart(filter + "[3]", "event");
		form.addFormDataPart(filter + "[4]", "app");
		form.addFormDataPart(filter + "[5]", "hashtag_exact");
		form.addFormDataPart(filter + "[6]", "shortcut");
		form.addFormDataPart("context", TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.value_pr_ctext), key));
		form.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.pr_max_rs), key), "10");
		
		okhttp3.MultipartBody body=form.build();
		Request request = requestBuilder.url(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.url_action_search), key) + query).post(body).build();
		Response response=httpClient.newCall(request).execute();
		if(response.code()==HttpURLConnection.HTTP_OK)
		{
			String text=response.body().string();
			Log.e("devsearch", "body " + text);
			JSONObject json=new JSONObject(text.replace(AppConstants.jsonGuardPrefix, ""));
			// Search results sit directly in payload as an array, while history entries sit under
			// payload.entries.
			JSONArray payload = json.getJSONArray("payload");
			cursor = toCursor(payload);
		}
		return cursor;
	}

	public MatrixCursor loadHistory() throws Exception
	{
		String key = Utils.getDecryptKey(FBApplication.instance);
		MatrixCursor cursor=null;

		okhttp3.MultipartBody body= form.build();
		Request request = requestBuilder.url(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.url_history_search), key)).post(body).build();
		Response response=httpClient.newCall(request).execute();
		if(response.code()==HttpURLConnection.HTTP_OK)
		{
			String text=response.body().string();
			JSONObject json=new JSONObject(text.replace(AppConstants.jsonGuardPrefix, ""));
			JSONObject payload = json.getJSONObject("payload");
			JSONArray entries = payload.getJSONArray("entries");
			cursor = toCursor(entries);
		}
		return cursor;
	}
	
	/**
	 * Builds one row per entry. An entry lacking uid, path, photo or text throws JSONException
	 * inside the loop and is skipped with a printed trace, so the cursor can hold fewer rows than
	 * there are entries.
	 */
	private MatrixCursor toCursor(JSONArray entries){
		
		MatrixCursor cursor = new MatrixCursor(COLUMNS);

		for (int i = 0; i < entries.length(); i++) {
			JSONObject object;
			try {
				object = (JSONObject) entries.get(i);
				String[] values = new String[COLUMNS.length];
				values[0] = object.get("uid").toString();
				values[1] = object.get("path").toString();
				values[2] = object.get("photo").toString();
				// The fourth column takes subtext, then falls back to text_only_subtext, and is
				// the empty string when both are null or missing. The fifth column holds text.
				if (!object.isNull("subtext"))
					values[3] = object.get("subtext").toString();
				else if (!object.isNull("text_only_subtext"))
					values[3] = object.get("text_only_subtext").toString();
				else
					values[3] = "";
				values[4] = object.get("text").toString();

				cursor.addRow(values);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return cursor;
	}
}
