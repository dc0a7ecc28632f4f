package vp.mocca.app.gui.views;

import com.selnera.webservice.easywsdl.ArrayOfFeedbackPersonAnswer_DTO;

/**
 * A feedback question in the list that collects the user's answers.
 */
public interface IFeedbackView {

    boolean validateInput();

    ArrayOfFeedbackPersonAnswer_DTO getFeedbackAnswers();

    void clearAnswers();
}
