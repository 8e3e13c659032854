/*
 * Uploads a new profile image for the current athlete. The constructor copies the bytes into a
 * temporary file and wraps it as a PNG typed file. onRequest uploads that file and deletes it
 * afterwards.
 */
package com.prinonor.flow.network.requests;

import com.prinonor.flow.network.AthletesControllerApi;
import com.prinonor.flow.network.FlowSpiceRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import retrofit.mime.TypedFile;

/**
 * Update of the profile image.
 */
public class PutImageRequest extends FlowSpiceRequest<Void, AthletesControllerApi> {
    /**
     * Stays null when the temporary file could not be written; onRequest checks this.
     */
    private TypedFile mFile;

    /**
     * Updates the profile image of the athlete on server side.
     *
     * @param data Image as byte array.
     */
    public PutImageRequest(byte[] data) {
        super(Void.class, AthletesControllerApi.class);

        File fileToSend = null;
        try {
            // A null suffix and a null directory give a file with the default ".tmp" suffix in the
            // system temp directory.
            fileToSend = File.createTempFile("photo", null, null);
            FileOutputStream fos = new FileOutputStream(fileToSend);
            try {
                fos.write(data);
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            // On a write failure the partial file is removed and the constructor returns early,
            // leaving mFile null.
            e.printStackTrace();
            if (fileToSend != null) {
                fileToSend.delete();
            }
            return;
        }

        mFile = new TypedFile("image/png", fileToSend);
    }

    @Override
    public Void onRequest() throws Exception {
        // Failing here turns a constructor-time IOException into a request failure instead of an
        // upload without a file.
        if (mFile == null) {
            throw new FileNotFoundException("Image file could not be prepared");
        }
        Void result = getService().uploadImage(getAthleteId(), mFile);
        mFile.file().delete();
        return result;
    }

    @Override
    public void onResponseFailure(int httpStatusCode) {

    }
}
