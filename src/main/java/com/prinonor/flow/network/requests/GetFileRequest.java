package com.prinonor.flow.network.requests;

import com.octo.android.robospice.request.ProgressByteProcessor;
import com.prinonor.flow.network.AthletesControllerApi;
import com.prinonor.flow.network.FlowSpiceRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.io.IOUtils;

import roboguice.util.temp.Ln;

public class GetFileRequest extends FlowSpiceRequest<Void, AthletesControllerApi> {
    private static final int BUF_SIZE = 4096;
    private String mUrl;
    private File mOutputFile;

    public GetFileRequest(String url, File outputFile) {
        super(Void.class, AthletesControllerApi.class);

        mUrl = url;
        mOutputFile = outputFile;

        if (mUrl.startsWith("http://")) {
            mUrl = mUrl.replace("http://", "https://");
        }
    }

    @Override
    public Void onRequest() throws Exception {
        try {
            // setFollowRedirects is a static setting of HttpURLConnection, so it applies to every
            // connection the process opens afterwards, not only this one.
            HttpURLConnection.setFollowRedirects(true);
            URL url = new URL(mUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();

            // getContentLength gives -1 when the server sends no length, and that value reaches
            // the progress processor unchanged.
            long fileSize = urlConnection.getContentLength();

            InputStream inputStream = urlConnection.getInputStream();
            processStream(fileSize, inputStream);

            return null;

        } catch (MalformedURLException e) {
            Ln.e(e, "Unable to create URL");
            // The exception is rethrown after logging so the request framework still sees the
            // download as failed.
            throw e;
        } catch (IOException e) {
            Ln.e(e, "Unable to download binary");
            throw e;
        }
    }

    @Override
    public void onResponseFailure(int httpStatusCode) {
    }

    private void processStream(long fileSize, InputStream inputStream) throws IOException {
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(mOutputFile);
            final ProgressByteProcessor progressByteProcessor = new ProgressByteProcessor(this, outputStream, fileSize);
            readBytes(inputStream, progressByteProcessor);
        } finally {
            // closeQuietly accepts null and swallows close errors, so a FileOutputStream
            // constructor that threw still reaches this line without raising a second exception.
            IOUtils.closeQuietly(outputStream);
        }

    }

    private void readBytes(InputStream in, ProgressByteProcessor progressByteProcessor) throws IOException {
        byte[] buf = new byte[BUF_SIZE];
        try {
            int amt;
            // The loop ends at end of stream (-1) or when processBytes returns false;
            // short-circuit evaluation keeps -1 from ever reaching processBytes.
            do {
                amt = in.read(buf);
            } while (amt != -1 && progressByteProcessor.processBytes(buf, 0, amt));
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    @Override
    protected Object[] getRequestIdentifier() {
        // The key holds the URL alone, so two downloads of one URL into different files share an
        // identifier.
        return new Object[]{mUrl};
    }

}
