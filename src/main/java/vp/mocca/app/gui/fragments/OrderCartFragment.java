package vp.mocca.app.gui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnera.localstorage.domain.Checkout;
import com.selnera.webservice.easywsdl.Article_DTO;
import com.selnera.webservice.easywsdl.Order_DTO;

import java.util.Observable;
import java.util.Observer;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.adapters.BasicRecyclerViewAdapter;
import vp.mocca.app.gui.customviews.order.OrderCartCheckoutView;
import vp.mocca.app.gui.views.OrderCartArticleView;
import vp.mocca.app.gui.views.ToastInfoView;
import vp.mocca.app.model.ArticleModel;
import vp.mocca.app.model.OrderModel;
import vp.mocca.app.model.TextModel;
import vp.mocca.app.model.observer.NotifyArgument;

/**
 * The cart of the selected offline order: the restaurant's cart info text, one line per ordered
 * article and, pinned to the bottom, the OrderCartCheckoutView with the total and the confirm
 * (inside / outside VAT). Quantity changes go through the host like on the article list; a confirm
 * hands the checkout to the order model, which sends it now or, offline, on the next sync, and
 * returns to the order history, where the outcome (e.g. a too low balance) is shown.
 */
public class OrderCartFragment extends Fragment implements OrderCartArticleView.OrderCartArticleListener, OrderCartCheckoutView.CartCheckoutListener, Observer {

    private RecyclerView mRecyclerView;
    private BasicRecyclerViewAdapter mViewAdapter;
    private OrderCartCheckoutView mCheckoutView;

    private OrderModel mOrderModel;
    private ArticleModel mArticleModel;
    private TextModel mTextModel;

    private IFragmentInteractionListener mFragmentInteractionListener;
    private IOrderArticleQuantityToggleListener mQuantityToggleListener;

    public OrderCartFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOrderModel = ModelManager.getInstance().getOrderModel();
        mArticleModel = ModelManager.getInstance().getArticleModel();
        mTextModel = ModelManager.getInstance().getTextModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_cart, container, false);
        FrameLayout contentLayout = view.findViewById(R.id.fragment_order_cart_fl);

        mRecyclerView = view.findViewById(R.id.fragment_order_cart_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mViewAdapter = new BasicRecyclerViewAdapter();
        mRecyclerView.setAdapter(mViewAdapter);

        mCheckoutView = new OrderCartCheckoutView(mOrderModel.getSelectedCheckout(), getContext(), this, mTextModel);
        contentLayout.addView(mCheckoutView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // The list is filled in onResume.
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mOrderModel.addObserver(this);
        reload();
    }

    @Override
    public void onPause() {
        super.onPause();
        mOrderModel.deleteObserver(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IFragmentInteractionListener) {
            mFragmentInteractionListener = (IFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement IFragmentInteractionListener");
        }
        if (context instanceof IOrderArticleQuantityToggleListener) {
            mQuantityToggleListener = (IOrderArticleQuantityToggleListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement IOrderArticleQuantityToggleListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mFragmentInteractionListener = null;
        mQuantityToggleListener = null;
    }

    private void reload() {
        mViewAdapter.clear();

        // The info text is named by the restaurant's article lists (a TextKeys name).
        String infoTextKey = mOrderModel.getCartInfoTextKey();
        if (infoTextKey != null && !infoTextKey.isEmpty()) {
            String infoText = mTextModel.getDynamicText(infoTextKey);
            if (!infoText.isEmpty()) {
                mViewAdapter.addView(new ToastInfoView(getActivity(), ToastInfoView.ToastInfoViewType.INFO, infoText));
            }
        }

        Checkout checkout = mOrderModel.getSelectedCheckout();
        boolean editable = checkout != null && checkout.isConfirmable();
        for (Order_DTO order : mOrderModel.getOrdersForSelectedCheckout()) {
            Article_DTO article = mArticleModel.getArticleForArticleId(order.ArticleId);
            mViewAdapter.addView(new OrderCartArticleView(order, article, editable, getActivity(), this));
        }

        mCheckoutView.updateView(checkout);
    }

    @Override
    public void update(Observable o, Object arg) {
        if (!(arg instanceof NotifyArgument) || getActivity() == null) {
            return;
        }
        final NotifyArgument notifyArgument = (NotifyArgument) arg;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (notifyArgument.getIdentifier() == OrderModel.IDENTIFIER_ORDER_CHANGE && isAdded()) {
                    reload();
                }
            }
        });
    }

    @Override
    public void onIncreaseArticleQuantityClick(Object sender, Article_DTO article) {
        mQuantityToggleListener.onIncreaseArticleQuantityClick(article);
    }

    @Override
    public void onDecreaseArticleQuantityClick(Object sender, Article_DTO article) {
        mQuantityToggleListener.onDecreaseArticleQuantityClick(article);
    }

    @Override
    public void onDeleteOrderClick(Object sender, Order_DTO order) {
        mOrderModel.deleteOrderFromSelectedCheckout(order);
    }

    @Override
    public void onViewHeightChange(int height) {
        // The checkout view lies over the list's bottom, so the last line can scroll clear of it.
        mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), mRecyclerView.getPaddingTop(), mRecyclerView.getPaddingRight(), height);
    }

    @Override
    public void onConfirmCheckoutClick(Object customObject, Boolean isOutsideVat) {
        mOrderModel.confirmCheckout(isOutsideVat);
        // The history is the module's screen; it shows the confirmed order and any checkout error.
        mFragmentInteractionListener.onFragmentInteraction(OrderHistoryFragment.class, true);
    }
}
