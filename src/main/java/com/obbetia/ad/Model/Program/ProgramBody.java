/*
 * Pairs an int canvas width with a string-to-long path map and a list of ProgramPage objects under
 * the field name arr. toString prints all three, expanding each page through ProgramPage's own
 * toString.
 */
package com.obbetia.ad.Model.Program;

import java.util.ArrayList;
import java.util.HashMap;

public class ProgramBody {
    /**
     * Set only through setCanvasWidth; with no explicit constructor it starts at 0.
     */
    private int canvasWidth;
    private HashMap<String,Long> path;
    private ArrayList<ProgramPage> arr;

    public int getCanvasWidth() {
        return canvasWidth;
    }

    public void setCanvasWidth(int canvasWidth) {
        this.canvasWidth = canvasWidth;
    }

    public HashMap<String, Long> getPath() {
        return path;
    }

    public void setPath(HashMap<String, Long> path) {
        this.path = path;
    }

    public ArrayList<ProgramPage> getArr() {
        return arr;
    }

    public void setArr(ArrayList<ProgramPage> arr) {
        this.arr = arr;
    }

    @Override
    public String toString() {
        return "ProgramBody{" +
                "canvasWidth=" + canvasWidth +
                ", path=" + path +
                ", arr=" + arr +
                '}';
    }
}
