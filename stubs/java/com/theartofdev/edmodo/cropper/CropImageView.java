/*
 * Stand-in for the image cropper's CropImageView (com.theartofdev.edmodo:android-image-cropper),
 * which no registry serves. The app uses only its crop shapes.
 */
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    public enum CropShape {
        RECTANGLE,
        OVAL
    }
}
