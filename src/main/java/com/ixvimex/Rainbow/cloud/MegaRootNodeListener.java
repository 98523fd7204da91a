/*
 * Starts loading the top-level MEGA listing when the request this listener watches finishes. It
 * takes the root node from the service's mega API object and hands it to the service's
 * loadChildren. The other three callbacks are empty.
 */
package com.ixvimex.Rainbow.cloud;

import nz.mega.sdk.MegaApiJava;
import nz.mega.sdk.MegaError;
import nz.mega.sdk.MegaNode;
import nz.mega.sdk.MegaRequest;
import nz.mega.sdk.MegaRequestListenerInterface;

class MegaRootNodeListener implements MegaRequestListenerInterface 
{
    final MegaFileService service;

    MegaRootNodeListener(MegaFileService service) {
        this.service = service;
    }

    @Override
    public void onRequestStart(MegaApiJava api, MegaRequest request) {
    }

    @Override
    public void onRequestUpdate(MegaApiJava api, MegaRequest request) {
    }

    @Override
    public void onRequestFinish(MegaApiJava api, MegaRequest request, MegaError e) {
        final MegaNode rootNode = this.service.mega.getRootNode();
        this.service.loadChildren(rootNode);
    }

    @Override
    public void onRequestTemporaryError(MegaApiJava api, MegaRequest request, MegaError e) {
    }
}
