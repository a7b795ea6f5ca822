/*
 * Wraps one string, code, read through getText; nothing here assigns it.
 */
package com.rensatro.bestfacebookapp.d.e;

public class ErrorCode {

    private String code;

    public String getText() {
        return code;
    }

}
