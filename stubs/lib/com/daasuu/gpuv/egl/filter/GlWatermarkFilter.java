// Stand-in for daasuu GPUVideo's GlWatermarkFilter: a watermark for GPUMp4Composer. No renderer is
// rebuilt, so the stand-in composer does not draw it.
package com.daasuu.gpuv.egl.filter;

import android.graphics.Bitmap;

public class GlWatermarkFilter {

    public enum Position {
        LEFT_TOP
    }

    public GlWatermarkFilter(Bitmap bitmap, Position position) {
    }
}
