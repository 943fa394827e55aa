/*
 * Static converter that turns a Note into one SVG string. The canvas and viewBox take the
 * container size, and every non-empty stroke becomes an open polyline path with its own pen
 * settings.
 */
package com.galrizo.svg;

/**
 * 笔记转 SVG：每条笔迹一个 path 元素
 */
public class SvgConvertUtils {

    /**
     * Private constructor, so only the static method is used.
     */
    private SvgConvertUtils() {
    }

    public static String convertToSVG(Note note) {
        // The container rect and the content list must both be non-null, because neither is
        // checked.
        int w = note.getContainerRect().getWidth();
        int h = note.getContainerRect().getHeight();
        // Width and height equal the viewBox, so one unit is one pixel; an 800x600 container gives
        // viewBox 0 0 800 600.
        StringBuilder sb = new StringBuilder("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"")
                .append(w).append("\" height=\"").append(h)
                .append("\" viewBox=\"0 0 ").append(w).append(' ').append(h).append("\">");
        for (Content content : note.getContent()) {
            // Skipping empty strokes avoids emitting a path with an empty d attribute.
            if (content.getPath() == null || content.getPath().isEmpty()) {
                continue;
            }
            StringBuilder d = new StringBuilder();
            for (Path p : content.getPath()) {
                // The first point gets M and the others get L; points (1,2), (3,4), (5,6) give M1
                // 2 L3 4 L5 6.
                d.append(d.length() == 0 ? "M" : " L").append(p.getX()).append(' ').append(p.getY());
            }
            // Must be non-null for any non-empty stroke, because its getters are called without a
            // check.
            CanvasSettings s = content.getCanvasSettings();
            // fill none keeps the open polyline from being filled as a shape, and round joins
            // smooth its corners.
            sb.append("<path d=\"").append(d)
                    .append("\" fill=\"none\" stroke=\"").append(s.getStrokeStyle())
                    .append("\" stroke-width=\"").append(s.getLineWidth())
                    .append("\" stroke-linecap=\"").append(s.getLineCap())
                    .append("\" stroke-linejoin=\"round\" data-input-type=\"").append(s.getInputType())
                    .append("\"/>");
        }
        return sb.append("</svg>").toString();
    }
}
