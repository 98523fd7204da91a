/*
 * Runnable that calls refreshDisplay on the GraphView it was built with.
 */
package com.ixvimex.Rainbow.DisplayFile;

class GraphViewRefresher implements Runnable {

    final GraphView graphView;

    GraphViewRefresher(GraphView graphView) {
        this.graphView = graphView;
    }

    @Override
    public void run() {
        graphView.refreshDisplay();
    }
}
