/*
 * Stand-in for the PictureSelector library's constants: only the ones this app uses.
 */
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int SINGLE = 1;
    public static final int CHOOSE_REQUEST = 188;
}
