/*
 * Field names must match the JSON keys; controls stays null, not empty, when the JSON has no
 * controls entry.
 */
package com.pelverel.uicollector;

import java.util.List;

/**
 * The game's UI list as Gson reads it: the frame rate, the UI scale, the screen size and the
 * controls.
 */
public class ControlInfoList {
    public double fps;
    public double scaleRatio;
    public int screenWidth;
    public int screenHeight;
    public List<ControlInfo> controls;
}
