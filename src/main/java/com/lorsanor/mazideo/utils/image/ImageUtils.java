package com.lorsanor.mazideo.utils.image;

import com.lorsanor.mazideo.model.ModelManager;

/**
 * The player's background is the track's thumbnail loaded small and stretched, which blurs it.
 */
public class ImageUtils {

    private static final int TARGET_IMAGE_SIZE = 64;

    public static int getTargetImageSize() {
        return TARGET_IMAGE_SIZE;
    }

    /**
     * The height in pixels of a 16:9 image as wide as the screen: the player scales its background
     * by parentHeight over this, so the image covers the player's height.
     */
    public static float getFullWidthImageHeight() {
        // A parentWidth of 1080 gives 607.5. Float math keeps the fraction.
        return ModelManager.parentWidth * 9f / 16f;
    }
}
