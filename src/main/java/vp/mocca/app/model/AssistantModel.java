package vp.mocca.app.model;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.webservice.responses.IResponse;
import com.selnera.webservice.easywsdl.NewsFeedItem_DTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.views.AssistantDataPackage;
import vp.mocca.app.model.observer.NotifyArgument;

/**
 * The assistant: hints for the cards of the home and nutrient screens and the advisor items of
 * the news feed. It follows the news feed model and passes each loaded feed on as
 * IDENTIFIER_NEWS_FEED. The packages are what the assistant overlay shows next.
 */
public class AssistantModel extends BaseModel implements Observer {

	public static final String IDENTIFIER_NEWS_FEED = "assistant_model_identifier_news_feed";

	private final List<AssistantDataPackage> mDataPackages = new ArrayList<>();
	private NewsFeedItem_DTO mActionNewsFeed;

	public AssistantModel() {
		super();
		ModelManager.getInstance().getNewsFeedModel().addObserver(this);
	}

	/**
	 * The advisor items come with the news feed.
	 */
	@Override
	public boolean update(boolean forceUpdate) {
		return ModelManager.getInstance().getNewsFeedModel().update(forceUpdate);
	}

	@Override
	public void handleResponse(IResponse response) {
		// Requests are sent by the news feed model.
		resetBusy();
	}

	@Override
	public void update(Observable observable, Object arg) {
		if (arg instanceof NotifyArgument
				&& ((NotifyArgument) arg).getIdentifier() == NewsFeedModel.IDENTIFIER_NEWS_FEED) {
			NotifyArgument notifyArgument = (NotifyArgument) arg;
			setChanged();
			if (notifyArgument.isErrorOccurred()) {
				notifyObservers(NotifyArgument.createErrorAndUpdateNotifyArgument(notifyArgument.getErrorMessage(), IDENTIFIER_NEWS_FEED));
			} else {
				notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_NEWS_FEED));
			}
		}
	}

	/**
	 * Whether the user has the assistant switched on in the settings.
	 */
	public boolean isAssistantActive() {
		return ServiceProvider.getInstance().getLocalStorageService().isAssistantEnabled();
	}

	/**
	 * The hint for a card, from the texts, e.g. for ASSISTANT_SALDO.
	 *
	 * @return "" while the assistant is off or no hint exists, so the card gets no assistant.
	 */
	public String getUserDescription(String textKey) {
		if (!isAssistantActive()) {
			return "";
		}
		return ModelManager.getInstance().getTextModel().getDynamicText(textKey);
	}

	/**
	 * The advisor items of the news feed; empty while the assistant is off.
	 */
	public List<NewsFeedItem_DTO> getNewsFeedAdvisor() {
		if (!isAssistantActive()) {
			return Collections.emptyList();
		}
		return new ArrayList<>(ModelManager.getInstance().getNewsFeedModel().getNewsFeed(
				Collections.singletonList(ApplicationSettingModel.NewsfeedType.ADVISOR), null));
	}

	/**
	 * An item whose action runs once its activation has been confirmed; null when none waits.
	 */
	public NewsFeedItem_DTO getActionNewsFeed() {
		return mActionNewsFeed;
	}

	public void setActionNewsFeed(NewsFeedItem_DTO actionNewsFeed) {
		mActionNewsFeed = actionNewsFeed;
	}

	/**
	 * The packages in the order they were added.
	 */
	public List<AssistantDataPackage> getDataPackages() {
		return new ArrayList<>(mDataPackages);
	}

	/**
	 * Replaces all packages with this one.
	 */
	public void setDataPackage(AssistantDataPackage dataPackage) {
		mDataPackages.clear();
		mDataPackages.add(dataPackage);
	}

	public void addDataPackage(AssistantDataPackage dataPackage) {
		mDataPackages.add(dataPackage);
	}

	public void clearDataPackages() {
		mDataPackages.clear();
	}
}
