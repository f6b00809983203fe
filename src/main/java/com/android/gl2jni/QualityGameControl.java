/*
 * Carries one game UI control to the QA tool as a Parcelable. The public constructor fills every
 * field with a UICollectorBridge call for the given id. The Parcel constructor, reached through
 * CREATOR, rebuilds the same fields on the receiving side from what writeToParcel wrote.
 */
package com.android.gl2jni;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelverel.uicollector.UICollectorBridge;

/**
 * One control of the game's UI as the QA tool receives it: what UICollectorBridge tells of that
 * control id (name, texts, rectangle from the screen's top left, null or -1 for an unknown id),
 * with the game's frame rate and UI scale.
 */
public class QualityGameControl implements Parcelable {
    public String id;
    public String name;
    public String text;
    public String showText;
    public int left;
    public int top;
    public int width;
    public int height;
    public float fps;
    public float scaleRatio;

    public QualityGameControl(String controlId) {
        id = controlId;
        name = UICollectorBridge.getName(controlId);
        text = UICollectorBridge.getText(controlId);
        showText = UICollectorBridge.getShowText(controlId);
        left = UICollectorBridge.getAbsLeft(controlId);
        top = UICollectorBridge.getAbsTop(controlId);
        width = UICollectorBridge.getWidth(controlId);
        height = UICollectorBridge.getHeight(controlId);
        // fps and scaleRatio are read with no id, so they describe the whole game rather than this
        // control.
        fps = UICollectorBridge.getFPS();
        scaleRatio = UICollectorBridge.getScaleRatio();
    }

    /**
     * Reads four strings, four ints and two floats in exactly the order writeToParcel writes them;
     * a Parcel stores no field names, so changing the order or a type on one side only shifts
     * every later value.
     */
    private QualityGameControl(Parcel in) {
        id = in.readString();
        name = in.readString();
        text = in.readString();
        showText = in.readString();
        left = in.readInt();
        top = in.readInt();
        width = in.readInt();
        height = in.readInt();
        fps = in.readFloat();
        scaleRatio = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(name);
        out.writeString(text);
        out.writeString(showText);
        out.writeInt(left);
        out.writeInt(top);
        out.writeInt(width);
        out.writeInt(height);
        out.writeFloat(fps);
        out.writeFloat(scaleRatio);
    }

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    /**
     * Android looks this static field up by name to recreate instances; newArray gives it typed
     * arrays when a list of controls is unparcelled.
     */
    public static final Creator<QualityGameControl> CREATOR = new Creator<QualityGameControl>() {
        @Override
        public QualityGameControl createFromParcel(Parcel in) {
            return new QualityGameControl(in);
        }

        @Override
        public QualityGameControl[] newArray(int size) {
            return new QualityGameControl[size];
        }
    };
}
