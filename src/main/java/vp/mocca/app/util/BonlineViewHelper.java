package vp.mocca.app.util;

import com.selnera.webservice.easywsdl.Bonline_DTO;

import vp.mocca.app.model.ApplicationSettingModel;

public class BonlineViewHelper {

    private BonlineViewHelper() {
    }

    /**
     * The setting names the article field to show. Without a setting, or when the named field is
     * empty, the article name is shown.
     */
    public static String getBonlineArticleDisplayName(Bonline_DTO bonline, ApplicationSettingModel.RelevantArticleName relevantArticleName) {
        String name = null;
        if (relevantArticleName != null) {
            switch (relevantArticleName) {
                case SHORTNAME:
                    name = bonline.ArticleShortName;
                    break;
                case GUEST_DESCRIPTION:
                    name = bonline.GuestDescription;
                    break;
                case ARTICLE_DETAIL_NAME:
                    name = bonline.ArticleDetailName;
                    break;
                case NAME:
                    name = bonline.ArticleName;
                    break;
            }
        }
        if (name == null || name.isEmpty()) {
            name = bonline.ArticleName;
        }
        return name;
    }
}
