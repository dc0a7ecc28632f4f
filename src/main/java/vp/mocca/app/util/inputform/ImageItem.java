package vp.mocca.app.util.inputform;

/**
 * A picture entered in an input form; null bytes stand for a cleared picture.
 */
public class ImageItem {

    public final byte[] bytes;

    public ImageItem(byte[] bytes) {
        this.bytes = bytes;
    }
}
