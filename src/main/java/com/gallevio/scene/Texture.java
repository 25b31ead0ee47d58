/*
 * Wraps an Android bitmap as an OpenGL ES 1.0 texture and draws it as textured quads. The
 * constructor pads the bitmap to power-of-two sides and halves it until neither side exceeds 1024.
 * initialize then records how much of the padded bitmap the image content covers. loadTexture
 * creates the GL texture lazily on the first draw and recycles the bitmap afterwards. Each draw
 * method fills two reused direct buffers with four vertices and their texture coordinates, flips a
 * top-down y into GL's bottom-up y using GameUtils.designHeight, and issues one triangle strip;
 * drawRegionArrays sets no GL state and must sit between enable and disable.
 */
package com.gallevio.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Texture {
    /**
     * Zero marks a texture not yet uploaded; loadTexture generates a name only while this is zero,
     * and glGenTextures never hands out zero.
     */
    private int textureId = 0;
    /**
     * Owned pixel source; it is recycled once uploaded, so after the first draw it holds no usable
     * pixels.
     */
    private Bitmap bitmap;
    /**
     * Sides of the stored, padded bitmap; region coordinates in the drawRegion methods are divided
     * by these.
     */
    private int width;
    private int height;
    /**
     * Size of the image content inside the bitmap after any halving; getWidth and getHeight report
     * this.
     */
    private Size2F size;
    private TextureParams params;
    /**
     * Fraction of the bitmap width covered by content; for example, a 300-pixel source padded to
     * 512 gives 300/512, about 0.586, which draw uses as the right edge of its texture
     * coordinates.
     */
    private float scaleX;
    private float scaleY;
    /**
     * Reused by every draw; each call overwrites all 12 vertex floats and all 8 coordinate floats.
     */
    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;
    private static TextureParams defaultParams;

    static {
        // Built once and shared by every texture through initialize, so a change here reaches all
        // of them.
        defaultParams = new TextureParams(
                GL10.GL_LINEAR,
                GL10.GL_LINEAR,
                GL10.GL_CLAMP_TO_EDGE,
                GL10.GL_CLAMP_TO_EDGE
        );
    }

    /**
     * When a resized copy replaces the source, the source is recycled here, so callers must not
     * use it afterwards; otherwise it is kept as is and recycled after upload.
     */
    public Texture (Bitmap source) {
        Size2F size = Size2F.of(source.getWidth(), source.getHeight());
        Transform2D transform = Transform2D.identity();
        // Round the bitmap dimensions up to the next power of two
        int newWidth = (int)size.width;
        // n-1 & n is zero only for powers of two, so rounding runs just for other sizes; for
        // example, 300 doubles 1, 2, 4 and so on up to 512.
        if (newWidth != 1 && (newWidth-1&(int)size.width)!=0) {
            newWidth=1;
            while (newWidth < (int)size.width) {
                newWidth*=2;
            }
        }
        int newHeight = (int)size.height;
        if (newHeight != 1 && (newHeight-1&(int)size.height)!=0) {
            newHeight=1;
            while (newHeight < (int)size.height) {
                newHeight<<=1;
            }
        }

        // Halve until both dimensions fit within 1024
        while (newWidth>1024 || newHeight>1024) {
            // For example, a 2000 by 600 source pads to 2048 by 1024, halves once to 1024 by 512,
            // and size becomes 1000 by 300.
            newWidth/=2;
            newHeight/=2;
            transform.prepend(Transform2D.scaling(0.5, 0.5));
            size.width*=0.5f;
            size.height*=0.5f;
        }
        // A new bitmap is needed only when padding or halving changed a side. The source is drawn
        // at the origin, scaled by the halving, and fills the top-left corner.
        if (source.getWidth()!=newWidth || source.getHeight()!=newHeight) {
            // Sources with alpha get a 32-bit bitmap so transparency survives; opaque ones use
            // 16-bit RGB_565.
            Bitmap tmp = Bitmap.createBitmap(newWidth, newHeight, source.hasAlpha() ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(tmp);
            canvas.scale((float) transform.scaleX, (float) transform.scaleY);
            canvas.drawBitmap(source, 0, 0, null);
            // The padded copy now holds the pixels and becomes the bitmap this texture owns.
            source.recycle();
            source = tmp;
        }
        initialize(source, size);
    }

    private void initialize(Bitmap source, Size2F size) {
        bitmap = source;
        width = source.getWidth();
        height = source.getHeight();
        this.size = size;
        // In the halved example, 1000/1024 gives about 0.977, so the unfilled right strip is never
        // sampled.
        scaleX = this.size.width / width;
        scaleY = this.size.height / height;
        params = defaultParams;
        // Four vertices of three floats at four bytes each; native order is required because GL
        // reads the direct buffer's memory as is.
        ByteBuffer vbb = ByteBuffer.allocateDirect(12 * 4);
        vbb.order(ByteOrder.nativeOrder());
        this.vertexBuffer = vbb.asFloatBuffer();
        // Four vertices with two texture coordinates each.
        ByteBuffer tbb = ByteBuffer.allocateDirect(8 * 4);
        tbb.order(ByteOrder.nativeOrder());
        this.texCoordBuffer = tbb.asFloatBuffer();
    }

    /**
     * Returns the content size after halving, not the padded bitmap width.
     */
    public float getWidth() {
        return this.size.width;
    }

    public float getHeight() {
        return this.size.height;
    }

    /**
     * Must run on the thread that holds the current GL context. Binding first makes applyParams
     * and texImage2D act on the new name.
     */
    public void loadTexture(GL10 gl) {
        if (this.textureId == 0) {
            int[] textures = new int[1];
            gl.glGenTextures(1, textures, 0);
            this.textureId = textures[0];
            gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureId);
            this.applyParams(gl);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, this.bitmap, 0);
            // GL keeps its own copy once texImage2D returns, so the bitmap's memory is freed here.
            bitmap.recycle();
        }
    }

    /**
     * The buffers and params become null, so the texture cannot be drawn after this.
     */
    public void release(GL10 gl) {
        gl.glDeleteTextures(1, new int[]{this.textureId}, 0);
        this.vertexBuffer = null;
        this.texCoordBuffer = null;
        this.bitmap.recycle();
        this.bitmap = null;
        this.params = null;
    }

    public void draw(GL10 gl, Point2F position) {
        gl.glEnable(GL10.GL_TEXTURE_2D);
        this.loadTexture(gl);
        // The strip's vertices run bottom-left, bottom-right, top-left, top-right. v is scaleY at
        // the bottom and 0 at the top because bitmap row 0 is uploaded as t = 0, and u and v stop
        // at scaleX and scaleY so the padding stays hidden.
        float texCoords[] = {
                0.0f, this.scaleY,
                this.scaleX, this.scaleY,
                0.0f, 0.0f,
                this.scaleX, 0.0f
        };
        // These equal size.width and size.height, so the quad matches the content size.
        float width = this.width * this.scaleX;
        float height = this.height * this.scaleY;
        // Converts a top-down y into GL's bottom-up y and writes it back into the caller's point.
        // For example, a 100-high image at y 20 has its bottom edge at designHeight minus 120.
        position.y = GameUtils.designHeight - (position.y + height);
        float vertices[] = {
                position.x, position.y, 0.0f,
                position.x+width, position.y, 0.0f,
                position.x, position.y+height, 0.0f,
                position.x+width, position.y+height, 0.0f,
        };

        this.vertexBuffer.put(vertices);
        // put leaves the position at the end. Resetting it lets GL read from the start, and lets
        // the next put fit the exactly sized buffer instead of overflowing.
        this.vertexBuffer.position(0);

        this.texCoordBuffer.put(texCoords);
        this.texCoordBuffer.position(0);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureId);

        // Both wrap modes switch to repeat on the bound texture, replacing applyParams' clamp
        // setting; the change persists after the call.
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);

        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        // Leaving texturing and both arrays off restores the state that was set at entry.
        gl.glDisable(GL10.GL_TEXTURE_2D);
    }

    /**
     * region is given in pixels of the stored bitmap, which after halving is at half the source
     * scale. For example, x 64 with width 32 on a 256-wide bitmap maps to u 0.25 to 0.375. The
     * quad takes the region's size, so one texel covers one unit.
     */
    public void drawRegion(GL10 gl, Point2F position, Rect2F region) {
        gl.glEnable(GL10.GL_TEXTURE_2D);
        this.loadTexture(gl);
        float texCoords[] = {
                region.position.x / this.width, (region.position.y + region.size.height) / this.height,
                (region.position.x +region.size.width) / this.width, (region.position.y + region.size.height) / this.height,
                region.position.x / this.width, region.position.y / this.height ,
                (region.position.x+region.size.width) / this.width, region.position.y / this.height
        };
        float width = region.size.width;
        float height = region.size.height;
        // Like draw, this overwrites the caller's position.y.
        position.y = GameUtils.designHeight - (position.y + height);
        float vertices[] = {
                position.x, position.y, 0.0f,
                position.x+width, position.y, 0.0f,
                position.x, position.y+height, 0.0f,
                position.x+width, position.y+height, 0.0f,
        };

        this.vertexBuffer.put(vertices);
        this.vertexBuffer.position(0);

        this.texCoordBuffer.put(texCoords);
        this.texCoordBuffer.position(0);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureId);

        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);

        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);
    }

    /**
     * Does not upload, bind or enable anything: call enable first so the texture is loaded and
     * bound and the arrays are on, then call disable after the batch. position.y is rewritten in
     * place.
     */
    public void drawRegionArrays(GL10 gl, Point2F position, Rect2F region) {
        float texCoords[] = {
                region.position.x / this.width, (region.position.y + region.size.height) / this.height,
                (region.position.x +region.size.width) / this.width, (region.position.y + region.size.height) / this.height,
                region.position.x / this.width, region.position.y / this.height ,
                (region.position.x+region.size.width) / this.width, region.position.y / this.height
        };
        float width = region.size.width;
        float height = region.size.height;
        position.y = GameUtils.designHeight - (position.y + height);
        float vertices[] = {
                position.x, position.y, 0.0f,
                position.x+width, position.y, 0.0f,
                position.x, position.y+height, 0.0f,
                position.x+width, position.y+height, 0.0f,
        };
        this.vertexBuffer.put(vertices);
        this.vertexBuffer.position(0);

        this.texCoordBuffer.put(texCoords);
        this.texCoordBuffer.position(0);

        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

    }

    /**
     * The quad takes destination's size, so the region is stretched to fit it;
     * destination.position.y is rewritten in place.
     */
    public void drawRegionAt(GL10 gl, Rect2F destination, Rect2F region) {
        gl.glEnable(GL10.GL_TEXTURE_2D);
        this.loadTexture(gl);
        float texCoords[] = {
                region.position.x / this.width, (region.position.y + region.size.height) / this.height,
                (region.position.x +region.size.width) / this.width, (region.position.y + region.size.height) / this.height,
                region.position.x / this.width, region.position.y / this.height ,
                (region.position.x+region.size.width) / this.width, region.position.y / this.height
        };
        float width = destination.size.width;
        float height = destination.size.height;
        destination.position.y = GameUtils.designHeight - (destination.position.y + height);
        float vertices[] = {
                destination.position.x, destination.position.y, 0.0f,
                destination.position.x+width, destination.position.y, 0.0f,
                destination.position.x, destination.position.y+height, 0.0f,
                destination.position.x+width, destination.position.y+height, 0.0f,
        };

        this.vertexBuffer.put(vertices);
        this.vertexBuffer.position(0);

        this.texCoordBuffer.put(texCoords);
        this.texCoordBuffer.position(0);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureId);

        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);

        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);
    }

    /**
     * Sets up exactly the state that drawRegionArrays relies on; pair each call with disable.
     */
    public void enable(GL10 gl) {
        gl.glEnable(GL10.GL_TEXTURE_2D);
        this.loadTexture(gl);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureId);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
    }

    public void disable(GL10 gl) {
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);
    }


    /**
     * Acts on whichever texture is bound, which is why loadTexture binds before calling it.
     */
    public void applyParams(GL10 gl) {
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, params.minFilter);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, params.magFilter);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, params.wrapS);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, params.wrapT);
    }
}
