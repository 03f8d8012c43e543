package de.telvador.presentation.ui;

/**
 * Handlers for candidates actions
 */
public interface OnCandidateActionResultListener {
    /**
     * approving done handler
     * @param candidateId approved candidate id
     */
    void onApproveDone(long candidateId);

    /**
     * rejecting done handler
     * @param candidateId rejected candidate id
     */
    void onRejectDone(long candidateId);

    /**
     * handles action cancel
     */
    void onCancel();

    /**
     * handle approve error
     * @param title error title
     * @param message error description
     */
    public void onApproveError(String title, String message);

    /**
     * handle reject error
     * @param title error title
     * @param message error description
     */
    public void onRejectError(String title, String message);
}
