package vp.mocca.app.gui.fragments;

import com.selnera.webservice.easywsdl.Article_DTO;

/**
 * Changes the quantity of an article in the current order.
 */
public interface IOrderArticleQuantityToggleListener {

    void onIncreaseArticleQuantityClick(Article_DTO article);

    void onDecreaseArticleQuantityClick(Article_DTO article);
}
