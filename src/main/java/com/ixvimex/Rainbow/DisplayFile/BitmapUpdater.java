/*
 * Runnable that puts the GraphView's current page bitmap into that view's image view each time it
 * runs.
 */
package com.ixvimex.Rainbow.DisplayFile;

class BitmapUpdater implements Runnable {
    final GraphView graphView;

    BitmapUpdater(GraphView graphView) {
        this.graphView = graphView;
    }

    @Override
    public void run() {
        graphView.imageView.setImageBitmap(graphView.pageBitmap);
    }
}
