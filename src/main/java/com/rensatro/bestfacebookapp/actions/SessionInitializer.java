/*
 * Adds the current user's token to the inherited form under a decrypted field name as soon as an
 * instance is made, and adds nothing else.
 */
package com.rensatro.bestfacebookapp.actions;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.activity.FBApplication;
import com.rensatro.bestfacebookapp.core.storage.TripleDesCipher;
import com.rensatro.bestfacebookapp.utils.Utils;

public class SessionInitializer extends BaseLoader{


	public SessionInitializer()
	{
		String key = Utils.getDecryptKey(FBApplication.instance);
		formBuilder.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.ajx), key), Utils.CurrentUser.getToken());
	}
}
