package vp.mocca.app.model;

import com.selnera.core.interfaces.webservice.actions.IActionListener;
import com.selnera.core.interfaces.webservice.commands.factory.ICommandFactory;
import com.selnera.core.interfaces.webservice.responses.IResponse;

import java.util.Observable;

import vp.mocca.app.application.ModelManager;

/**
 * Common part of the models: the command factory that builds their requests, the listener that
 * receives the responses (the model itself), and a busy flag so that one request runs at a time.
 */
public abstract class BaseModel extends Observable implements IActionListener {

	protected ICommandFactory mFactory;
	protected IActionListener mAction;

	private boolean mIsBusy = false;

	/**
	 * Takes the factory handed to ModelManager.setUp, so models are created only from there.
	 */
	public BaseModel() {
		mFactory = ModelManager.getInstance().getCommandFactory();
		mAction = this;
	}

	/**
	 * Sets the busy flag if it is free.
	 *
	 * @return false if a request is already running.
	 */
	protected synchronized boolean trySetBusy() {
		if (mIsBusy) {
			return false;
		}
		mIsBusy = true;
		return true;
	}

	protected synchronized void resetBusy() {
		mIsBusy = false;
	}

	public synchronized boolean isBusy() {
		return mIsBusy;
	}

	/**
	 * Requests the model's data from the web service.
	 *
	 * @param forceUpdate true to bypass the web service's cache.
	 * @return false if the request could not be sent.
	 */
	public abstract boolean update(boolean forceUpdate);

	@Override
	public abstract void handleResponse(IResponse response);
}
