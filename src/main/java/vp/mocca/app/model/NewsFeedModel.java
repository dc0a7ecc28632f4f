package vp.mocca.app.model;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.webservice.commands.ICommand;
import com.selnera.core.interfaces.webservice.responses.IResponse;
import com.selnera.webservice.easywsdl.ArrayOfNewsFeedItem_DTO;
import com.selnera.webservice.easywsdl.NewsFeedItem_DTO;
import com.selnera.webservice.responses.ActivateNewsFeedResponse;
import com.selnera.webservice.responses.GetNewsFeedResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import vp.mocca.app.model.observer.NotifyArgument;

/**
 * The news feed of the person at the stored restaurant: news, jobs, advisor hints, videos and
 * links. Each screen shows the items of the types it is interested in; items bound to a module
 * are shown on that module's screen.
 */
public class NewsFeedModel extends LanguageAwareModel {

	public static final String IDENTIFIER_NEWS_FEED = "news_feed_model_identifier_news_feed";
	public static final String IDENTIFIER_ACTIVATE_NEWS_FEED = "news_feed_model_identifier_activate_news_feed";

	private ArrayOfNewsFeedItem_DTO mNewsFeed;
	private NewsFeedItem_DTO mSelectedNewsFeedItem;

	@Override
	public boolean update(boolean forceUpdate) {
		try {
			String personId = ServiceProvider.getInstance().getLocalStorageService().getPersonId();
			String restaurantId = ServiceProvider.getInstance().getLocalStorageService().getRestaurantId();
			if (personId == null || personId.isEmpty() || restaurantId == null || restaurantId.isEmpty()) {
				ServiceProvider.getInstance().getLoggerService().logWarn("Missing data while calling update");
				return false;
			}

			if (!trySetBusy()) {
				ServiceProvider.getInstance().getLoggerService().logDebug("Model currently busy --> update skipped.");
				return true;
			}

			ICommand command = mFactory.createGetNewsFeedCommand(restaurantId, personId, getCurrentLanguageShortName(), this, forceUpdate);
			command.setAction(mAction);
			command.execute();
		} catch (Exception e) {
			resetBusy();
			ServiceProvider.getInstance().getLoggerService().logError("Unable to update news feed model", e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Tells the server that the person has seen the item, so it is not shown again.
	 */
	public boolean activateNewsFeed(int newsFeedId, String personId) {
		try {
			String restaurantId = ServiceProvider.getInstance().getLocalStorageService().getRestaurantId();
			if (personId == null || personId.isEmpty() || restaurantId == null || restaurantId.isEmpty()) {
				ServiceProvider.getInstance().getLoggerService().logWarn("Missing data while calling activateNewsFeed");
				return false;
			}

			if (!trySetBusy()) {
				ServiceProvider.getInstance().getLoggerService().logDebug("Model currently busy --> activation skipped.");
				return false;
			}

			ICommand command = mFactory.createActivateNewsFeedCommand(restaurantId, newsFeedId, personId, this, true);
			command.setAction(mAction);
			command.execute();
		} catch (Exception e) {
			resetBusy();
			ServiceProvider.getInstance().getLoggerService().logError("Unable to activate news feed", e.getMessage());
			return false;
		}
		return true;
	}

	@Override
	public void handleResponse(IResponse response) {
		resetBusy();

		try {
			if (response instanceof GetNewsFeedResponse) {
				GetNewsFeedResponse newsFeedResponse = (GetNewsFeedResponse) response;
				if (newsFeedResponse.isErrorOccrred()) {
					ServiceProvider.getInstance().getLoggerService().logDebug("Loading news feed failed");
					setChanged();
					notifyObservers(NotifyArgument.createErrorAndUpdateNotifyArgument(NotifyArgument.getDefaultErrorMessage(), IDENTIFIER_NEWS_FEED));
				} else {
					mNewsFeed = newsFeedResponse.getNewsFeed();
					setChanged();
					notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_NEWS_FEED));
				}
			} else if (response instanceof ActivateNewsFeedResponse) {
				setChanged();
				if (response.isErrorOccrred()) {
					ServiceProvider.getInstance().getLoggerService().logDebug("Activating news feed failed");
					notifyObservers(NotifyArgument.createErrorAndUpdateNotifyArgument(NotifyArgument.getDefaultErrorMessage(), IDENTIFIER_ACTIVATE_NEWS_FEED));
				} else {
					notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_ACTIVATE_NEWS_FEED));
				}
			}
		} catch (Exception e) {
			ServiceProvider.getInstance().getLoggerService().logError("Unable to handle response in news feed model", e.getMessage());
		}
	}

	/**
	 * The items for one screen: those bound to its module, and those bound to no module whose type
	 * is one of the given types.
	 *
	 * @param moduleId the screen's module, or null for a screen without one.
	 */
	public Collection<NewsFeedItem_DTO> getNewsFeed(List<ApplicationSettingModel.NewsfeedType> types, Integer moduleId) {
		List<NewsFeedItem_DTO> result = new ArrayList<>();
		if (mNewsFeed == null) {
			return result;
		}
		for (NewsFeedItem_DTO item : mNewsFeed) {
			if (item.ShowInAppModuleId != null) {
				if (item.ShowInAppModuleId.equals(moduleId)) {
					result.add(item);
				}
			} else if (isOfType(item, types)) {
				result.add(item);
			}
		}
		return result;
	}

	private boolean isOfType(NewsFeedItem_DTO item, List<ApplicationSettingModel.NewsfeedType> types) {
		if (item.NewsFeedType_ShortName == null || types == null) {
			return false;
		}
		for (ApplicationSettingModel.NewsfeedType type : types) {
			if (type != null && type.toString().equalsIgnoreCase(item.NewsFeedType_ShortName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The items the server sent without a type.
	 */
	public Iterable<NewsFeedItem_DTO> getNullTypeNewsFeed() {
		List<NewsFeedItem_DTO> result = new ArrayList<>();
		if (mNewsFeed != null) {
			for (NewsFeedItem_DTO item : mNewsFeed) {
				if (item.NewsFeedType_ShortName == null) {
					result.add(item);
				}
			}
		}
		return result;
	}

	/**
	 * The item with this id, or null if it is not (or no longer) in the feed.
	 */
	public NewsFeedItem_DTO getNewsFeedItem(int id) {
		if (mNewsFeed != null) {
			for (NewsFeedItem_DTO item : mNewsFeed) {
				if (item.ID != null && item.ID == id) {
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * The item opened from a push notification link; null when none is selected.
	 */
	public NewsFeedItem_DTO getSelectedNewsFeedItem() {
		return mSelectedNewsFeedItem;
	}

	public void setSelectedNewsFeedItem(NewsFeedItem_DTO selectedNewsFeedItem) {
		mSelectedNewsFeedItem = selectedNewsFeedItem;
	}
}
