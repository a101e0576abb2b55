package com.melvitra.edugroup.hallo.messages.domain.usecase;

import android.webkit.MimeTypeMap;

import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.utils.FileUtil;
import com.melvitra.support.domain.UseCase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an attachment into the download directory as messageId + "_" + fileName, the name the
 * presenter checks before downloading again. The request blocks until the file is written.
 */
public class DownloadAttachment extends UseCase<DownloadAttachment.RequestValues, DownloadAttachment.ResponseValues> {

    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        final ResponseValues responseValues = new ResponseValues();
        if (ParentHallo.get().connectivity().isOffline()) {
            getUseCaseCallback().onError(responseValues);
            return;
        }
        File file = FileUtil.getAttachmentFile(requestValues.outputDir, requestValues.messageId + "_" + requestValues.fileName);
        // Written under a temporary name first, so a broken or cancelled download never leaves a
        // file the presenter would later open as complete.
        File partFile = new File(file.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(requestValues.url).openConnection();
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partFile)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            if (!partFile.renameTo(file)) {
                throw new IOException("could not store " + file);
            }
            responseValues.file = file;
            // The same extension rule as for an already downloaded file; the server's type is used
            // when the extension is unknown.
            String extension = file.getPath().substring(file.getPath().lastIndexOf(".") + 1);
            responseValues.mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (responseValues.mimeType == null && connection.getContentType() != null) {
                responseValues.mimeType = connection.getContentType().split(";")[0].trim();
            }
            getUseCaseCallback().onSuccess(responseValues);
        } catch (IOException e) {
            e.printStackTrace();
            partFile.delete();
            getUseCaseCallback().onError(responseValues);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static final class RequestValues implements UseCase.RequestValues {
        public String url;
        /**
         * The attachment's own name, without the messageId prefix.
         */
        public String fileName;
        public File outputDir;
        public String messageId;
    }

    public static final class ResponseValues implements UseCase.ResponseValues {
        public File file;
        public String mimeType;
    }
}
