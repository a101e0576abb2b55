package com.melvitra.edugroup.hallo.messages.domain.usecase;

import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.utils.FileUtil;
import com.melvitra.support.domain.UseCase;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the attachment's server for the file size with a HEAD request and formats it for display.
 * The request blocks until the server answers. fileSize stays null on every failure.
 */
public class GetAttachmentSize extends UseCase<GetAttachmentSize.RequestValues, GetAttachmentSize.ResponseValues> {

    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        final ResponseValues responseValues = new ResponseValues();
        if (ParentHallo.get().connectivity().isOffline()) {
            getUseCaseCallback().onError(responseValues);
            return;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) requestValues.url.openConnection();
            connection.setRequestMethod("HEAD");
            int size = connection.getResponseCode() / 100 == 2 ? connection.getContentLength() : -1;
            // -1: the answer was an error or carried no Content-Length.
            if (size >= 0) {
                responseValues.fileSize = FileUtil.getFileSize(size);
                getUseCaseCallback().onSuccess(responseValues);
            } else {
                getUseCaseCallback().onError(responseValues);
            }
        } catch (IOException e) {
            e.printStackTrace();
            getUseCaseCallback().onError(responseValues);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static final class RequestValues implements UseCase.RequestValues {
        public URL url;
    }

    public static final class ResponseValues implements UseCase.ResponseValues {
        public String fileSize;
    }
}
