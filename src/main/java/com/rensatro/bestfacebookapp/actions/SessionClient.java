package com.rensatro.bestfacebookapp.actions;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.activity.FBApplication;
import com.rensatro.bestfacebookapp.core.storage.TripleDesCipher;
import com.rensatro.bestfacebookapp.utils.Utils;

public class SessionClient extends BaseLoader {
    public SessionClient() {
        String key = Utils.getCipherKey(FBApplication.instance);
        // The decrypted parameter name and the current request token are the only values this
        // constructor passes to formBuilder.
        formBuilder.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.ajx), key), Utils.CurrentUser.getRequestToken());
    }


}
