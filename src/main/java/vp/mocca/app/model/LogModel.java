package vp.mocca.app.model;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.logger.LogLevel;
import com.selnera.core.interfaces.webservice.commands.ICommand;
import com.selnera.core.interfaces.webservice.responses.IResponse;
import com.selnera.webservice.easywsdl.Log_DTO;

import java.util.Date;

/**
 * Sends log entries of the app to the server. Each entry is a request of its own, so entries are
 * not dropped while another one is on its way. Nothing here writes to the app's logger, which
 * forwards to this model: a failure would otherwise be logged and sent again.
 */
public class LogModel extends BaseModel {

	/**
	 * There is nothing to load.
	 */
	@Override
	public boolean update(boolean forceUpdate) {
		return false;
	}

	/**
	 * @return false if no restaurant is stored yet or the request could not be queued.
	 */
	public boolean log(LogLevel level, String message) {
		String restaurantId = ServiceProvider.getInstance().getLocalStorageService().getRestaurantId();
		if (restaurantId == null || restaurantId.isEmpty()) {
			return false;
		}

		Log_DTO log = new Log_DTO();
		log.LogDate = new Date();
		log.LogLevel = level.toString();
		log.Message = message;

		try {
			ICommand command = mFactory.createLogCommand(restaurantId, log, this);
			command.setAction(mAction);
			command.execute();
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	public void handleResponse(IResponse response) {
		// The result of a log request is of no interest to anyone.
	}
}
