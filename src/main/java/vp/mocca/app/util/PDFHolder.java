package vp.mocca.app.util;

/**
 * Holds the PDF bytes that one screen hands to the next (e.g. the transaction report or a menu's
 * PDF for PDFFragment and PDFOverlayFragment).
 */
public class PDFHolder {

    private static PDFHolder sInstance;

    private byte[] mPDF;

    private PDFHolder() {
    }

    public static synchronized PDFHolder getInstance() {
        if (sInstance == null) {
            sInstance = new PDFHolder();
        }
        return sInstance;
    }

    public byte[] getPDF() {
        return mPDF;
    }

    public void setPDF(byte[] pdf) {
        mPDF = pdf;
    }
}
