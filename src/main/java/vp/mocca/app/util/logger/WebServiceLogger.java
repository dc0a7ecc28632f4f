package vp.mocca.app.util.logger;

import com.selnera.core.interfaces.logger.ILogger;
import com.selnera.core.interfaces.logger.LogLevel;

import vp.mocca.app.model.LogModel;

/**
 * Sends errors and fatal errors to the server through the log model; debug, info and warnings
 * stay on the device.
 */
public class WebServiceLogger implements ILogger {

    /**
     * SoapWebService reports a failed log request with this message. It is not sent, as sending it
     * would fail again and be reported again, without end while the server cannot be reached.
     */
    private static final String LOG_REQUEST_FAILED = "Error while calling webservice Log";

    private final LogModel mLogModel;

    public WebServiceLogger(LogModel logModel) {
        mLogModel = logModel;
    }

    @Override
    public void logDebug(String message) {
    }

    @Override
    public void logInfo(String message) {
    }

    @Override
    public void logWarn(String message) {
    }

    @Override
    public void logError(String message, String extendedInformation) {
        send(LogLevel.ERROR, message, extendedInformation);
    }

    @Override
    public void logFatal(String message, String extendedInformation) {
        send(LogLevel.FATAL, message, extendedInformation);
    }

    private void send(LogLevel level, String message, String extendedInformation) {
        if (message != null && message.startsWith(LOG_REQUEST_FAILED)) {
            return;
        }
        mLogModel.log(level, message + ": " + extendedInformation);
    }
}
