/*
 * Marks a MegaFileService as logged in by writing its logined_in field from the SDK's finish
 * callback. The flag lives on the shared service object rather than on this listener.
 */
package com.ixvimex.Rainbow.cloud;

import nz.mega.sdk.MegaApiJava;
import nz.mega.sdk.MegaError;
import nz.mega.sdk.MegaRequest;
import nz.mega.sdk.MegaRequestListenerInterface;

/**
 * Sets logined_in when the login request finishes. The start, update and temporary-error callbacks
 * do nothing.
 */
class MegaLoginListener implements MegaRequestListenerInterface 
{
    final MegaFileService service;

    /**
     * Keeps only the service reference, so one listener serves exactly one service.
     */
    MegaLoginListener(MegaFileService service) {
        this.service = service;
    }

    @Override
    public void onRequestStart(MegaApiJava api, MegaRequest request) {
    }

    @Override
    public void onRequestFinish(MegaApiJava api, MegaRequest request, MegaError e) {
        this.service.logined_in = true;
    }

    @Override
    public void onRequestTemporaryError(MegaApiJava api, MegaRequest request, MegaError e) {
    }

    @Override
    public void onRequestUpdate(MegaApiJava api, MegaRequest request) {
    }
}
