/*
 * Plain holder with public fields named like the JSON keys, because the JSON reader matches fields
 * by name; renaming a field silently leaves it at its default.
 */
package com.pelverel.uicollector;

/**
 * One control of the game's UI, as Gson reads it from the game's JSON: its name and instance id,
 * its text and the text shown, and its rectangle in Unity's screen pixels (top measured from the
 * bottom).
 */
public class ControlInfo {
    public String name;
    public int instanceId;
    public String text;
    public String showText;
    public int left;
    public int top;
    public int width;
    public int height;
}
