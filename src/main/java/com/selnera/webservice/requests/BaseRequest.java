package com.selnera.webservice.requests;

import com.selnera.core.interfaces.webservice.actions.IActionListener;
import com.selnera.core.interfaces.webservice.requests.IRequest;

/**
 * Common part of every request: the listener that receives the response and the flag that makes
 * the web service skip its cache. The flag is false unless the command factory sets it.
 */
public abstract class BaseRequest implements IRequest
{
	private IActionListener mActionListener;
	private boolean mForceReload;

	@Override
	public IActionListener getActionListener()
	{
		return mActionListener;
	}

	public void setActionListener(IActionListener actionListener)
	{
		mActionListener = actionListener;
	}

	public boolean getForceReload()
	{
		return mForceReload;
	}

	public void setForceReload(boolean forceReload)
	{
		mForceReload = forceReload;
	}

	@Override
	public boolean isStopProcessingRequest()
	{
		return false;
	}
}
