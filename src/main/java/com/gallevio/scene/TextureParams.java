/*
 * Immutable bundle of four GL texture parameter values: the minification and magnification filters
 * and the wrap modes along S and T.
 */
package com.gallevio.scene;

/**
 * The GL filter and wrap parameters a Texture applies when it is uploaded.
 */
class TextureParams {
    final int minFilter, magFilter, wrapS, wrapT;

    TextureParams(int minFilter, int magFilter, int wrapS, int wrapT) {
        this.minFilter = minFilter;
        this.magFilter = magFilter;
        this.wrapS = wrapS;
        this.wrapT = wrapT;
    }
}
