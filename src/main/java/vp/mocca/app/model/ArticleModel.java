/*
 * Keeps an in-memory copy of the articles in local storage and refreshes it from the web service.
 * update checks the stored restaurant and card ids, marks the model busy and runs a get-articles
 * command. handleResponse clears the busy flag, rewrites the stored articles, reloads the flat
 * list and its grouping by article list name, and notifies observers under IDENTIFIER_ARTICLES.
 * The list and the grouping map are filled together by getArticles and cleared together, so they
 * must change in step. The model also holds a selected image and the article last matched by a
 * label or barcode scan.
 */
package vp.mocca.app.model;

import android.util.Pair;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.ILocalStorageService;
import com.selnera.core.interfaces.webservice.commands.ICommand;
import com.selnera.core.interfaces.webservice.responses.IResponse;
import com.selnera.dishtracking.Label;
import com.selnera.webservice.easywsdl.ArrayOfArticleList_DTO;
import com.selnera.webservice.easywsdl.ArrayOfArticle_DTO;
import com.selnera.webservice.easywsdl.ArticleList_DTO;
import com.selnera.webservice.easywsdl.Article_DTO;
import com.selnera.webservice.responses.GetArticlesResponse;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;

import org.json.JSONArray;

import vp.mocca.app.model.observer.NotifyArgument;
import vp.mocca.app.util.BitmapHelper;
import vp.mocca.app.util.ObjectParser;
import vp.mocca.app.util.StringUtils;

public class ArticleModel extends BaseModel {
    public static final String IDENTIFIER_ARTICLES = "article_model_articles";

    /**
     * Starts as an empty collection rather than null, so getArticles can add to it; the same
     * instance is returned to callers until handleResponse replaces it.
     */
    private ArrayOfArticle_DTO mArticles = new ArrayOfArticle_DTO();
    /**
     * Keyed by article list name; the tree map keeps groups in ascending key order, so the space
     * key used for unnamed lists sorts before names starting with a letter.
     */
    private Map<String, List<Article_DTO>> mArticleListNameMap = new TreeMap<>();
    private byte[] mSelectedImage;
    private Article_DTO mCurrentDetectedArticle = null;

    private final ILocalStorageService mLss = ServiceProvider.getInstance().getLocalStorageService();

    public ArticleModel() {
        super();
        // Loads the cache from local storage once at construction; later calls return the filled
        // list without querying again.
        mArticles = getArticles();
    }

    public ArrayOfArticle_DTO getArticles() {
        // Loading happens only while the cache is empty, so if storage holds no usable rows every
        // call queries storage again.
        if (mArticles == null || mArticles.isEmpty()) {
            List<Object[]> results = mLss.getArticles();
            if (results != null) {
                for (Object[] articleDB : results) {
                    // Each row becomes a pair of list name and article; rows the parser cannot
                    // convert yield null and are skipped.
                    Pair<String, Article_DTO> article = ObjectParser.parseToArticle(articleDB);
                    if (article != null) {
                        // group by article list name, articles without one are grouped under a space
                        String key = article.first;
                        if (StringUtils.isEmpty(key)) {
                            key = " ";
                        }
                        Article_DTO articleObject = article.second;
                        if (articleObject != null) {
                            mArticles.add(articleObject);
                            // The article goes into both the flat list and its group, so one
                            // article appears once in each.
                            mArticleListNameMap.computeIfAbsent(key, articleListName -> new ArrayList<>()).add(articleObject);
                        }
                    }
                }
            }
        }
        return mArticles;
    }

    /**
     * Returns a sorted list of articles sorted by article list name and article name
     */
    public List<Article_DTO> getArticlesSortedByArticleListNameAndArticleName() {
        // groups are ordered by the tree map, articles within each group by name
        return mArticleListNameMap.entrySet().stream().flatMap(group ->
                group.getValue().stream().sorted(Comparator.comparing(dto -> dto.Name)).
                        collect(Collectors.toList()).stream()
        ).collect(Collectors.toList());
    }

    /**
     * Compares by string form, so the stored ids must use the same text format as UUID.toString.
     */
    public boolean isBookableArticle(Article_DTO article) {
        List<String> bookableArticleIdList = mLss.getBookableArticleIdList();
        return bookableArticleIdList.contains(article.ID.toString());
    }

    public byte[] getSelectedImage() {
        return mSelectedImage;
    }

    public void setSelectedImage(byte[] SelectedImage) {
        mSelectedImage = SelectedImage;
    }

    public Article_DTO getCurrentDetectedArticle() {
        return mCurrentDetectedArticle;
    }

    public void setCurrentDetectedArticle(Article_DTO article) {
        mCurrentDetectedArticle = article;
    }

    @Override
    public boolean update(boolean refresh) {
        try {
            String restaurantId = mLss.getRestaurantId();
            String invoiceAddressId = mLss.getCardId();


            // Both ids are required; an empty string counts as missing and the update reports
            // failure without setting the busy flag.
            if (restaurantId == null || restaurantId.isEmpty() || invoiceAddressId == null || invoiceAddressId.isEmpty()) {
                ServiceProvider.getInstance().getLoggerService().logWarn("Missing data while calling update");
                return false;
            }

            // When another update is in flight the call is skipped but still reports true, since a
            // refresh is already under way.
            if (!trySetBusy()) {
                ServiceProvider.getInstance().getLoggerService().logDebug("Model currently busy --> update skipped.");
                return true;
            }

            // The busy flag set above is cleared either in handleResponse or in the catch below if
            // building or running the command throws.
            ICommand cmd = mFactory.createGetArticlesCommand(restaurantId, invoiceAddressId, refresh, this);
            cmd.setAction(mAction);
            cmd.execute();
        } catch (Exception e) {
            resetBusy();
            ServiceProvider.getInstance().getLoggerService().logError("Unable to update article model", e.getMessage());
            return false;
        }

        return true;
    }

    @Override
    public void handleResponse(IResponse response) {
        // Cleared first so a failure further down cannot leave the model stuck busy.
        resetBusy();
        try {
            if (response instanceof GetArticlesResponse) {
                if (((GetArticlesResponse) response).isErrorOccrred()) {
                    ServiceProvider.getInstance().getLoggerService().logDebug("Model ErrorResponse");
                    setChanged();
                    // Observers get an error argument that also carries IDENTIFIER_ARTICLES, so
                    // they can refresh as well as show the message.
                    notifyObservers(NotifyArgument.createErrorAndUpdateNotifyArgument(NotifyArgument.getDefaultErrorMessage(), IDENTIFIER_ARTICLES));
                } else {
                    ArrayOfArticleList_DTO articleListDTO = ((GetArticlesResponse) response).getArrayOfArticles();

                    //  delete not booked articles before update
                    mLss.deleteNotBookedArticles();

                    if (articleListDTO != null) {
                        for (ArticleList_DTO articles : articleListDTO) {
                            // skip lists without articles
                            if (articles.Articles != null && !articles.Articles.isEmpty()) {
                                // Called once per non-empty list, so each call overwrites the
                                // stored key and the last non-empty list's key is what remains.
                                persistOfflineOrderCartInfoTextKey(articles.CartInfoTextKey);
                                for (Article_DTO articleDTO : articles.Articles) {
                                    // Images are shrunk before they are stored, so storage and the
                                    // reloaded cache only ever hold the reduced bytes.
                                    articleDTO.Image = BitmapHelper.reduceBytesFromImage(articleDTO.Image);
                                    // label values and ean codes are stored as json
                                    final JSONArray jsonArrayLabelValues = new JSONArray(articleDTO.LabelValues);
                                    final JSONArray jsonArrayEANCodes = new JSONArray(articleDTO.EANCodes);
                                    // Stores the list name with each article; getArticles later
                                    // reads it back as the grouping key.
                                    mLss.insertOrUpdateArticle(articleDTO.ID,
                                                               articleDTO.ArticleNumber,
                                                               articleDTO.Name,
                                                               articleDTO.ShortName,
                                                               articleDTO.NetPrice,
                                                               articleDTO.VATValue,
                                                               articleDTO.GrossPrice,
                                                               articleDTO.Image,
                                                               jsonArrayLabelValues.toString(),
                                                               jsonArrayEANCodes.toString(),
                                                               articles.ArticleListName);
                                }
                            }
                        }
                    }

                    //reset data
                    mArticles.clear();
                    mArticleListNameMap.clear();
                    // Both caches must be emptied first because getArticles only reloads when the
                    // list is empty; this rebuilds them from storage, including kept booked
                    // articles.
                    mArticles = getArticles();

                    ServiceProvider.getInstance().getLoggerService().logDebug("Model article successful");
                    setChanged();
                    notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_ARTICLES));
                }
            }
        } catch (Exception e) {
            // An exception here is only logged, so observers receive no notification for this
            // response.
            ServiceProvider.getInstance().getLoggerService().logError("Unable to handle response in article model", e.getMessage());
        }
    }

    /**
     * Stores the key trimmed, with null treated as empty; for example " KEY " is saved as "KEY"
     * and null as "".
     */
    private void persistOfflineOrderCartInfoTextKey(String cartInfoTextKey) {
        try {
            if (cartInfoTextKey == null) {
                cartInfoTextKey = "";
            }
            ServiceProvider.getInstance().getLocalStorageService().setOfflineOrderCartInfoTextKey(cartInfoTextKey.trim());
        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Unable to persist CartInfoTextKey", e.getMessage());
        }
    }

    /**
     * Linear scan of the cached list returning the first article whose ID equals the given one, or
     * null when the id is null or nothing matches.
     */
    public Article_DTO getArticleForArticleId(UUID id) {
        if (id != null) {
            if (mArticles != null && !mArticles.isEmpty()) {
                for (Article_DTO article : mArticles) {
                    if (article.ID != null && article.ID.equals(id)) {
                        return article;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Picks the first cached article whose label values contain the label's value; if none match,
     * the current article ends up null.
     */
    public void setCurrentDetectedArticleForClassificationLabel(Label label) {
        // With a null label or an empty cache the previously detected article is left unchanged
        // rather than cleared.
        if (label != null) {
            if (mArticles != null && !mArticles.isEmpty()) {
                for (Article_DTO article : mArticles) {
                    if (article.LabelValues != null && article.LabelValues.contains(label.getValue())) {
                        mCurrentDetectedArticle = article;
                        return;
                    }
                    // Reset on each miss so a search without any match leaves no stale article
                    // behind.
                    mCurrentDetectedArticle = null;
                }
            }
        }
    }

    /**
     * Same search as for classification labels, but matches the scanned code against each
     * article's EAN codes.
     */
    public void setCurrentDetectedArticleForBarcode(String label) {
        if (label != null) {
            if (mArticles != null && !mArticles.isEmpty()) {
                for (Article_DTO article : mArticles) {
                    if (article.EANCodes != null && article.EANCodes.contains(label)) {
                        mCurrentDetectedArticle = article;
                        return;
                    }
                    mCurrentDetectedArticle = null;
                }
            }
        }
    }

    /**
     * Read from local storage on every call, so changes to the setting apply without refreshing
     * the model.
     */
    public boolean isArticleEANScanEnabled() {
        return mLss.isOrderArticleEANScanEnabled();
    }

    public boolean isArticleAIScanEnabled() {
        return mLss.isOrderArticleAIScanEnabled();
    }
}
