// Stand-in for daasuu GPUVideo's GPUMp4Composer, a renderer that is not rebuilt: it writes the
// source video unchanged to the destination (the filter is not drawn), on a background thread like
// the real one, and reports to the listener from that thread.
package com.daasuu.gpuv.composer;

import com.daasuu.gpuv.egl.filter.GlWatermarkFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GPUMp4Composer {

    private final String srcPath;
    private final String destPath;
    private Listener listener;
    private volatile boolean canceled;

    public GPUMp4Composer(String srcPath, String destPath) {
        this.srcPath = srcPath;
        this.destPath = destPath;
    }

    public GPUMp4Composer filter(GlWatermarkFilter filter) {
        return this;
    }

    public GPUMp4Composer listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public GPUMp4Composer start() {
        new Thread(() -> {
            File dest = new File(destPath);
            try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(dest)) {
                byte[] buffer = new byte[8192];
                int read;
                while (!canceled && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                listener.onFailed(e);
                return;
            }
            if (canceled) {
                dest.delete();
                listener.onCanceled();
            } else {
                listener.onProgress(1);
                listener.onCompleted();
            }
        }).start();
        return this;
    }

    public void cancel() {
        canceled = true;
    }

    public interface Listener {
        void onProgress(double progress);

        void onCompleted();

        void onCanceled();

        void onFailed(Exception exception);
    }
}
