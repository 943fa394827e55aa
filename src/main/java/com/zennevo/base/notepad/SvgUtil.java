/*
 * Converts SignaturePath strokes into an SVG string through the svg library's Note model. Each
 * path becomes one Content holding that path's pen settings and its points as library Path
 * entries. All Content entries sit inside a container of the given outer size. One lazily created
 * instance is shared through getInstance.
 */
package com.zennevo.base.notepad;

import com.galrizo.svg.ContainerRect;
import com.galrizo.svg.Content;
import com.galrizo.svg.Note;
import com.galrizo.svg.SvgConvertUtils;
import com.zennevo.base.notepad.path.IPath;

import java.util.ArrayList;
import java.util.List;

public class SvgUtil {
    private volatile static SvgUtil INSTANCE;

    private SvgUtil() {
    }

    public static SvgUtil getInstance(){
        // Double-checked locking; the volatile field makes a fully built instance visible to other
        // threads.
        if(null == INSTANCE) {
            synchronized (SvgUtil.class) {
                if(null == INSTANCE) {
                    INSTANCE = new SvgUtil();
                }
            }
        }
        return INSTANCE;
    }


    public String svgConvert(List<SignaturePath> paths, int outWidth, int outHeight) {
        Note note = new Note();
        note.setContainerRect(getRect(outWidth, outHeight));
        List<Content> list = new ArrayList<>();
        for (IPath path : paths) {
            Content content = new Content();
            // getCanvasSettings never returns null, so a path without settings exports the
            // defaults: black, width 3, round cap and fountain-pen.
            content.setCanvasSettings(getCanvasSetting(path.getCanvasSettings().getStrokeStyle(), path.getCanvasSettings().getLineWidth(), path.getCanvasSettings().getLineCap(), path.getCanvasSettings().getInputType()));
            content.setPath(getPath(path));
            list.add(content);
        }
        note.setContent(list);
        return SvgConvertUtils.convertToSVG(note);
    }


    private List<com.galrizo.svg.Path> getPath(IPath path) {
        List<com.galrizo.svg.Path> pathList = new ArrayList<>();
        // path.size() throws when the point lists disagree, which aborts the whole conversion.
        // Version 1 paths of other operation types add no points.
        for (int i = 0; i < path.size(); i++) {
            pathList.add(new com.galrizo.svg.Path(path.getX(i), path.getY(i), path.getP(i)));
        }
        return pathList;
    }

    private com.galrizo.svg.CanvasSettings getCanvasSetting(String strokeStyle, float lineWidth, String lineCap, String inputType) {
        com.galrizo.svg.CanvasSettings canvasSettings = new com.galrizo.svg.CanvasSettings();
        canvasSettings.setStrokeStyle(strokeStyle);
        // The width is truncated to int for the library, so 3.0 becomes 3.
        canvasSettings.setLineWidth((int) lineWidth);
        canvasSettings.setLineCap(lineCap);
        canvasSettings.setInputType(inputType);
        return canvasSettings;
    }

    private ContainerRect getRect(int outWidth, int outHeight) {
        ContainerRect containerRect = new ContainerRect();
        containerRect.setWidth(outWidth);
        containerRect.setHeight(outHeight);
        return containerRect;
    }
}
