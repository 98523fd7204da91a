/*
 * Turns the result of a MEGA account-details request into the JSON string {"Used": storageUsed,
 * "Total": storageMax}. That is the same shape SkyDriveProvider builds for used space. The string
 * goes to the MegaFileService delegate's onSuccess, while an error code other than API_OK or a
 * JSON failure ends in onFailure instead. The start, update and temporary-error callbacks do
 * nothing, so only the finish callback produces a result.
 */
package com.ixvimex.Rainbow.cloud;

import nz.mega.sdk.MegaApiJava;
import nz.mega.sdk.MegaError;
import nz.mega.sdk.MegaRequest;
import nz.mega.sdk.MegaRequestListenerInterface;

import org.json.JSONException;
import org.json.JSONObject;

class MegaAccountDetailsListener implements MegaRequestListenerInterface 
{
    final MegaFileService service;

    MegaAccountDetailsListener(MegaFileService service) {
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
        if (e.getErrorCode() == MegaError.API_OK) {
            try {
                // The values are read only after API_OK and are passed on unconverted, as the
                // longs the SDK returns.
                final long storageMax = request.getMegaAccountDetails().getStorageMax();
                final long storageUsed = request.getMegaAccountDetails().getStorageUsed();
                final JSONObject jsonObject = new JSONObject();
                jsonObject.put("Used", storageUsed);
                jsonObject.put("Total", storageMax);
                // Every delegate call is guarded, so when no delegate is set the result is dropped
                // without notice.
                if (this.service.delegate != null) {
                    this.service.delegate.onSuccess(jsonObject.toString());
                }
            }
            catch (JSONException ex) {
                ex.printStackTrace();
                if (this.service.delegate != null) {
                    // onFailure is the delegate's failure signal, used both for a JSON error
                    // and for a non-OK error code.
                    this.service.delegate.onFailure();
                }
            }
        }
        else if (this.service.delegate != null) {
            this.service.delegate.onFailure();
        }
    }

    @Override
    public void onRequestTemporaryError(MegaApiJava megaApiJava, MegaRequest megaRequest, MegaError megaError) {
    }
}
