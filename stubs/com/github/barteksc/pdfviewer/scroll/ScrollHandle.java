package com.github.barteksc.pdfviewer.scroll;

/**
 * Stand-in for the PDF viewer's scroll handle type, which no package registry serves; the app
 * only passes null for it.
 */
public interface ScrollHandle {
}
